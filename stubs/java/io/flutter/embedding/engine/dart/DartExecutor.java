/*
 * Stand-in for Flutter's DartExecutor. No Dart VM runs: it records the entrypoint it was asked
 * to run and, as the engine's messenger, delivers a method call on a channel name to the handler
 * registered there and hands back the handler's Result.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> mHandlers = new HashMap<>();
    private DartEntrypoint mEntrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        mEntrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return mEntrypoint != null;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            mHandlers.remove(channel);
        } else {
            mHandlers.put(channel, handler);
        }
    }

    /** Delivers a call from the Dart side; returns false when no handler listens on the channel. */
    @Override
    public boolean invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = mHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String functionName) {
            dartEntrypointFunctionName = functionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
