/*
 * Reports network details as a lazily created singleton. getNetSpeed turns the change in the
 * device's total received bytes since its previous call into a rate string, and getNetworkState
 * maps the active network's transport to a NetWorkState ordinal. The only state is the last byte
 * total: it is set at construction and replaced on each getNetSpeed call, so the first reading
 * covers the time since the manager was built.
 */
package com.talvilin.plugin.utility.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats

import com.talvilin.plugin.common.NetWorkState
import com.talvilin.plugin.common.abstract_.Manager

class NetWorkManager :Manager() {
    override fun getName() = "NetWorkManager"

    init {
        instance = this
    }

    companion object {
        private  var instance: NetWorkManager? = null
        /**
         * The null test outside synchronized skips locking once the instance exists. The inner
         * test stops two threads that both saw null from each creating an instance.
         */
        fun getInstance() : NetWorkManager?{
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = NetWorkManager()
                    }
                }
            }
            return instance
        }
    }

    override fun getVersion()="1.0.0"

    override fun getHelp()= "command:network;\ncategory:NetWorkManager;\noperate:{\n" +
            "  getNetSpeed:获取网络下载速度,\n" +
            "}"


    private var mLastRxTx :Long = TrafficStats.getTotalRxBytes()

    override fun execute() {

    }

    override fun onDestroy() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

    }

    override fun initManagerModule() {

    }


    /**
     * 获取当前网速
     */
    fun getNetSpeed() :String{
        val nowTotalRxBytes = TrafficStats.getTotalRxBytes()
        // Worked example: 4096 bytes received since the last call gives 4096 * 1000 / 2000.0 =
        // 2048.0, which showSpeed renders as 2.00KB/s.
        val netSpeed = (nowTotalRxBytes - mLastRxTx) * 1000 / 2000.0 //  计算网速
        mLastRxTx = nowTotalRxBytes
        return  showSpeed(netSpeed)
    }

    /**
     * 显示网速
     * bytePerSecond 速度单位 B/S
     */
    private fun showSpeed( bytePerSecond:Double) : String{
        // Rates of at least 1048576 B/s print in MB/s and all lower ones in KB/s, each with two
        // decimals. For example, 3145728.0 gives 3.00MB/s.
        val speed = if (bytePerSecond >= 1024 * 1024) {
            String.format("%.2f", (bytePerSecond / (1024f * 1024f))) + "MB/s"
        } else { String.format("%.2f", (bytePerSecond / 1024)) + "KB/s" }
        return speed
    }


    /**
     * 获取网络状态
     */
    fun getNetworkState() :Int{
        // The !! throws if activity has not been set.
        val manager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager == null) return NetWorkState.None.ordinal
        val capability : NetworkCapabilities? = manager.getNetworkCapabilities(manager.activeNetwork)
        if (capability == null) return NetWorkState.None.ordinal
        // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular transport
        // counts as Wifi. Any other transport yields None.
        if (capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){               //Wifi 网络
            return NetWorkState.Wifi.ordinal
        }else if(capability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){      //手机 网络
            return NetWorkState.CELLULAR.ordinal
        }else{
            return NetWorkState.None.ordinal
        }

    }

}
