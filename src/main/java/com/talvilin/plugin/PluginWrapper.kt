/*
 * Routes integer commands to named manager modules and passes Android lifecycle callbacks on to
 * the registered plugins. After initialize stores the activity, initPlugin creates each plugin,
 * initializes it with that activity and keys it by getName in insertion order. Permission results,
 * activity results and onDestroy then reach every plugin in that order. executeCommand turns a
 * sub-command code into a module name through PluginProtocol and runs that PermissionManager
 * module with the caller's callback. The activity must be set before any plugin is added or
 * getActivity is read.
 */
package com.talvilin.plugin

import android.app.Activity
import android.content.Intent

import com.talvilin.plugin.common.abstract_.Plugin
import com.talvilin.plugin.protocol.PluginProtocol
import com.talvilin.plugin.utility.Utility
import com.talvilin.plugin.utility.permission.PermissionManager

/**
 * 插件类，它包装管理命令和路由到相应的插件模块
 */
class PluginWrapper {
    private val mPluginMap: MutableMap<String, Plugin> = LinkedHashMap()
    private var mActivity: Activity? = null


    init {
        // Any construction registers the new object as the singleton, so getInstance returns the
        // most recently built wrapper.
        instance = this
        PluginProtocol()
    }

    /**
     * 执行一个插件 Manager 中的 Module
     * @param mainCmd   主命令
     * @param subCmd    子命令
     * @param method    执行完成后的回调
     */
    fun executeCommand(mainCmd: Int, subCmd: Int, method: (data: String) -> Unit) {
        synchronized(this) {
            // Only main command 0 is handled; any other value returns without calling the
            // callback.
            when (mainCmd) {
                // PermissionManager
                0 -> {
                    // For example, subCmd 0 becomes "ReadPhoneState", while an unknown code gives
                    // null and nothing runs.
                    val module: String? = PluginProtocol.getInstance()?.getSubCmdValue(subCmd)
                    if (module != null) {
                        val managerModule = PermissionManager.getInstance()?.getManagerModuleByName(module)
                        // Set before execute so the module can report through the caller's lambda.
                        managerModule?.callBackFunction = method
                        managerModule?.execute()
                    }
                }
            }
        }
    }

    fun initialize(activity: Activity) {
        mActivity = activity
        initPlugin()
    }

    fun getActivity(): Activity {
        return mActivity!!
    }

    /**
     * 权限通知
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        for ((_, value) in mPluginMap) {
            value.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * activity 返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for ((_, value) in mPluginMap) {
            value.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 通过 name 获取插件
     * @param name name
     * @return plugin
     */
    fun getPluginByName(name: String): Plugin? {
        return mPluginMap[name]
    }

    val pluginCounts: Int
        get() = mPluginMap.size


    private fun initPlugin() {
        /**
         * 在这个方法里面可以添加任何已经写好的插件
         */
        addPlugin(Utility()) //初始化功能插件
    }

    private fun addPlugin(plugin: Plugin) {
        plugin.initialize(mActivity!!)
        mPluginMap[plugin.getName()] = plugin
    }

    fun onDestroy() {
        for (m in mPluginMap) {
            m.value.onDestroy()
        }
    }

    companion object {

        private var instance: PluginWrapper? = null

        /**
         * 单例，获取一个实例
         */
        fun getInstance(): PluginWrapper? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PluginWrapper()
                    }
                }
            }
            return instance
        }
    }
}
