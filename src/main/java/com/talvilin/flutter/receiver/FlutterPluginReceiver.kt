/*
 * Turns broadcast intents into reflective method calls on views registered with ViewManager. Only
 * the command "show" is handled. Its category extra picks the view by name, operate names a public
 * method, and parameter, when present, is passed as that method's single String argument. A
 * missing category or operate shows a long toast and stops. Any failure while looking up or
 * invoking the method is printed and swallowed.
 */
package com.talvilin.flutter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.talvilin.flutter.manager.ViewManager
import kotlin.ExperimentalStdlibApi

class FlutterPluginReceiver : BroadcastReceiver() {

    @ExperimentalStdlibApi
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing command becomes the string "null" through toString, so it falls to the else
        // branch and is ignored.
        when (intent?.extras?.get("command").toString()) {
            "show" -> {
                val view = intent?.extras?.get("category")
                if (view == null) {
                    Toast.makeText(context, "命令参数category为null", Toast.LENGTH_LONG).show()
                    return
                }
                // If no view has this name, or ViewManager.initView was never called, tempView is
                // null and the safe calls below silently do nothing.
                val tempView = ViewManager.getInstance()?.getViewByName(view.toString())
                val name = intent?.extras?.get("operate")
                val parameter = intent?.extras?.get("parameter")
                if (name == null) {
                    Toast.makeText(context, "命令参数operate为null", Toast.LENGTH_LONG).show()
                    return
                } else {
                    try {
                        if (parameter != null) {
                            // getMethod only finds public methods. For example, category
                            // "DownLoadView" with operate "initView" and a JSON parameter reaches
                            // DownLoadView.initView.
                            val stateMethod = tempView?.javaClass?.getMethod(
                                name.toString(),
                                String::class.java
                            )
                            stateMethod?.invoke(tempView, parameter)
                        } else {
                            // Without a parameter, only a public no-argument method matches, such
                            // as show.
                            tempView?.javaClass?.getMethod(name.toString())?.invoke(tempView)
                        }
                    } catch (e: Exception) {
                        // An unknown method, a parameter that is not a string, or a failing view
                        e.printStackTrace()
                    }
                }
            }
            else -> {

            }
        }
    }
}
