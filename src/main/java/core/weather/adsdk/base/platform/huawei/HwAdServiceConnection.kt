/*
 * Keeps the binder of a bound service while the connection is up. It sets the field back to null
 * when the system reports a disconnect, so the field is also null before the first connect.
 */
package core.weather.adsdk.base.platform.huawei

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Connection to the Huawei ads service that BaseApplication binds.
 */
class HwAdServiceConnection(private val application: Application) : ServiceConnection {

    private var service: IBinder? = null

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        this.service = service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }
}
