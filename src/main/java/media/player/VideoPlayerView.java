package media.player;

import android.content.Context;
import android.widget.FrameLayout;

/** A reward-video template's player view; no template uses it yet. */
public class VideoPlayerView extends FrameLayout {

    public VideoPlayerView(Context context) {
        super(context);
    }
}
