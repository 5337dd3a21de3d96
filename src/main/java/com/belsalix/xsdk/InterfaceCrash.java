/*
 * The crash-reporting plug-in type that PluginWrapper creates and CrashWrapper reports on.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

public interface InterfaceCrash {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean bVal);

    void setUserIdentifier(String id);

    void setCustomKey(Hashtable<String, String> cpInfo);

    void reportException(Exception ex);

    String getPluginName();

    String getPluginVersion();

    String getSDKVersion();

    boolean isFunctionSupported(String functionName);
}
