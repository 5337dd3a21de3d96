/*
 * Defines the local broadcast actions; ACTION_UTILITY is the only one.
 */
package com.talvilin.plugin.common

enum class LocalBroadcastAction {
    ACTION_UTILITY
}
