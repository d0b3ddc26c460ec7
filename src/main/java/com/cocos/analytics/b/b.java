package com.cocos.analytics.b;

/**
 * The 30 s task: hands the buffer on to the store and starts an upload.
 */
class b implements Runnable {
    private final AnalyticsLogManager a;

    b(AnalyticsLogManager manager) {
        this.a = manager;
    }

    @Override
    public void run() {
        AnalyticsLogManager.checkAndUploadLog(a);
    }
}
