package com.cocos.analytics.b;

/**
 * Hands the buffer on to the store and starts an upload: every 30 s, and after each added event.
 */
final class CheckUploadTask implements Runnable {
    private final AnalyticsLogManager manager;

    CheckUploadTask(AnalyticsLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AnalyticsLogManager.checkAndUploadLog(manager);
    }
}
