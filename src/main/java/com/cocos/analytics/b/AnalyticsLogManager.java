/*
 * Buffers analytics events in memory, moves them into EventStore and hands stored records to a
 * single-thread upload executor. The constructor starts one scheduler thread that runs
 * CheckUploadTask every 30 seconds and HeartbeatTask every 60 seconds, and addEvent queues an
 * extra check on that same thread. checkAndUploadLog opens the store if needed, drains the pending
 * JSONArray under a static lock, and submits an UploadTask only when records exist. Heartbeat
 * events are added only while heartbeatEnabled is set.
 */
package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.AnalyticsEvent;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.AnalyticsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class AnalyticsLogManager {
	/**
	 * Static, so one lock guards the pending buffer of every instance; addEvent appends and
	 * flushPendingEvents drains and replaces the array only while holding it.
	 */
	private static final Object LOCK = new Object();
	private ScheduledExecutorService scheduler = null;
	ExecutorService uploadExecutor = null;
	/**
	 * Stays null until the first upload is submitted; checkAndUploadLog treats null the same as a
	 * finished task.
	 */
	Future uploadTask = null;
	private JSONArray pendingEvents;

	boolean heartbeatEnabled = false;

	public AnalyticsLogManager(){
		this.pendingEvents = new JSONArray();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Both tasks use fixed delay, so each next run is timed from the end of the previous one.
		// Because they share one thread, a check and a heartbeat never run at the same time.
		scheduler.scheduleWithFixedDelay(new CheckUploadTask(this),30, 30, TimeUnit.SECONDS);
		scheduler.scheduleWithFixedDelay(new HeartbeatTask(this),60,60, TimeUnit.SECONDS);

		this.uploadExecutor =  Executors.newSingleThreadExecutor();
	}

	// Flushes pending events to the database and starts an upload if records are waiting and no upload is running
	static void checkAndUploadLog(AnalyticsLogManager manager) {
		AnalyticsLog.d("checkAndUploadLog");
		if (CAAgent.isInited()) {
			if (!EventStore.isOpen()) {
				EventStore.open();
			}
			if (!EventStore.isOpen()) {
				AnalyticsLog.e("checkAndUploadLog, database is not open!");
				return;
			}
			manager.flushPendingEvents();
			// A new upload starts only when the store holds records and no earlier upload task is
			// still running, so uploads never overlap.
			if (EventStore.count() != 0 && (manager.uploadTask == null || manager.uploadTask.isDone())) {
				manager.uploadTask = manager.uploadExecutor.submit(new UploadTask());
			}
		}
	}

	/**
	 * If the store is closed, the record is only logged and dropped.
	 */
	private synchronized void addRecord(String paramStr,String logJson){
		if (EventStore.isOpen()) {
			EventStore.insert(paramStr,toBytes(logJson));
		} else {
			AnalyticsLog.e("addRecordToDataBase, database init failed!");
		}
	}

	/**
	 * Returns null for null input. UTF-8 is a charset every JVM must support, so the empty catch
	 * leaves null only in theory.
	 */
	private static byte[] toBytes(String logJson) {
		byte[] result = null;
		if (logJson != null) {
			try {
				result = logJson.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	static void sendHeartbeat(AnalyticsLogManager manager) {
		if (manager.heartbeatEnabled) {
			AnalyticsLog.d("send heartbeat event");
			Context context = CAAgent.sharedInstance().getContext();
			if (context != null) {
				manager.addEvent(new HeartbeatEvent(context));
			}
		}
	}

	final void flushPendingEvents() {
		if (this.pendingEvents!=null){
			synchronized (LOCK) {
				for (int i = 0;i<this.pendingEvents.length();i++){
					try {
						addRecord("userEvent",this.pendingEvents.get(i).toString());
					} catch (JSONException e) {
						AnalyticsLog.e(e);
					}
				}
				// The buffer is replaced after the loop whether or not each insert succeeded, so
				// entries that failed to serialize, or were skipped because the store was closed,
				// are discarded.
				this.pendingEvents = new JSONArray();
			}
		}
	}

	public final void destroy() {
		AnalyticsLog.d("destroy...");
		// Only flushes the buffer to the store; the scheduler and upload executor keep running.
		flushPendingEvents();
	}

	public final void addEvent(AnalyticsEvent event){
		if (this.pendingEvents!=null){
			synchronized (LOCK) {
				this.pendingEvents.put(event.toJson());
				// The check is queued on the scheduler thread, so the caller never waits for
				// database or upload work.
				scheduler.execute(new CheckUploadTask(this));
			}
		}
	}

	public final void stopHeartbeat() {
		heartbeatEnabled = false;
	}

	public final void startHeartbeat() {
		heartbeatEnabled = true;
	}

}
