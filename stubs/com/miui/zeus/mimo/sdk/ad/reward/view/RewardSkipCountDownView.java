// Stand-in for a Mimo SDK reward-video view (not served): named by an app interface, never shown.
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.widget.TextView;

public class RewardSkipCountDownView extends TextView {

    public RewardSkipCountDownView(Context context) {
        super(context);
    }
}
