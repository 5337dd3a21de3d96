/*
 * Stand-in for Flutter's FlutterEngine. No Dart code runs: the engine keeps its plugins, its
 * initial route, its lifecycle state and a DartExecutor on which method calls can be delivered to
 * the handlers that plugins register, as Dart would.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context mContext;
    private final DartExecutor mDartExecutor = new DartExecutor();
    private final PluginRegistry mPlugins = new PluginRegistry();
    private final NavigationChannel mNavigationChannel = new NavigationChannel();
    private final LifecycleChannel mLifecycleChannel = new LifecycleChannel();
    private final ActivityControlSurface mActivityControlSurface = new ActivityControlSurface();

    /**
     * Builds no native engine, unlike Flutter's constructor, which loads and starts one.
     */
    public FlutterEngine(Context context) {
        mContext = context;
    }

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }

    public PluginRegistry getPlugins() {
        return mPlugins;
    }

    public NavigationChannel getNavigationChannel() {
        return mNavigationChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return mLifecycleChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return mActivityControlSurface;
    }

    /** Detaches every plugin, so their channels stop answering, and leaves the engine detached. */
    public void destroy() {
        mPlugins.removeAll();
        // Flutter's destroy also shuts down the Dart executor and the native engine.
        mLifecycleChannel.mState = "detached";
    }

    public class PluginRegistry {
        private final List<FlutterPlugin> mList = new ArrayList<>();

        /**
         * Adds duplicates too, while Flutter skips a plugin whose class is already registered.
         */
        public void add(FlutterPlugin plugin) {
            mList.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(mContext, mDartExecutor));
        }

        public void removeAll() {
            for (FlutterPlugin plugin : mList) {
                plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(mContext, mDartExecutor));
            }
            mList.clear();
        }

        public boolean has(Class<? extends FlutterPlugin> type) {
            for (FlutterPlugin plugin : mList) {
                if (type.isInstance(plugin)) return true;
            }
            return false;
        }
    }

    public static class NavigationChannel {
        private String mInitialRoute = "/";

        public void setInitialRoute(String route) {
            mInitialRoute = route;
        }

        public String getInitialRoute() {
            return mInitialRoute;
        }
    }

    public static class LifecycleChannel {
        private String mState = "detached";

        public void appIsResumed() {
            mState = "resumed";
        }

        public void appIsInactive() {
            mState = "inactive";
        }

        public void appIsPaused() {
            mState = "paused";
        }

        public String getState() {
            return mState;
        }
    }

    public static class ActivityControlSurface {
        /**
         * Starts as attached, though Flutter's engine has no activity until one attaches.
         */
        private boolean mAttached = true;

        public void detachFromActivity() {
            mAttached = false;
        }

        public void detachFromActivityForConfigChanges() {
            mAttached = false;
        }

        public boolean isAttached() {
            return mAttached;
        }
    }
}
