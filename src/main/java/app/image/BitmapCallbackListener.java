/*
 * Adapts a Glide request listener to a Kotlin callback. A successful load passes the bitmap, and a
 * failed load passes null. Both methods leave the rest of the request to Glide.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands a downloaded bitmap (or null when the download fails) to a callback.
 */
public class BitmapCallbackListener implements RequestListener<Bitmap> {

    private final Function1<Bitmap, Unit> callback;

    public BitmapCallbackListener(Function1<Bitmap, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        callback.invoke(null);
        // Returning false lets Glide continue its normal failure handling, such as showing the
        // error placeholder on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        callback.invoke(resource);
        // Returning false lets Glide still deliver the bitmap to the target after the callback
        // runs.
        return false;
    }
}
