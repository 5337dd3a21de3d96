/*
 * Login outcomes whose ordinals, success 0 and faild 1, are sent to Lua as login_status.
 */
package com.belsalix.gameclientlib3.callback

enum class LoginType {
    success,
    faild
}
