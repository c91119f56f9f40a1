/*
 * Loads one template feed ad into the card's container on each bind and sizes the request to the
 * screen width minus a fixed margin. FeedAdListener then shows or hides the card as the ad
 * displays or is dismissed.
 */
package almanac.viewholder;

import android.app.Application;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.lanberia.library_weather.R;

import almanac.AlmanacAdapter;
import app.ad.AdRequest;
import app.ad.WeatherAdHelper;
import app.init.BaseApplication;
import app.utils.ProcessUtils;

public class FeedAdViewHolder extends AlmanacAdapter.ViewHolder{
    public FrameLayout adContainer;
    public CardView adCard;
    public WeatherAdHelper adLoader;

    public FeedAdViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.frame_ad_container);
        adCard = itemView.findViewById(R.id.card_ad);
    }

    @Override
    public void bind(Object data, int index) {
        AlmanacAdapter.AlmanacItem almanacItem = (AlmanacAdapter.AlmanacItem) data;
        // The loader is created on the first bind and reused by later binds, but each bind builds
        // a fresh request.
        if(adLoader == null){
            adLoader = new WeatherAdHelper();
        }
        AdRequest request = new AdRequest();
        request.adId = "10020template93NG";

        float screenWidth = ProcessUtils.getScreenWidth();
        Application application = BaseApplication.getInstance();
        Resources resources = application != null ? application.getResources() : null;
        float density = resources != null ? resources.getDisplayMetrics().density : 0f;
        // Subtracts 20 dp, rounded, from the screen width; with density 3 and a 1080 px screen
        // that is 1080 − 60.5 = 1019.5. When density is unknown, the fixed 60.5 matches the
        // density 3 case.
        float adWidth = screenWidth - (density != 0f ? 20 * density + 0.5f : 60.5f);
        request.width = adWidth;
        request.container = adContainer;
        // Requires the item view's context to be a FragmentActivity, or the cast throws.
        adLoader.loadAd((FragmentActivity) itemView.getContext(), request,new FeedAdListener(this));
    }
}
