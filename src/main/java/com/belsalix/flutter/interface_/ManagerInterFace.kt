/*
 * Defines the name, version and lifecycle callbacks every manager provides.
 */
package com.belsalix.flutter.interface_

interface ManagerInterFace {
    val name:String
    val version:String
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
