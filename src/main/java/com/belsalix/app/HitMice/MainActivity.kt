/*
 * Hosts the app's screen on AppBaseActivity and, after the base setup in onCreate, sets a window
 * flag that keeps the screen on.
 */
package com.belsalix.app.HitMice

import android.os.Bundle
import android.view.WindowManager

import com.belsalix.gameclientlib3.AppBaseActivity

class MainActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕保持常亮
    }

}
