/*
 * Flutter screen that attaches a FlutterPerDesHelp plugin to its engine when it is created and
 * removes all plugins when it is destroyed. When the permission request with code 100, which the
 * helper sends, comes back, the activity finishes whatever was granted.
 */
package com.talvilin.flutter.actives

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.talvilin.flutter.core.FlutterPerDesHelp
import io.flutter.embedding.android.FlutterActivity

class PermissionDescriptionActivity : FlutterActivity(){

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val help = FlutterPerDesHelp()
        // The engine must already exist after super.onCreate; the !! throws otherwise.
        help.setFlutterEngine(this.getFlutterEngine()!!)
        help.setActivity(this)
        getFlutterEngine()?.plugins?.add(help)
    }

    public override fun onRequestPermissionsResult(requestCode: Int,
                                                   permissions: Array<String>,
                                                   grantResults: IntArray) {
        if (requestCode == 100) {
            this.finish()
        }

    }

    /**
     * Back presses only log, so the user cannot leave this screen with the back button.
     */
    override fun onBackPressed() {
        Log.d("TAG","onBackPressed: 11111")
    }

    override fun onDestroy() {
        this.getFlutterEngine()!!.plugins.removeAll()
        super.onDestroy()

    }
}
