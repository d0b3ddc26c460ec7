/*
 * Schedules local notifications through AlarmManager and posts them when the alarm broadcast
 * arrives. SetMessage parses a JSON message, registers a broadcast alarm keyed by the message's
 * id, records that id in the static alarmIds set and in shared preferences, then echoes the
 * message to the script side through SDKHandleClass.clientCall. When the alarm fires, onReceive
 * re-parses the stored message and posts a notification under the same id that reopens the
 * activity. cancelAll clears shown notifications, cancels every alarm whose id was saved in
 * preferences, and empties both the set and the stored list. init must run first, because every
 * path uses the static activity.
 */
package com.quadador.coinbeachi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tencent.tmgp.jinbidaheng.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationClass extends BroadcastReceiver{
    /**
     * Set by init and used as the context for system services, alarms and notifications; onReceive
     * posts nothing while it is null, as in a process where init has not run.
     */
    static Activity activity;
    static final String sID = "channel_1";
    static final String sName = "Coin Beach";
    /**
     * Created lazily in onReceive on API 26+ and kept for the rest of the process, so the channel
     * is registered once.
     */
    static NotificationChannel channel;
    
    
    /**
     * Cancelling right after storing the activity means each start of the app begins with no
     * pending alarms or shown notifications.
     */
    public static void init(Activity activity) {
        NotificationClass.activity = activity;
        
        cancelAll();
    }
    
    public static void Init(String msg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
        
        
        
        SDKHandleClass.clientCall(paramDic);
    }
    
    
    /**
     * Expects an integer "id" and a numeric "time" in seconds; for example, time 3600 sets the
     * alarm to one hour after this call. An id that does not parse as an Integer fails the cast.
     */
    public static void SetMessage(String msg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
        int id = (int)paramDic.get("id");
        long time = ((Number)paramDic.get("time")).longValue();
        
        AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, NotificationClass.class);
        // The whole JSON message travels as the extra, so onReceive can read the title and message
        // when the alarm fires.
        intent.putExtra("NotificationClass_param", msg);
        
        // The id is the request code, so scheduling the same id again yields a matching
        // PendingIntent whose extra FLAG_UPDATE_CURRENT replaces, and the alarm set with it
        // replaces the earlier one.
        PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    
        // A HashSet, so rescheduling an id adds no duplicate.
        alarmIds.add(String.valueOf(id));
        
        SharedPreferences pref =
                activity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // The stored set is overwritten from alarmIds, so it lists only ids scheduled since the
        // last cancelAll.
        edit.putStringSet("KEY_ALARM_ID", new HashSet<>(alarmIds));
        // commit writes synchronously, so the ids are on disk before the alarm is set.
        edit.commit();
        
        // Below API 23 it uses set, which the system may deliver later than requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExact(AlarmManager.RTC_WAKEUP
                    , System.currentTimeMillis() + time * 1000, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000, sender);
        }
    
        SDKHandleClass.clientCall(paramDic);
    }
    


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (activity == null) return;
    
    
        String param = intent.getStringExtra("NotificationClass_param");
        if (param == null || param.isEmpty()) return;
    
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(param);
        // The same id used for scheduling becomes the notification id, so a second alarm with that
        // id replaces the shown notification.
        int id = (int)paramDic.get("id");
        String title = (String)paramDic.get("title");
        String message = (String)paramDic.get("message");
        long time = ((Number)paramDic.get("time")).longValue();
        
        
    
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Fixed request code 1 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent that relaunches the activity's current intent.
        Intent mainIntent = activity.getIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                // sID must match the id given to the builder below, or the notification would
                // target an unregistered channel.
                channel = new NotificationChannel(sID,
                        sName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(activity, sID);
        } else {
            // Before API 26 notifications have no channel, so the plain builder is used.
            builder = new Notification.Builder(activity);
        }
        
        Notification notification =
                builder.setContentTitle(title)
                        .setContentText(message)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launche_round)
                        .setLargeIcon(
                BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setNumber(1)
                        .build();
        manager.notify(id, notification);
    }
    
    /**
     * Bridge entry point: cancels everything, then echoes the message back.
     */
    public static void CancelAll(String msg){

                Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
                NotificationClass.cancelAll();
        
                SDKHandleClass.clientCall(paramDic);

    }
    
    
    /**
     * In-memory copy of scheduled ids; it starts empty whenever the class loads, which is why
     * cancelAll reads the persisted set instead.
     */
    static Set<String> alarmIds = new HashSet<>();
    public static void cancelAll() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll(); // 전체 이벤트 취소
        
        AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        
        SharedPreferences pref =
                activity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);

        Set<String> ids = pref.getStringSet("KEY_ALARM_ID", null);
        if (ids != null) {
            for (String id : ids) {
                // The intent carries no extra, but PendingIntent matching ignores extras, so with
                // the same request code it matches the alarm scheduled in SetMessage.
                Intent intent = new Intent(activity, NotificationClass.class);
        
                // Stored ids come from String.valueOf(int) in SetMessage, so they parse back to
                // the original request codes.
                PendingIntent sender = PendingIntent.getBroadcast(activity, Integer.valueOf(id), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                
                am.cancel(sender);
            }
        }
        // Clearing the set and writing it back leaves an empty stored list, so a later cancelAll
        // cancels nothing twice.
        alarmIds.clear();
        SharedPreferences.Editor edit = pref.edit();
        edit.putStringSet("KEY_ALARM_ID", new HashSet<>(alarmIds));
        edit.commit();
    }
    
        
}
