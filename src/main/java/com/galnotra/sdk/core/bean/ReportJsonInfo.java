/*
 * Turns one JSON string of per-channel report settings into ready-made containers, one per
 * section: adjust, facebook, appsflyer, firebase, kuaishou and tiktok. The constructor creates
 * every container empty, parses the string, and hands each section to its setter, which converts
 * it with a shared Gson instance and merges it in. A missing or bad section, or an unparsable
 * string, only leaves the matching containers empty, so the getters never return null.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportJsonInfo implements Serializable {
    private String faceBookReportJson;
    private HashMap<String, HashMap<String, String>> adjustReportJsonInfoMap;
    private HashMap<String, String> fireBaseReportJsonInfoMap;
    private HashMap<String, String> appFlyerReportMap;
    private HashMap<String, String> kuaishouReportMap;
    private HashMap<String, String> tiktokReportMap;


    /**
     * Static, so all instances share it and Java serialization of this class leaves it out.
     */
    private static final Gson gson = new Gson();

    public ReportJsonInfo(String reportJsonObj) {
        // Every container is set before parsing so that a throw at any later step still leaves
        // empty maps rather than nulls.
        adjustReportJsonInfoMap = new HashMap<>();
        fireBaseReportJsonInfoMap = new HashMap<>();
        faceBookReportJson = "";
        kuaishouReportMap = new HashMap<>();
        tiktokReportMap = new HashMap<>();
        appFlyerReportMap = new HashMap<>();

        try {
            // A null or malformed string throws here and is caught below, skipping all sections.
            // optJSONObject gives null for a missing or non-object section, which each setter
            // treats as nothing to add, and each setter catches its own errors so one bad section
            // does not stop the rest.
            JSONObject reportObj = new JSONObject(reportJsonObj);
            JSONObject adJustJson = reportObj.optJSONObject("adjust");
            setAdjustReportJsonInfoMap(adJustJson);
            JSONObject faceBookReportObj = reportObj.optJSONObject("facebook");
            setFaceBookReportJson(faceBookReportObj);
            JSONObject flyerReportObj = reportObj.optJSONObject("appsflyer");
            setAppFlyerReportMap(flyerReportObj);
            JSONObject fireBaseReportObj = reportObj.optJSONObject("firebase");
            setFireBaseReportJsonInfoMap(fireBaseReportObj);

            JSONObject kuaishouObj = reportObj.optJSONObject("kuaishou");
            setKuaishouReportMap(kuaishouObj);
            JSONObject tiktokObj = reportObj.optJSONObject("tiktok");
            setTiktokReportMap(tiktokObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getAppFlyerReportMap() {
        // Returns the live map, not a copy, so a caller's changes are seen by every other holder
        // of this object.
        return appFlyerReportMap;
    }

    public void setAppFlyerReportMap(JSONObject flyerReportObj) {
        if (flyerReportObj != null) {
            try {
                String json = String.valueOf(flyerReportObj);
                // Gson turns string and number values into String entries, e.g. {"rev":1} gives
                // rev -> "1"; a nested object or array as a value throws, and the map keeps what
                // it had.
                HashMap<String, String> hashMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                // putAll merges instead of replacing, so a second call adds new keys and
                // overwrites equal ones while earlier keys remain.
                appFlyerReportMap.putAll(hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, String> getKuaishouReportMap() {
        return kuaishouReportMap;
    }

    public void setKuaishouReportMap(JSONObject kuaishouObj) {
        if (kuaishouObj != null) {
            try {
                String json = String.valueOf(kuaishouObj);
                HashMap<String, String> kuaishouHashMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                kuaishouReportMap.putAll(kuaishouHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, String> getTiktokReportMap() {
        return tiktokReportMap;
    }

    /**
     * Unlike the other setters, a failure here is caught without printing, so a bad tiktok section
     * leaves the map empty with no trace.
     */
    public void setTiktokReportMap(JSONObject tiktokObj) {
        if (tiktokObj != null) {
            try {
                String json = String.valueOf(tiktokObj);
                HashMap<String, String> tiktokHashMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                tiktokReportMap.putAll(tiktokHashMap);
            } catch (Exception e) {
            }
        }
    }

    public HashMap<String, HashMap<String, String>> getAdjustReportJsonInfoMap() {
        return adjustReportJsonInfoMap;
    }

    public void setAdjustReportJsonInfoMap(JSONObject reportObj) {
        if (reportObj != null) {
            try {
                String json = String.valueOf(reportObj);
                // Adjust keeps two levels: {"buy":{"token":"a1"}} gives buy -> {token -> a1}. One
                // inner value that is not an object of scalars throws, and nothing from the
                // section is added.
                HashMap<String, HashMap<String, String>> hashMap = gson.fromJson(json, new TypeToken<HashMap<String, HashMap<String, String>>>() {
                }.getType());
                adjustReportJsonInfoMap.putAll(hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, String> getFireBaseReportJsonInfoMap() {
        return fireBaseReportJsonInfoMap;
    }

    public void setFireBaseReportJsonInfoMap(JSONObject reportObj) {
        if (reportObj != null) {
            try {
                String json = String.valueOf(reportObj);
                HashMap<String, String> hashMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                fireBaseReportJsonInfoMap.putAll(hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getFaceBookReportJson() {
        return faceBookReportJson;
    }

    /**
     * Facebook settings are kept as raw JSON text, not a map; a null argument keeps the value set
     * in the constructor.
     */
    public void setFaceBookReportJson(JSONObject fbReportJon) {
        if (fbReportJon == null) return;
        faceBookReportJson = fbReportJon.toString();
    }
}
