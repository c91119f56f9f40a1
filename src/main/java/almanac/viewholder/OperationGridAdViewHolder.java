/*
 * On each bind, loads two ads into one row, an operation ad and a grid ad, each with its own
 * lazily created WeatherAdHelper, container and callback. Both requests ask to fill the width and
 * get the same width: the screen width minus a fixed margin. The two loads run one after the other
 * with no dependency between them.
 */
package almanac.viewholder;

import android.app.Application;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lanberia.library_weather.R;

import almanac.AlmanacAdapter;
import app.ad.AdRequest;
import app.ad.WeatherAdHelper;
import app.init.BaseApplication;
import app.utils.ProcessUtils;

public class OperationGridAdViewHolder extends AlmanacAdapter.ViewHolder{
    
    public FrameLayout operationAdContainer;
    public FrameLayout gridAdContainer;
    
    public WeatherAdHelper operationAdLoader;
    public WeatherAdHelper gridAdLoader;
    
    public OperationGridAdViewHolder(@NonNull View itemView) {
        super(itemView);
        operationAdContainer = itemView.findViewById(R.id.frame_operation_ad);
        gridAdContainer = itemView.findViewById(R.id.frame_grid_ad);
    }

    @Override
    public void bind(Object data, int index) {
        AlmanacAdapter.AlmanacItem almanacItem = (AlmanacAdapter.AlmanacItem) data;
        
        // Loaders survive across binds, so a recycled holder reuses them, while every bind builds
        // new requests.
        if(operationAdLoader == null){
            operationAdLoader = new WeatherAdHelper();
        } 
        
        AdRequest request = new AdRequest();
        request.adId = "";
        request.fillWidth = true;

        float screenWidth = ProcessUtils.getScreenWidth();
        Application application = BaseApplication.getInstance();
        Resources resources = application != null ? application.getResources() : null;
        float density = resources != null ? resources.getDisplayMetrics().density : 0f;
        // Subtracts 40 dp, rounded, from the screen width; with density 3 and a 1080 px screen
        // that is 1080 − 120.5 = 959.5. The 120.5 fallback for an unknown density equals that
        // density 3 case.
        float width = screenWidth - (density != 0f ? (40 * density + 0.5f) : 120.5f);
        request.width = width;
        request.container = operationAdContainer;
        // Both loads cast the item view's context to FragmentActivity, so this holder must sit
        // inside one.
        operationAdLoader.loadAd((FragmentActivity) itemView.getContext(), request,new OperationAdListener(this));
        
        
        if(gridAdLoader == null){
            gridAdLoader = new WeatherAdHelper();
        }

        AdRequest gridAdRequest = new AdRequest();
        gridAdRequest.adId = "";
        gridAdRequest.fillWidth = true;

        float gridScreenWidth = ProcessUtils.getScreenWidth();
        Application gridApplication = BaseApplication.getInstance();
        Resources gridResources = gridApplication != null ? gridApplication.getResources() : null;
        float gridDensity = gridResources != null ? gridResources.getDisplayMetrics().density : 0f;
        // Same width rule as the operation ad: 40 dp less than the screen width, with 120.5 as the
        // fallback.
        float gridAdWidth = gridScreenWidth - (gridDensity != 0f ? 40 * gridDensity + 0.5f : 120.5f);
        gridAdRequest.width = gridAdWidth;
        gridAdRequest.container = gridAdContainer;
        gridAdLoader.loadAd((FragmentActivity) itemView.getContext(), gridAdRequest,new GridAdListener(this));
    }

    @Override
    public void refresh(Object data, int index) {
        AlmanacAdapter.AlmanacItem almanacItem = (AlmanacAdapter.AlmanacItem) data;
        
    }
}
