/* Stand-in for Tencent's captcha SDK listener (see TCaptchaDialog). */
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    /** {"ret": 0, "ticket", "randstr", "appid"} when solved; {"ret": -1001} when closed. */
    void onVerifyCallback(JSONObject result);
}
