package app.ad.tracking;

/**
 * A click on an ad view, in dp: the view's size and place, where the finger went down and up.
 */
public class ClickInfo {
    public float width;
    public float height;
    public float adX;
    public float adY;
    public float downX;
    public float downY;
    public float upX;
    public float upY;
}
