/*
 * Stand-in for the Cocos2d-x Lua bridge. The Lua side is not here: a call logs the function id
 * and the string it gets, so a run shows what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        String line = "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")";
        Log.i("Lua", line);
        return 0;
    }
}
