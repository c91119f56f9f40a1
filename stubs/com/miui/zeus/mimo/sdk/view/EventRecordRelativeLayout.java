// Stand-in for the Mimo SDK's ad root view (not served): records the last touch (down and up,
// in dp, and its own size) as the click info the app tracks.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ad.tracking.ClickInfo;

public class EventRecordRelativeLayout extends RelativeLayout {

    private final ClickInfo info = new ClickInfo();

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            info.downX = event.getX() / density;
            info.downY = event.getY() / density;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            info.upX = event.getX() / density;
            info.upY = event.getY() / density;
        }
        return super.dispatchTouchEvent(event);
    }

    public ClickInfo getViewEventInfo() {
        float density = getResources().getDisplayMetrics().density;
        int[] location = new int[2];
        getLocationOnScreen(location);
        info.width = getWidth() / density;
        info.height = getHeight() / density;
        info.adX = location[0] / density;
        info.adY = location[1] / density;
        return info;
    }
}
