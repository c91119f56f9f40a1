/*
 * Makes one festival name in a TextView clickable. A tap opens WebpageActivity with the name
 * appended to a fixed page address and an empty title, and the name is drawn in base_black_2 with
 * no underline.
 */
package app.calendar.almanac.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.init.BaseApplication;
import com.lanberia.library_base.web.WebpageActivity;

public class FestivalClickableSpan extends ClickableSpan {
    public final String festivalName;
    public final Context context;

    public FestivalClickableSpan(AlmanacHeaderViewHolder headerViewHolder, String festivalName, Context context) {
        this.festivalName = festivalName;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        String urlStr = "http://www.almanac.example/index/h5/festival.html?name=" + festivalName;
        if (null != context) {
            Intent intent = new Intent(context, WebpageActivity.class);
            intent.putExtra("arg_url", urlStr);
            intent.putExtra("arg_title", "");
            // A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super sets the link color and underline first, and both are then overridden; the color
        // is 0, fully transparent, when BaseApplication has no instance.
        super.updateDrawState(ds);
        BaseApplication application = BaseApplication.getInstance();
        ds.setColor(application == null ? 0 : ContextCompat.getColor(application, com.lanberia.library_weather.R.color.base_black_2));
        ds.setUnderlineText(false);
    }
}
