/*
 * A startup item that listens for two diagnosis broadcasts. Each one switches debug mode on or
 * off, both in the app utilities and in the ad SDK, and logs the change. init registers the
 * receiver on the Application at most once per initializer instance. isEnabled reports false.
 */
package app.sdk.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;

import ad.base.AppUtils;

/**
 * 【启动项】调试开关广播监听
 */
@SuppressLint("LongLogTag")
public class DebugSwitchInitializer implements SdkInitializer {

    private static final String TAG = "MimoDebugBroadcastSwitcher";

    /**
     * Set before registering, so repeated init calls on the same instance do not add a second
     * receiver.
     */
    public boolean registered;

    @Override
    public void init(Application application) {
        if (!registered) {
            registered = true;
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.xiaomi.ad.mediation.diagnosis.disable");
            filter.addAction("com.xiaomi.ad.mediation.diagnosis.enable");
            // The receiver is registered on the Application and is not unregistered anywhere in
            // this class.
            application.registerReceiver(new DebugSwitchReceiver(), filter);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    // 调试开关广播接收器
    public static final class DebugSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a missing context or intent before the action is read.
            if (null == context || null == intent) {
                // return on empty
                return;
            }
            String action = intent.getAction();
            // TextUtils.equals accepts a null action, and any action other than these two is
            // ignored.
            if (TextUtils.equals(action, "com.xiaomi.ad.mediation.diagnosis.enable")) {
                AppUtils.setDebug(true);
                MimoSdk.setDebugOn(true);
                Log.e(TAG, "Mimosdk set debug on success");
            } else if (TextUtils.equals(action, "com.xiaomi.ad.mediation.diagnosis.disable")) {
                AppUtils.setDebug(false);
                MimoSdk.setDebugOn(false);
                Log.e(TAG, "Mimosdk set debug off success ");
            }
        }
    }

}
