/* Stand-in for ChuangLan ShanYan SDK's OneKeyLoginListener (see OneKeyLoginManager). */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
