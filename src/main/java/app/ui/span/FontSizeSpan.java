/*
 * A replacement span that draws its text at its own size. The size is in density-independent units
 * scaled by the screen density. The text is centred vertically in the line box. getSize measures
 * with the same scaled paint, so the width it reports matches what draw paints.
 */
package app.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 给小字符串定义单独的大小
 */
public class FontSizeSpan extends ReplacementSpan {

    // 指定字号（乘以屏幕密度），-1 表示沿用画笔字号
    public int textSize = -1;

    public FontSizeSpan(int size) {
        this.textSize = size;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != -1) {
            // The paint is copied so the caller's paint keeps its size; for example, size 12 on a
            // density-3 screen draws at 36 px.
            textPaint.setTextSize(textPaint.density * textSize);
        }
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // This moves the baseline so the text's centre meets the line's centre, using integer
        // division. For example, with top 0, bottom 60, y 45, ascent -30 and descent 8:
        // (45+45+8-30)/2 = 34 and (60+0)/2 = 30, so y becomes 41.
        y -= ((y + y + fm.descent + fm.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(text, start, end, x, y, textPaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != -1) {
            textPaint.setTextSize(textPaint.density * textSize);
        }
        // The width is truncated to an int, and fm is not written, so this span does not change
        // the line's font metrics.
        return (int) textPaint.measureText(text, start, end);
    }
}
