/*
 * Base for modules that report a string result through callBackFunction, which callers assign
 * before execute.
 */
package com.talvilin.plugin.common.abstract_

import com.talvilin.plugin.common.interface_.PluginInterFace

abstract class ManagerModule : PluginInterFace {
    lateinit var callBackFunction: (String) -> Unit
    var activityResult: Boolean = false
    var permissionsResult: Boolean = false
}
