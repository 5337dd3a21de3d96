/*
 * Runs a Flutter screen and attaches a FlutterPerDesHelp bound to this activity and its engine.
 * Any permission result with request code 100, the code that helper uses, finishes the activity
 * whatever was granted. Back presses only log, and all plugins are removed from the engine before
 * destruction.
 */
package com.belsalix.flutter.actives

import android.os.Bundle
import android.util.Log

import com.belsalix.flutter.core.FlutterPerDesHelp

import io.flutter.embedding.android.FlutterActivity

class PermissionDescriptionActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flutterPerDesHelp = FlutterPerDesHelp()
        flutterPerDesHelp.setFlutterEngine(flutterEngine!!)
        flutterPerDesHelp.setActivity(this)
        flutterEngine?.plugins?.add(flutterPerDesHelp)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            finish()
        }
    }

    override fun onBackPressed() {
        Log.d("TAG", "onBackPressed: 11111")
    }

    override fun onDestroy() {
        flutterEngine!!.plugins.removeAll()
        super.onDestroy()
    }
}
