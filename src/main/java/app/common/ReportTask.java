package app.common;

/**
 * Sends the manager's waiting statistics (the second argument is not used).
 */
public class ReportTask implements Runnable {
    private final ReportManager manager;

    public ReportTask(ReportManager manager, Object extra) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.send();
    }
}
