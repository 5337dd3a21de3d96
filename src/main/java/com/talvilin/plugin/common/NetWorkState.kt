/*
 * Lists three network state values, None, Wifi and CELLULAR, in that order.
 */
package com.talvilin.plugin.common

enum class NetWorkState {
    None,
    Wifi,
    CELLULAR
}
