package com.cocos.analytics.b;

/**
 * The 60 s task: adds a heartbeat event while the heartbeat is started.
 */
final class c implements Runnable {
    private final AnalyticsLogManager a;

    c(AnalyticsLogManager manager) {
        this.a = manager;
    }

    @Override
    public void run() {
        AnalyticsLogManager.sendHeartbeat(a);
    }
}
