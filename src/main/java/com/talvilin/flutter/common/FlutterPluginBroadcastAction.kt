/*
 * Holds the single local broadcast action; its name is used as the intent action string.
 */
package com.talvilin.flutter.common

enum class FlutterPluginBroadcastAction {
    ACTION_VIEW
}
