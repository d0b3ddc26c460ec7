package com.cocos.analytics.b;

/**
 * The 60 s task: adds a heartbeat event while the heartbeat is started.
 */
final class HeartbeatTask implements Runnable {
    private final AnalyticsLogManager manager;

    HeartbeatTask(AnalyticsLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AnalyticsLogManager.sendHeartbeat(manager);
    }
}
