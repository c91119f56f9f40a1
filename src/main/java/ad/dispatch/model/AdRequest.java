package ad.dispatch.model;

import ad.dispatch.AdResultCallback;

/**
 * One ad-server request: the placement (upId), the ad type ("0" template, "1" native), how many
 * ads, and who gets the result.
 */
public class AdRequest {
    public AdResultCallback callback;
    public String upId;
    public String adType;
    public int adCount = 1;
}
