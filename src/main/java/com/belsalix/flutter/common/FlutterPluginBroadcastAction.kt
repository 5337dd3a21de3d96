/*
 * Its ACTION_VIEW name is the intent action FlutterPluginWrapper broadcasts and listens for.
 */
package com.belsalix.flutter.common

enum class FlutterPluginBroadcastAction {
    ACTION_VIEW
}
