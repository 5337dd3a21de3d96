/*
 * Holds a manager's modules in an insertion-ordered map keyed by each module's getName, where a
 * repeated name replaces the earlier module. initialize stores the activity first and only then
 * calls the subclass's initManagerModule, so modules registered there through addManagerModule
 * already see the activity.
 */
package com.talvilin.plugin.common.abstract_

import android.app.Activity

import com.talvilin.plugin.common.interface_.PluginInterFace

abstract class Manager : PluginInterFace {

    var activity: Activity? = null
    private val mManagerModuleMap: MutableMap<String, ManagerModule> = LinkedHashMap()

    fun initialize(activity: Activity) {
        this.activity = activity
        initManagerModule()
    }


    fun getManagerModule(): Map<String, ManagerModule> {
        return mManagerModuleMap
    }

    fun getManagerModuleByName(name: String): ManagerModule? {
        return mManagerModuleMap[name]
    }

    abstract fun initManagerModule()

    fun addManagerModule(pluginModule: ManagerModule) {
        mManagerModuleMap[pluginModule.getName()] = pluginModule
    }

    fun getManagerModuleCounts(): Int {
        return mManagerModuleMap.size
    }
}
