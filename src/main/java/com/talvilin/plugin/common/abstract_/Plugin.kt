/*
 * Groups a plugin's managers by getName in insertion order. initialize is left to subclasses, and
 * they must set activity before calling addPluginManager. That method hands activity!! to each
 * manager, whose own initialize builds its modules before the manager is stored.
 */
package com.talvilin.plugin.common.abstract_

import android.app.Activity

import com.talvilin.plugin.common.interface_.PluginInterFace

abstract class Plugin : PluginInterFace {

    var activity: Activity? = null
    private val mPluginManagerMap: MutableMap<String, Manager>

    init {
        mPluginManagerMap = LinkedHashMap()
    }

    abstract fun initialize(activity: Activity)

    /**
     * 获取所有的PluginManager
     */
    fun getPluginManager(): Map<String, Manager> {
        return mPluginManagerMap
    }

    /**
     * 根据Name获取每个PluginManager
     */
    fun getPluginManagerByName(name: String): Manager? {
        return mPluginManagerMap[name]
    }

    abstract fun initManager()

    /**
     * 添加PluginManager到分管理机中
     */
    fun addPluginManager(pluginManager: Manager) {
        pluginManager.initialize(activity!!)
        mPluginManagerMap[pluginManager.getName()] = pluginManager
    }

    /**
     * 获取内含PluginManager个数
     */
    fun getPluginManagerCounts(): Int {
        return mPluginManagerMap.size
    }
}
