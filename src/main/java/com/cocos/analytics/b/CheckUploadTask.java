package com.cocos.analytics.b;

/**
 * The 30 s task: hands the buffer on to the store and starts an upload.
 */
class CheckUploadTask implements Runnable {
    private final AnalyticsLogManager manager;

    CheckUploadTask(AnalyticsLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AnalyticsLogManager.checkAndUploadLog(manager);
    }
}
