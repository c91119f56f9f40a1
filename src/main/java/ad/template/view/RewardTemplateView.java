/*
 * Declares what a reward video template exposes: getters for its container, main page, bottom
 * content, video player with progress bar and volume button, skip countdown, hand guide and app
 * info views. It also gives access to its end page as an EndPageView. Like EndPageView, it carries
 * only signatures, and both end with the orientation setter and the icon rounding radius.
 */
package ad.template.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import media.player.VideoPlayerView;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface RewardTemplateView {
    EventRecordRelativeLayout getAdContainer();

    RelativeLayout getAnimView();

    ViewGroup getMainPageView();

    /**
     * Returns the nested end-page contract, whose getters overlap with several declared here, such
     * as the brand, download and dsp views.
     */
    EndPageView getEndPageView();

    ViewGroup getBottomContentView();

    TextView getBrandView();

    ViewFlipper getAppIconView();

    TextView getDownloadView();

    VideoPlayerView getVideoView();

    ProgressBar getVideoProgressView();

    ImageView getVolumeBtnView();

    TextView getDspView();

    RewardSkipCountDownView getSkipCountDownView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    HandGuideBtn getHandGuideView();

    FrameLayout getImageVideoContainer();

    MimoTemplateFiveElementsView getFiveElementsView();

    void setScreenOrientation(int orientation);

    int getAppIconRoundingRadius();
}
