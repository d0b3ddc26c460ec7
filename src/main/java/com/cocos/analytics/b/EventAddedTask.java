package com.cocos.analytics.b;

/**
 * The task queued after each addEvent: it hands the buffer on at once, as the 30 s task does.
 */
final class EventAddedTask extends CheckUploadTask {
    EventAddedTask(AnalyticsLogManager manager) {
        super(manager);
    }
}
