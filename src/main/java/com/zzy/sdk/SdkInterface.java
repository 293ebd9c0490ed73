package com.zzy.sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Lua game asks of the platform SDK (the sdk_*_function methods), and the replies that
 * go back to the game's Lua global functions of the same names as the onSdk* methods.
 */
public abstract class SdkInterface {
    private static SdkInterface instance;

    public SdkInterface() {
        instance = this;
    }

    /**
     * The one instance that the game calls, created by AppActivity.
     */
    public static SdkInterface getInstance() {
        return instance;
    }

    public abstract String sdk_getFlag_function();

    public abstract void sdk_init_function();

    public abstract void sdk_openLogin_function();

    public abstract void sdk_openUcenter_function();

    public abstract void sdk_changeAccount_function();

    public abstract void sdk_openCharge_function(String orderInfo);

    public abstract void sdk_setRoleInfor_function(String roleInfo);

    public abstract void sdk_extendFunc_function(String info);

    public static void onSdkInitDone() {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSdkInitDone", "");
    }

    /**
     * code 0 is success; msg is the login's JSON (token and uid). Otherwise code and msg are the
     * ISDK error's.
     */
    public static void onSdkLoginDone(int code, String msg) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("code", code);
            reply.put("msg", msg);
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSdkLoginDone", reply.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onSdkExtendFunc(String info) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSdkExtendFunc", info);
    }
}
