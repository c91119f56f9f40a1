/*
 * On each click, asks for confirmation in an AlertDialog built on the settings activity, then logs
 * out through UserManager only when the user confirms.
 */
package app.weather.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanberia.library_weather.weather.setting.SettingActivity;

import app.base.account.UserManager;

public class LogoutClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The negative button only closes the dialog. The positive button closes it and then calls
        // logout, so the logout runs only after an explicit confirmation.
        final AlertDialog dialog = builder.setTitle("退出登录")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        UserManager.INSTANCE.logout();
                    }
                }).create();
        // A fresh dialog is built and shown on every tap, so rapid taps can stack several dialogs.
        dialog.show();
    }

}
