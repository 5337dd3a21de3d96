/*
 * Hosts a Flutter screen inside the given Activity. initView reads a URL from JSON, passes it to
 * the helper plugin, and builds a new engine started at the "update/download" route. It then
 * attaches a surface view to that engine and adds it over the activity content. A repeated
 * initView first tears down the previous view and engine. The lifecycle callbacks forward to the
 * engine's lifecycle channel and do nothing until initView has run.
 */
package com.belsalix.flutter.views

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.belsalix.flutter.abstract_.View
import com.belsalix.flutter.core.DownLoadViewHelp

import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

import org.json.JSONException
import org.json.JSONObject

class DownLoadView(activity: Activity) : View() {
    private lateinit var mFlutterEngine: FlutterEngine
    private lateinit var mFlutterView: FlutterView
    private val mActivity: Activity = activity
    private val mDownLoadViewHelp: DownLoadViewHelp = DownLoadViewHelp()

    companion object {
        fun initTest(activity: Activity) {
        }
    }

    init {
        initTest(mActivity)
    }

    @Throws(JSONException::class)
    override fun initView(data: String) {
        // A missing "url" key throws JSONException before any engine work, leaving the previous
        // state untouched.
        val dataJson = JSONObject(data)
        mDownLoadViewHelp.setUrl(dataJson.getString("url"))
        // 重复调用时先释放之前的view与engine
        if (this::mFlutterEngine.isInitialized) {
            (mFlutterView.parent as? ViewGroup)?.removeView(mFlutterView)
            // The old view is removed from its parent first, so the old and new surfaces are not
            // stacked.
            onDestroy()
        }
        /**
         * 1. 传入地址
         * 2. 设置该跳转路由
         * 3. DartEntrypoint为Flutter项目的默认入口函数
         * 4. 注册插件
         * 5. 构建view绑定engine
         * 6. 设置大小
         * 7. 添加view
         * */
        mFlutterEngine = FlutterEngine(mActivity)


        // The route is set before the entrypoint runs, because Dart reads the initial route when
        // it starts.
        mFlutterEngine.navigationChannel.setInitialRoute("update/download")
        mFlutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        mFlutterEngine.plugins.add(mDownLoadViewHelp)
        /// 渲染view
        mFlutterView = FlutterView(mActivity, FlutterSurfaceView(mActivity, true))

        mFlutterView.attachToFlutterEngine(mFlutterEngine)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        mActivity.runOnUiThread {
            mActivity.addContentView(mFlutterView, layoutParams)
        }
        show()
    }

    override fun show() {
        onResume()
    }

    /**
     * Throws UninitializedPropertyAccessException if read before initView.
     */
    override val flutterEngine: FlutterEngine
        get() = mFlutterEngine

    override val name: String
        get() = "DownLoadView"
    override val version: String
        get() = "1.0.0"

    override fun onStop() {
        if (this::mFlutterEngine.isInitialized)
            mFlutterEngine.lifecycleChannel.appIsPaused()
    }

    override fun onResume() {
        if (this::mFlutterEngine.isInitialized) {
            // Resumed and inactive states are sent only while the view is not marked activated.
            if (!mFlutterView.isActivated) {
                mFlutterEngine.lifecycleChannel.appIsResumed()
            }
        }
    }

    override fun onPause() {
        if (this::mFlutterEngine.isInitialized) {
            if (!mFlutterView.isActivated) {
                mFlutterEngine.lifecycleChannel.appIsInactive()
            }
        }
    }

    override fun onDestroy() {
        if (!this::mFlutterEngine.isInitialized) return
        // A configuration change uses the detach variant meant for activity recreation.
        val isChanging = mActivity.isChangingConfigurations
        if (isChanging) {
            mFlutterEngine.activityControlSurface.detachFromActivityForConfigChanges()
        } else {
            mFlutterEngine.activityControlSurface.detachFromActivity()
        }
        mFlutterView.detachFromFlutterEngine()
        // The engine is destroyed only after the view has let go of it.
        mFlutterEngine.destroy()
    }
}
