/*
 * Full-screen dialog that shows a title, a message, an optional icon and one confirm button.
 * Callers set the public title, content, buttonText and iconUrl fields before the first show.
 * Dialog.show runs onCreate once, and onCreate reads these fields a single time while it builds
 * the views. Changing them afterwards does not update a dialog that is already created. Tapping
 * the button or the layout's root view dismisses the dialog.
 */
package app.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanberia.library_weather.R;

import app.image.ImageLoader;

/**
 * 天气
 */
public class WeatherDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;
    public ImageView iconView;

    public String title;
    public String content;
    public String buttonText;
    public String iconUrl;

    public View decorView;

    /**
     * The activity's decor view is kept only when the activity and its window are both non-null;
     * otherwise decorView stays null.
     */
    public WeatherDialog(@NonNull Activity activity) {
        super(activity, R.style.weather_dialog);
        if (activity != null && activity.getWindow() != null) {
            decorView = activity.getWindow().getDecorView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weather);

        // The window's attribute object is changed here so the dialog spans the full width and
        // height.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        iconView = findViewById(R.id.img_icon);
        confirmButton = findViewById(R.id.bt_confirm);

        // Each text is applied only when it is non-empty, so a null or empty field keeps the text
        // the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        // The icon is shown and loaded only when a URL is set; otherwise GONE removes it from the
        // layout so it takes no space.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.load(iconView, iconUrl);
        } else {
            iconView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A tap anywhere on the layout's root view also dismisses the dialog, not just a tap on
        // the button.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This only delegates to Dialog.show, which calls onCreate on the first show, so the fields
     * must be set before this call.
     */
    @Override
    public void show() {
        super.show();
    }

}
