/* Stand-in for Flutter's FlutterPlugin and its binding to an engine. */
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context mContext;
        private final BinaryMessenger mMessenger;

        /**
         * Holds only context and messenger; Flutter's binding also carries textures and assets.
         */
        public FlutterPluginBinding(Context context, BinaryMessenger messenger) {
            mContext = context;
            mMessenger = messenger;
        }

        public Context getApplicationContext() {
            return mContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return mMessenger;
        }
    }
}
