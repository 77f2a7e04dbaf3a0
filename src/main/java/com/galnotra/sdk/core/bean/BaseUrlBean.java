/*
 * Holds the service endpoint addresses parsed by Gson from a JSON object, with each field mapped
 * to the key in its @SerializedName. Every string defaults to "" and each list to an empty
 * ArrayList, so a key missing from the JSON reads as empty. A key sent as explicit JSON null still
 * sets the field to null. The class is Serializable so a parsed instance can be passed on as one
 * object.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * parkH5Host is a public field that callers read directly. All other fields go through accessors.
 */
public class BaseUrlBean implements Serializable {
    /**
     * The explicit no-argument constructor lets Gson run the field initializers, so missing keys
     * keep their "" or empty-list defaults.
     */
    public BaseUrlBean() {

    }

    /**
     * 游戏方Url
     */
    @SerializedName("park_h5_host")
    public String parkH5Host = "";

    /**
     * ipv6验证域名
     */
    @SerializedName("park_ipv6")
    private String ipv6 = "";

    /**
     * 验证Url
     */
    @SerializedName("park_captcha")
    private String captchaUrl = "";

    /**
     * 诊断Url
     */
    @SerializedName("diagnose")
    private String diagnose = "";

    /**
     * sdk服务的ip地址或者域名
     */
    @SerializedName("sdk")
    private String sdk = "";

    /**
     * sdk服务器ip地址域名列表
     */
    @SerializedName("sdk_server_list")
    private List<String> sdkServerList = new ArrayList<>();

    /**
     * 网关地址
     */
    @SerializedName("web_urls")
    private List<String> webUrlList = new ArrayList<>();
    /**
     * 扫码服务器
     */
    @SerializedName("qrcode_login")
    private String scanUrl = "";
    /**
     * fau服务器地址
     */
    @SerializedName("file_upload")
    private String fauUrl = "";
    /**
     * 设备评分服务器
     */
    @SerializedName("device_score")
    private String deviceScore = "";
    /**
     * 网页收银台服务器地址
     */
    @SerializedName("h5_cashier")
    private String webCashier = "";
    /**
     * plutomall服务域名
     */
    @SerializedName("plutomall_server")
    private String plutoMallServer = "";
    /**
     * 设备管理服务器地址
     */
    @SerializedName("device_manager")
    private String deviceManagerUrl = "";

    /**
     * Gson writes fields directly, so these setters are called only from code and apply no checks
     * to the text.
     */
    public String getDeviceManagerUrl() {
        return deviceManagerUrl;
    }

    public void setDeviceManagerUrl(String deviceManagerUrl) {
        this.deviceManagerUrl = deviceManagerUrl;
    }

    public String getWebCashier() {
        return webCashier;
    }

    public void setWebCashier(String webCashier) {
        this.webCashier = webCashier;
    }

    public String getPlutoMallServer() {
        return plutoMallServer;
    }

    public void setPlutoMallServer(String plutoMallServer) {
        this.plutoMallServer = plutoMallServer;
    }

    public String getDeviceScore() {
        return deviceScore;
    }

    public void setDeviceScore(String deviceScore) {
        this.deviceScore = deviceScore;
    }

    public String getFauUrl() {
        return fauUrl;
    }

    public void setFauUrl(String fauUrl) {
        this.fauUrl = fauUrl;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getIpv6() {
        return ipv6;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    /**
     * Returns the live list, so changes made by a caller change this bean.
     */
    public List<String> getSdkServerList() {
        return sdkServerList;
    }

    /**
     * Appends to the existing list instead of replacing it, and ignores null or empty input. For
     * example, [a] with [b, c] becomes [a, b, c]. Passing the same list twice duplicates its
     * entries.
     */
    public void setSdkServerList(List<String> sdkServerList) {
        if (sdkServerList != null && sdkServerList.size() > 0) {
            this.sdkServerList.addAll(sdkServerList);
        }
    }

    public List<String> getWebUrlList() {
        return webUrlList;
    }

    /**
     * Unlike setSdkServerList, this replaces the reference and accepts null, after which
     * getWebUrlList returns null.
     */
    public void setWebUrlList(List<String> webUrlList) {
        this.webUrlList = webUrlList;
    }
}
