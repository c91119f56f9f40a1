/*
 * Grid ad callback that OperationGridAdViewHolder passes to its loader; it keeps no reference to
 * the holder and changes no view on any event.
 */
package almanac.viewholder;

import androidx.annotation.Nullable;

import app.ad.callback.TemplateAdCallback;

public class GridAdListener implements TemplateAdCallback{

    public GridAdListener(OperationGridAdViewHolder holder){
        
    }
    
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdError(int code, @Nullable String msg) {
        
    }

    @Override
    public void onAdDismiss() {
    }
}
