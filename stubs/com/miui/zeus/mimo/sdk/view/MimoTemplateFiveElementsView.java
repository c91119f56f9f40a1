// Stand-in for the Mimo SDK's "five elements" strip of an app ad (not served): developer, version,
// and the privacy and permission links; a tap on a link reports its URL to the listener
// (onPrivacyClick, onPermissionClick).
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds four text views in order (developer, version, privacy, permission) and passes a tap on
 * either link to the listener with the URL from the last setAppElements call, which gives null
 * before that call; setAppElements uses every argument except appInfo.
 */
public class MimoTemplateFiveElementsView extends LinearLayout {

    public interface OnItemClickListener {
        void onPrivacyClick(android.view.View view, String url);

        void onPermissionClick(android.view.View view, String url);
    }

    private final TextView developer;
    private final TextView version;
    private final TextView privacy;
    private final TextView permission;
    private String privacyUrl;
    private String permissionUrl;
    private OnItemClickListener listener;

    public MimoTemplateFiveElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        developer = add(context);
        version = add(context);
        privacy = add(context);
        permission = add(context);
        privacy.setText("隐私");
        permission.setText("权限");
        privacy.setOnClickListener(v -> {
            if (listener != null) listener.onPrivacyClick(v, privacyUrl);
        });
        permission.setOnClickListener(v -> {
            if (listener != null) listener.onPermissionClick(v, permissionUrl);
        });
    }

    private TextView add(Context context) {
        TextView view = new TextView(context);
        view.setPadding(0, 0, 16, 0);
        addView(view);
        return view;
    }

    public void setTextColor(int color) {
        for (TextView view : new TextView[]{developer, version, privacy, permission}) {
            view.setTextColor(color);
        }
    }

    public void setAppElements(Object appInfo, String developer, String version, String privacyUrl,
                               String permissionUrl, boolean showPrivacy, boolean showPermission) {
        this.developer.setText(developer);
        this.version.setText(version);
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        privacy.setVisibility(showPrivacy ? VISIBLE : GONE);
        permission.setVisibility(showPermission ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
