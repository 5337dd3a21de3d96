/*
 * Pairs each permission request kind with a fixed integer code held in i.
 */
package com.talvilin.plugin.common

enum class PermissionsRequestCode(val i: Int)  {
    REQUEST_WRITE_EXTERNAL_STORAGE(2000),
    REQUEST_READ_PHONE_STATE(2001)
}
