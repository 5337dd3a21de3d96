/*
 * Handles command broadcasts by finding a registered screen by name and invoking one of its
 * methods by reflection. The method name comes from the "operate" extra. If a "parameter" extra is
 * present, it is passed as the single String argument.
 */
package com.belsalix.flutter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.belsalix.flutter.manager.ViewManager

/**
 * 命令广播接收者：按category查找界面，并通过反射调用operate指定的方法
 */
class FlutterPluginReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val command = intent?.extras?.get("command")
        // Any other command is ignored, and a missing command becomes the string "null", so it is
        // ignored too.
        if (command.toString() == "show") {
            val category = intent?.extras?.get("category")?: run { Toast.makeText(context, "命令参数category为null", Toast.LENGTH_LONG).show();return }
            // A null view makes the safe calls below do nothing, and no message is shown.
            val view = ViewManager.getInstance()?.getViewByName(category.toString())
            val operate = intent?.extras?.get("operate")
            val parameter = intent?.extras?.get("parameter")
            if (operate == null) {
                Toast.makeText(context, "命令参数operate为null", Toast.LENGTH_LONG).show()
                return
            }
            try {
                if (parameter != null) {
                    // Only public methods can be found this way, and a non-String parameter fails
                    // at invoke.
                    val method = view?.javaClass?.getMethod(operate.toString(), String::class.java)
                    method?.invoke(view, parameter)
                } else {
                    // 无参数时调用无参方法
                    view?.javaClass?.getMethod(operate.toString())?.invoke(view)
                }
            } catch (e: Exception) {
                // A missing method, a wrong argument and an exception thrown by the target all end
                // here and are only printed.
                e.printStackTrace()
            }

        }
    }
}
