/*
 * Gives plugin receivers an abstract BroadcastReceiver base that adds no members.
 */
package com.talvilin.plugin.common.abstract_

import android.content.BroadcastReceiver

abstract class PluginLocalReceiver : BroadcastReceiver()
