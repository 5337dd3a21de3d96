/*
 * Stand-in for Flutter's BinaryMessenger. Messages are not encoded: a method channel registers
 * its handler under the channel name, and a caller on the Dart side delivers calls to it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    boolean invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
