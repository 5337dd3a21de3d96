/*
 * Turns an incoming broadcast into a reflective method call on a manager module and reports the
 * returned value through mCallBack. The intent's "category" names the module in PhotoManger or
 * PermissionManager, and "operate" names a public method on it. An optional "parameter" is passed
 * as that method's single String argument. The "network" command instead calls "operate" with no
 * argument on NetWorkManager itself.
 */
package com.talvilin.plugin.receiver

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.talvilin.plugin.common.abstract_.PluginLocalReceiver
import com.talvilin.plugin.common.callback.BroadcastCallBack
import com.talvilin.plugin.utility.network.NetWorkManager
import com.talvilin.plugin.utility.permission.PermissionManager
import com.talvilin.plugin.utility.photo.PhotoManger

class PluginReceiver(private val mCallBack: BroadcastCallBack) : PluginLocalReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Extras are read untyped and later turned into strings, so a missing command becomes
        // "null", matches no branch and leaves result null.
        val command = intent?.extras?.get("command")
        val category = intent?.extras?.get("category")
        var result: Any? = null
        // Category is required for every command, including network, which never reads it.
        if (category == null) {
            Toast.makeText(context, "命令参数category为null", Toast.LENGTH_LONG).show()
            return
        }
        when (command.toString()) {
            "photo" -> {
                val photo = PhotoManger.getInstance()?.getManagerModuleByName(category.toString())
                val operate = intent?.extras?.get("operate")
                val parameter = intent?.extras?.get("parameter")
                if (operate != null) {
                    if (parameter != null) {
                        // getMethod needs a public method with exactly one String parameter; if
                        // none exists it throws NoSuchMethodException rather than returning null.
                        photo?.javaClass?.getMethod(operate.toString(), String::class.java)?.run {
                            result = this.invoke(photo, parameter)
                        }
                    } else {
                        photo?.javaClass?.getMethod(operate.toString())?.run {
                            result = this.invoke(photo)
                        }
                    }
                } else {
                    Toast.makeText(context, "命令参数operate为null", Toast.LENGTH_LONG).show()
                    return
                }
            }
            "requestPermission" -> {
                val permission = PermissionManager.getInstance()?.getManagerModuleByName(category.toString())
                // Attached before the call so the module can report by itself; mCallBack is also
                // notified at the end of onReceive.
                permission?.callBackFunction = mCallBack::onExecuteFinished
                val operate = intent?.extras?.get("operate")
                val parameter = intent?.extras?.get("parameter")
                if (operate != null) {
                    if (parameter != null) {
                        permission?.javaClass?.getMethod(operate.toString(), String::class.java)?.run {
                            result = this.invoke(permission, parameter)
                        }
                    } else {
                        permission?.javaClass?.getMethod(operate.toString())?.run {
                            result = this.invoke(permission)
                        }
                    }
                } else {
                    Toast.makeText(context, "命令参数operate为null", Toast.LENGTH_LONG).show()
                    return
                }
            }
            "network" -> {
                val net = intent?.extras?.get("operate")
                NetWorkManager.getInstance()?.javaClass?.getMethod(net.toString())?.run {
                    result = this.invoke(NetWorkManager.getInstance())
                }
                if (result != null) {
                    //回调到 插件通知消息
                } else {
                    // A null result, which includes a void method's return, stops here before
                    // mCallBack is notified.
                    throw NullPointerException()
                }
            }
        }
        // Void methods and unmatched commands leave result null, which is sent as an empty string.
        mCallBack.onExecuteFinished(result?.toString() ?: "")
    }
}
