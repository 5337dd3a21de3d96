/*
 * Maps integer command codes to names for the wrapper, with getInstance creating one shared table
 * lazily under a lock.
 */
package com.talvilin.plugin.protocol

/**
 * 这个类是所有需要交互的命令、子命令、主命令
 */
class PluginProtocol {

    private val mMainCmd: Map<Int, String> = mapOf(
            0 to "PermissionManager")

    private val mSubCmd: Map<Int, String> = mapOf(
            0 to "ReadPhoneState")



    /**
     * Returns the module name for a sub-command code: 0 gives "ReadPhoneState" and any other code
     * gives null.
     */
    fun getSubCmdValue(idx: Int): String? {
        return mSubCmd[idx]
    }

    companion object {

        private var instance: PluginProtocol? = null

        fun getInstance(): PluginProtocol? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PluginProtocol()
                    }
                }
            }
            return instance
        }
    }
}
