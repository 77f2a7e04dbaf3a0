/* Stand-in for ChuangLan ShanYan SDK's OpenLoginAuthListener (see OneKeyLoginManager). */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
