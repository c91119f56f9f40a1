// Stand-in for the app's sign-in (an account SDK and server that can't be had): login signs a
// local user in at once, logout signs them out; the signed-in name is kept in memory.
package app.base.account

import android.app.Activity
import androidx.lifecycle.MutableLiveData

object UserManager {

    /** 已登录用户的昵称，未登录为 null */
    val user = MutableLiveData<String?>()

    fun login(activity: Activity) {
        user.value = "本机用户"
    }

    fun logout() {
        user.value = null
    }
}
