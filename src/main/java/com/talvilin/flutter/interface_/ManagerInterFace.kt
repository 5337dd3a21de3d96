/*
 * Contract for a named, versioned component that receives stop, resume, pause and destroy
 * callbacks.
 */
package com.talvilin.flutter.interface_

interface ManagerInterFace {
    //名字
    fun getName(): String

    //具体实现相关
    fun getVersion(): String

    //系统底层相关

    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()

}
