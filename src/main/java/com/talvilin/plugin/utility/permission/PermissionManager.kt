/*
 * Permission manager singleton that registers the ReadPhoneState module and relays permission
 * results to its modules. Because init stores every new object in instance, getInstance returns
 * the most recently constructed manager.
 */
package com.talvilin.plugin.utility.permission

import android.content.Intent

import com.talvilin.plugin.common.abstract_.Manager

/**
 * 模块：权限管理器
 */
class PermissionManager :Manager() {
    override fun execute() {

    }

    override fun getHelp() = ""

    override fun getVersion()="1.0.0"

    override fun onDestroy() {

    }

    init {
        instance = this
    }

    override fun getName() = "PermissionManager"

    companion object {
        private  var instance: PermissionManager? = null
        fun getInstance() : PermissionManager?{
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PermissionManager()
                    }
                }
            }
            return instance
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * The activity must be set before this runs, or the !! throws.
     */
    override fun initManagerModule() {
        //添加读取手机状态
        addManagerModule(ReadPhoneState(activity!!))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only modules whose permissionsResult flag is set receive the result. ReadPhoneState sets
        // the flag in execute and clears it on the reply, so idle modules are skipped.
        getManagerModule().filter { it.value.permissionsResult }
            .forEach { module->
                module.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
    }

}
