package com.talvilin.plugin.common.interface_

import android.content.Intent

interface PluginInterFace {

    /**
     * 获取每个 Plugin 的名称
     * @return mName
     */
    fun getName(): String

    /**
     * 获取每个 Plugin 的版本号
     * @return 版本号
     */
    fun getVersion(): String

    /**
     * 获取每个 Plugin 的帮助信息
     * @return 帮助信息
     */
    fun getHelp(): String

    /**
     * 执行每个 Plugin
     */
    fun execute()

    fun onDestroy()

    /**
     * 权限通知
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    /**
     * activity 返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
