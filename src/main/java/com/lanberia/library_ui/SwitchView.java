/*
 * A drawn on/off switch: a rounded track that is green when opened, with a white knob at the
 * matching end. A click with no listener flips the state at once. With a listener, the click only
 * reports the requested state, and the view stays unchanged until the listener calls setOpened.
 */
package com.lanberia.library_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击时把要切换到的状态交给监听器，由监听器调用 setOpened；没有监听器时自己切换
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void onSwitchOff(SwitchView switchView);

        void onSwitchOn(SwitchView switchView);
    }

    /**
     * Writing this field directly does not redraw the view; setOpened does.
     */
    public boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is told the state the user asked for: onSwitchOff while opened, onSwitchOn
        // while closed.
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.onSwitchOff(this);
            } else {
                listener.onSwitchOn(this);
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp, and resolveSize lets exact or at-most specs from the
        // parent override it; at density 2 that is 96 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(opened ? 0xFF34C759 : 0xFFCCCCCC);
        // A corner radius of half the height makes the track a pill shape.
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's center sits half a height in from the chosen end, and its radius is 3 pixels
        // smaller than that; with a height of 56 the radius is 25.
        canvas.drawCircle(opened ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
