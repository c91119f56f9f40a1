// Stand-in for a Mimo SDK template view (not served): named by an app interface, never shown.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.view.View;

public class MimoTemplateAppInfoView extends View {

    public MimoTemplateAppInfoView(Context context) {
        super(context);
    }
}
