/*
 * Requests READ_PHONE_STATE from the given activity and reports the outcome as a JSON string
 * through callBackFunction. execute raises permissionsResult so the owning manager forwards the
 * system's reply here. The reply handler lowers the flag again, so each request gets its reply
 * handled once.
 */
package com.talvilin.plugin.utility.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import com.talvilin.plugin.common.PermissionsRequestCode
import com.talvilin.plugin.common.abstract_.ManagerModule

import org.json.JSONObject

/**
 * 模块：读取手机状态
 */
class ReadPhoneState(activity: Activity) : ManagerModule() {

    private val mActivity: Activity = activity

    override fun getName()= "ReadPhoneState"

    override fun getVersion()="1.0.0"

    override fun onDestroy() {

    }

    override fun execute() {
        // The flag is set before the request is made, so the reply is already routable when it
        // arrives.
        permissionsResult = true

        val permission = Manifest.permission.READ_PHONE_STATE

        //声明权限
        mActivity.requestPermissions(arrayOf(permission), PermissionsRequestCode.REQUEST_READ_PHONE_STATE.i)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionsResult = false
        val jsonObject = JSONObject()

        // 请求被中断时 grantResults 为空，按拒绝处理
        if (requestCode == PermissionsRequestCode.REQUEST_READ_PHONE_STATE.i
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            jsonObject.put("result", 0)
        }else{
            jsonObject.put("result", 1)
            jsonObject.put("msg", "拒绝获取手机信息权限")
        }

        callBackFunction(jsonObject.toString())
    }

    override fun getHelp(): String {
        return ""
    }
}
