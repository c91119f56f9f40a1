/*
 * Operation ad callback that OperationGridAdViewHolder passes to its loader; it stores no
 * reference to the holder and leaves every view unchanged on each event.
 */
package almanac.viewholder;

import androidx.annotation.Nullable;

import app.ad.callback.TemplateAdCallback;

public class OperationAdListener implements TemplateAdCallback{

    public OperationAdListener(OperationGridAdViewHolder holder){
         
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
