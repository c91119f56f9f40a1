package app.image

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {

    @JvmStatic
    fun load(imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(imageView).load(url).into(imageView)
    }
}
