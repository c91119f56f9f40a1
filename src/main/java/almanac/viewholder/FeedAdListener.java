/*
 * Ad callback for FeedAdViewHolder that ties the ad card's visibility to the ad's lifecycle: the
 * card is shown when the ad displays and hidden when it is dismissed.
 */
package almanac.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import app.ad.callback.TemplateAdCallback;

public class FeedAdListener implements TemplateAdCallback {
    public final FeedAdViewHolder feedHolder;

    public FeedAdListener(FeedAdViewHolder feedHolder){
        this.feedHolder = feedHolder;
    }

    @Override
    public void onAdShow() {
        // adCard comes from findViewById, so it can be null if the layout lacks it, and the guard
        // then skips the change.
        if(feedHolder.adCard != null){
            feedHolder.adCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdError(int code, @Nullable String msg) {

    }

    @Override
    public void onAdDismiss() {
        if(feedHolder.adCard != null){
            feedHolder.adCard.setVisibility(View.GONE);
        }
    }
}
