/* Stand-in for Flutter's MethodChannel: registers a handler on its messenger under its name. */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public MethodChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Registers the handler as it is; Flutter wraps it with a codec.
        mMessenger.setMethodCallHandler(mName, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
