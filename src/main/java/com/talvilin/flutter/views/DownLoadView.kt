/*
 * Hosts a full-screen Flutter view, opened at route update/download, on top of an activity, and
 * hands a download URL to a plugin helper. initView parses the JSON, then builds and starts a
 * fresh FlutterEngine. It attaches a FlutterView to that engine, adds the view to the activity's
 * content on the UI thread, and then resumes the engine. The lifecycle methods report state to the
 * engine's lifecycle channel and do nothing until initView has created an engine.
 */
package com.talvilin.flutter.views

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvilin.flutter.abstract_.View
import com.talvilin.flutter.core.DownLoadViewHelp
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONException
import org.json.JSONObject

// 显示下载进度或者下载速度提供给flutter
class DownLoadView(private val mActivity: Activity) : View() {
    private lateinit var mFlutterEngine: FlutterEngine
    private lateinit var mFlutterView: FlutterView
    /**
     * One helper lasts for this view's whole lifetime and is added as a plugin to each new engine.
     */
    private val mDownLoadViewHelp = DownLoadViewHelp()

    /**
     * Throws if called before initView has created the engine, because the field is lateinit.
     */
    override fun getFlutterEngine(): FlutterEngine {
        return mFlutterEngine
    }

    @Throws(JSONException::class)
    override fun initView(data: String) {
        val jsonObject = JSONObject(data)
        // getString throws JSONException when url is missing. This happens before any engine is
        // touched, so a bad payload leaves the previous view in place.
        val url = jsonObject.getString("url")
        mDownLoadViewHelp.setUrl(url)
        // A repeated show command replaces the earlier view and its engine.
        if (::mFlutterEngine.isInitialized) {
            (mFlutterView.parent as? ViewGroup)?.removeView(mFlutterView)
            onDestroy()
        }
        // Instantiate a FlutterEngine.
        mFlutterEngine = FlutterEngine(mActivity)
        mFlutterEngine.navigationChannel.setInitialRoute("update/download")
        // Start executing Dart code to pre-warm the FlutterEngine.
        mFlutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        mFlutterEngine.plugins.add(mDownLoadViewHelp)

        // The true argument makes the surface render transparently.
        val flutterSurfaceView = FlutterSurfaceView(mActivity, true)
        mFlutterView = FlutterView(mActivity, flutterSurfaceView)
        mFlutterView.attachToFlutterEngine(mFlutterEngine)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Attach rootView to activity
        mActivity.runOnUiThread {
            mActivity.addContentView(mFlutterView, lp)
        }
        show()
    }

    override fun show() {
        // Showing only resumes the engine; the view itself is added by initView.
        onResume()
    }

    override fun getName(): String {
        return "DownLoadView"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    /*---------------------生命周期相关-----------------------*/

    override fun onStop() {
        if (::mFlutterEngine.isInitialized) {
            // Unlike pause and resume, stopping reports paused without checking the view's
            // activated state.
            mFlutterEngine.lifecycleChannel.appIsPaused();
        }
    }

    override fun onResume() {
        if (::mFlutterEngine.isInitialized) {
            // The engine is told it resumed only while the view is not marked activated.
            if (!mFlutterView.isActivated) {
                mFlutterEngine.lifecycleChannel.appIsResumed();
            }
        }
    }

    override fun onPause() {
        if (::mFlutterEngine.isInitialized) {
            if (!mFlutterView.isActivated) {
                mFlutterEngine.lifecycleChannel.appIsInactive();
            }
        }
    }

    override fun onDestroy() {
        if (!::mFlutterEngine.isInitialized) {
            return
        }
        // During a configuration change, plugins are detached in a way that lets them reattach to
        // the recreated activity.
        if (mActivity.isChangingConfigurations()) {
            mFlutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
        } else {
            mFlutterEngine.getActivityControlSurface().detachFromActivity();
        }
        mFlutterView.detachFromFlutterEngine()
        mFlutterEngine.destroy()
    }

    /*---------------------生命周期相关-----------------------*/

    // 测试代码
    companion object {
        fun initTest(activity: Activity) {

        }
    }

    init {
        initTest(mActivity)
    }
}
