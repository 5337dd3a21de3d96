/*
 * Connects the crash-plugin interface to Sentry's static API. On construction, the developer info
 * from PluginWrapper must carry a non-empty SentryDSN. Sentry is then initialised once, a session
 * is started and the outcome goes to CrashWrapper.onAdsResult (0 for success, 1 for a missing
 * DSN). Later calls forward users, tags, breadcrumbs, messages, exceptions and events to Sentry.
 * Level strings are mapped through getLevel, and events at DEBUG level are dropped before sending.
 * A lifecycle listener added at init ends the session when the host is destroyed.
 */
package com.belsalix.xsdk.sentry;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belsalix.xsdk.CrashWrapper;
import com.belsalix.xsdk.InterfaceCrash;
import com.belsalix.xsdk.PluginListener;
import com.belsalix.xsdk.PluginWrapper;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.protocol.Message;
import io.sentry.protocol.User;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CrashAdapter implements InterfaceCrash {

    private static final String PLUGIN_VERSION = "0.3.0";
    private static final String SDK_VERSION = "6.5.0";
    private static final String PLUGIN_NAME = "sentry";
    protected static String LOG_TAG = "Sentry.CrashAdapter";

    private Context mContext;
    /**
     * Points to this object and is the reference passed to CrashWrapper.onAdsResult.
     */
    CrashAdapter mInstance;
    private String dsn;
    /**
     * Holds "production" unless SentryEnv is supplied, in which case it is overwritten with that
     * value.
     */
    private String env = "production";
    /**
     * Set to true only at the end of the Sentry options callback; after that, configDeveloperInfo
     * returns at once.
     */
    private boolean isInited=false;

    /**
     * Configures straight from PluginWrapper's developer info, so creating an instance with a
     * valid DSN starts Sentry.
     */
    public CrashAdapter(Context context) {
        this.mContext = context;
        mInstance = this;
        Hashtable<String, String> info = PluginWrapper.getDeveloperInfo();
        configDeveloperInfo(info);
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        if (isInited)
        {
            return;
        }
        // containsKey is checked first so that get() cannot be null before isEmpty. On failure,
        // isInited stays false, so a later call with a DSN can still initialise.
        if (!cpInfo.containsKey("SentryDSN") || cpInfo.get("SentryDSN").isEmpty()) {
            Log.e("XSDK_Sentry","SentryDSN is empty!");
            CrashWrapper.onAdsResult(mInstance, 1, "SentryDSN is empty");
            return;
        }

        dsn = cpInfo.get("SentryDSN");

        // The options callback sets the DSN, sample rate, session interval and environment. It
        // also registers the lifecycle listener, starts a session, reports code 0 and marks the
        // adapter initialised.
        SentryAndroid.init(mContext, options -> {
            options.setDsn(dsn);
            // 设置采样率为 100%，将捕获所有事件
            options.setSampleRate(1.0);
            // 启用会话跟踪，设置最小会话时间
            options.setSessionTrackingIntervalMillis(6 * 1000L);
            // 设置事件的处理器，可以对事件进行预处理
            options.setBeforeSend((event, hint) -> {
                // Drops DEBUG-level events, so sendEvent(msg, "debug", ...) never reaches Sentry,
                // while every other level is sent unchanged.
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    // 返回 null 将丢弃此事件
                    return null;
                } else {
                    return event;
                }
            });
            if (cpInfo.get("SentryEnv") != null) {
                // The assignment stores the value in env and passes it to setEnvironment in one
                // step.
                options.setEnvironment(env=cpInfo.get("SentryEnv"));
            }

            setPluginListener();

            // 开始会话
            Sentry.startSession();

            // 回调结果
            CrashWrapper.onAdsResult(mInstance, 0, "init success");

            isInited=true;
        });
    }

    private void setPluginListener() {
        PluginWrapper.addListener(new PluginListener() {

            @Override
            public void onDestroy() {
                // Ends the session that was started during init; every other callback does
                // nothing.
                Sentry.endSession();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    public void setDebugMode(boolean bVal) {

    }

    /**
     * Sets an identifier for the current user
     *
     * @param id
     */
    @Override
    public void setUserIdentifier(String id) {
        // Sets a new User that carries only the id, so fields set earlier through setUserInfo are
        // not kept.
        User user = new User();
        user.setId(id);
        Sentry.setUser(user);
    }

    /**
     * Sends each value of the table to Sentry as a message.
     *
     * @param cpInfo key / value pairs; only the values are sent
     */
    @Override
    public void setCustomKey(Hashtable<String, String> cpInfo) {
        // Keys are ignored and each value is captured as its own message: {a:"x", b:"y"} yields
        // two messages "x" and "y" in the table's iteration order.
        Iterator iter = cpInfo.keySet().iterator();
        while (iter.hasNext()) {
            String k = (String) iter.next();
            String v = cpInfo.get(k);
            Sentry.captureMessage(v);
        }
    }

    public void setCustomKeys(Hashtable<String, Object> cpInfo) {
        Iterator iter = cpInfo.keySet().iterator();
        while (iter.hasNext()) {
            String k = (String) iter.next();
            Object v = cpInfo.get(k);
            // Hashtable holds no null values, so v is never null here.
            Sentry.captureMessage(v.toString());
        }
    }

    /**
     * reports an exception
     *
     * @param ex
     */
    @Override
    public void reportException(Exception ex) {
        Sentry.captureException(ex);
    }

    /**
     * reports a message
     *
     * @param message The message.
     */

    public void reportMessage(String message) {
        Sentry.captureMessage(message);
    }

    /**
     * Matching is case-sensitive and unknown names fall back to INFO, so "WARN" gives INFO while
     * "warn" gives WARNING. A null argument throws NullPointerException in the switch; the
     * sendEvent overloads pass String.valueOf(level), which turns null into "null" and therefore
     * INFO.
     */
    private SentryLevel getLevel(String l) {
        switch (l) {
            case "debug":
                return SentryLevel.DEBUG;
            case "warn":
            case "warning":
                return SentryLevel.WARNING;
            case "error":
                return SentryLevel.ERROR;
            case "fatal":
                return SentryLevel.FATAL;
            default:
                return SentryLevel.INFO;
        }
    }

    /**
     * 为即将发送到 Sentry 的事件添加面包屑
     *
     * @param message  The message.
     * @param category 分类（UI 类型面包屑）
     * @param level    级别
     */
    public void addBreadcrumb(String message, String category, String level) {
        // The level is passed straight to getLevel, so it must not be null.
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setMessage(message);
        breadcrumb.setCategory(category);
        SentryLevel sLevel = getLevel(level);
        breadcrumb.setLevel(sLevel);
        Sentry.addBreadcrumb(breadcrumb);
    }

    /**
     * 设置用户信息
     *
     * @param userInfo key: id，ip_address，email，username
     */
    public void setUserInfo(Hashtable<String, String> userInfo) {
        // Maps id, username, email and ip_address to their User fields and collects any other key
        // into a data map. Because a fresh User is built, an id set earlier by setUserIdentifier
        // is lost unless it is included again.
        User user = new User();
        Map<String, String> data = new HashMap<>();

        Iterator iter = userInfo.keySet().iterator();
        while (iter.hasNext()) {
            String k = (String) iter.next();
            String v = userInfo.get(k);
            switch (k) {
                case "id":
                    user.setId(v);
                    break;
                case "username":
                    user.setUsername(v);
                    break;
                case "email":
                    user.setEmail(v);
                    break;
                case "ip_address":
                    user.setIpAddress(v);
                    break;
                default:
                    data.put(k, v);
            }
        }
        // The data map is attached only when extra keys exist: {id:"7", vip:"1"} gives id 7 with
        // data {vip:"1"}.
        if (!data.isEmpty()) {
            user.setData(data);
        }
        //设置用户信息到Sentry
        Sentry.setUser(user);
    }

    /**
     * 设置 Sentry 标签
     *
     * @param userInfo tag names and values
     */
    public void setTags(Hashtable<String, String> userInfo) {
        Iterator iter = userInfo.keySet().iterator();
        while (iter.hasNext()) {
            String k = (String) iter.next();
            String v = userInfo.get(k);
            //过滤掉空
            if (v != null && !v.isEmpty())
                Sentry.setTag(k, v);
        }
    }

    /**
     * 发送一个 Sentry 事件
     *
     * @param msg    string
     * @param event  Map
     */
    public void sendEvent(String msg, HashMap<String, Object> event) {
        sendEvent(msg, "info", event, null);
    }

    public void sendEvent(String msg, String level, HashMap<String, Object> event) {
        sendEvent(msg, level, event, null);
    }

    /**
     * Attaches every entry of the map as a separate extra. An empty or null map or tag set is left
     * off the event rather than set empty.
     */
    public void sendEvent(String msg, String lLevel, HashMap<String, Object> event, HashMap<String, String> tags) {
        SentryEvent sEvent = new SentryEvent();
        SentryLevel sLevel = getLevel(String.valueOf(lLevel));
        sEvent.setLevel(sLevel);
        Message message = new Message();
        message.setMessage(msg);
        sEvent.setMessage(message);
        if (event != null && !event.isEmpty()) {
            sEvent.setExtras(event);
        }
        //过滤掉空
        if (tags != null && !tags.isEmpty()) {
            sEvent.setTags(tags);
        }
        Sentry.captureEvent(sEvent);
    }

    public void sendEvent(String msg, HashMap<String, Object> event, HashMap<String, String> tags) {
        sendEvent(msg, "info", event, tags);
    }

    public void sendEvent(String msg, String event) {
        sendEvent(msg, "info", event, null);
    }

    public void sendEvent(String msg, String lLevel, String event) {
        sendEvent(msg, lLevel, event, null);
    }

    /**
     * Same as the map overload, except that the whole string goes under the single extra key
     * "event info".
     */
    public void sendEvent(String msg, String lLevel, String event, HashMap<String, String> tags) {
        SentryEvent sEvent = new SentryEvent();
        SentryLevel sLevel = getLevel(String.valueOf(lLevel));
        sEvent.setLevel(sLevel);
        Message message = new Message();
        message.setMessage(msg);
        sEvent.setMessage(message);
        if (event != null && !event.isEmpty()) {
            sEvent.setExtra("event info", event);
        }
        //过滤掉空
        if (tags != null && !tags.isEmpty()) {
            sEvent.setTags(tags);
        }
        Sentry.captureEvent(sEvent);
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        // getMethods also lists inherited public methods, so names like "toString" or "wait"
        // return true, and one name matches every overload.
        Method[] methods = CrashAdapter.class.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }
}
