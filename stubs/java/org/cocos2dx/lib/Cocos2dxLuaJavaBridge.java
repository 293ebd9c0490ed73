/*
 * STAND-IN for the cocos2d-x Java-to-Lua bridge (the engine is not rebuilt): there is no Lua game
 * here, so each call that would reach a Lua global function is logged under the tag
 * "Cocos2dxLuaJavaBridge" as "name(value)".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
