package ad.util.task;

import ad.util.AdLog;

/**
 * A Runnable whose failure is logged (under tag, with errorMsg) instead of thrown.
 */
public abstract class SafeRunnable implements Runnable {
    private final String tag;
    private final String errorMsg;

    public SafeRunnable(String tag, String errorMsg) {
        this.tag = tag;
        this.errorMsg = errorMsg;
    }

    public abstract void runSafely() throws Exception;

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Exception e) {
            AdLog.error(tag, errorMsg, e);
        }
    }
}
