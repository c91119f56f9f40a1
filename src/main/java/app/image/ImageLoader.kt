/*
 * Loads an image from a URL or a drawable resource into an ImageView through Glide, and does
 * nothing when the view is null.
 */
package app.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoader {

    @JvmStatic
    fun load(imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(imageView).load(url).into(imageView)
    }

    @JvmStatic
    fun loadResource(imageView: ImageView?, @DrawableRes resId: Int) {
        imageView ?: return
        Glide.with(imageView).load(resId).into(imageView)
    }
}
