/*
 * Declares what an end-page template exposes to the code that fills it: getters for its content,
 * button, list and decoration views, a setter for screen orientation, and an int app icon rounding
 * radius. It holds no state or logic of its own; each implementation decides how the views are
 * found.
 */
package ad.template.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface EndPageView {
    EventRecordRelativeLayout getAdContainer();

    TextView getBrandView();

    ViewFlipper getAppIconView();

    TextView getDownloadView();

    ImageView getCloseBtnView();

    ImageView getVideoBackgroundView();

    ViewGroup getContentInfoView();

    RecyclerView getRecyclerView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    MimoTemplateMarkView getMarkView();

    TextView getDspView();

    void setScreenOrientation(int orientation);

    int getAppIconRoundingRadius();
}
