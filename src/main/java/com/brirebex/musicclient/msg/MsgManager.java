/*
 * Drives periodic message pulls from static state. Each pull is an alarm that starts MsgService
 * with the pullMsg action. Every finished pull schedules the next one, with a delay that depends
 * on the polling mode and on whether any activity is visible. Listeners are notified only after a
 * pull that brought something new. While a request is in flight, suspendPulls makes schedulePull
 * do nothing until onPullFinished clears the flag.
 */
package com.brirebex.musicclient.msg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirebex.musicclient.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgManager {
    private static boolean pullSuspended = false;
    private static boolean fastPolling = false;

    private static List<MsgUpdateListener> listeners;
    /**
     * Activities started and not yet stopped; a nonzero count selects the one-minute delay.
     */
    private static int activityCount;

    public static void stopFastPolling() {
        fastPolling = false;
    }

    public static void startFastPolling(Context context) {
        fastPolling = true;
        scheduleAlarm(context, 0);
    }

    public static void schedulePull(Context context, long delay) {
        if (!pullSuspended) {
            LogUtil.error("MsgManager", "Request pull msg delay:" + delay);
            scheduleAlarm(context, delay);
        }
    }

    public static void onPullFinished(Context context, boolean haveNew) {
        pullSuspended = false;
        if (haveNew && listeners != null) {
            for (MsgUpdateListener listener : listeners) {
                listener.onMsgUpdated();
            }
        }
        scheduleAlarm(context, nextPullDelay());
    }

    public static void addListener(MsgUpdateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<MsgUpdateListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(MsgUpdateListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void onActivityStarted(Context context) {
        activityCount++;

        LogUtil.error("MsgManager", "mCurrentActivityCount = " + activityCount);
        // Only the first visible activity, when the count goes from 0 to 1, triggers an immediate
        // pull; later ones only raise the count.
        if (activityCount == 1) {
            scheduleAlarm(context, 0);
        }
    }

    public static void onActivityStopped() {
        activityCount--;
        LogUtil.error("MsgManager", "mCurrentActivityCount = " + activityCount);
    }

    public static void suspendPulls() {
        pullSuspended = true;
    }

    private static void scheduleAlarm(Context context, long delay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MsgService.class);
        intent.setAction("pullMsg");
        // Request code 0, the same intent and FLAG_UPDATE_CURRENT yield the same PendingIntent
        // each time, so a new alarm replaces a pending one rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC uses wall-clock time and does not wake the device, so a pull that falls due during
        // sleep waits until the device wakes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
        LogUtil.error("MsgManager", "set alarm after " + delay + " ms");
    }

    // Poll often in fast mode, less while an activity is visible, rarely in background
    private static long nextPullDelay() {
        if (fastPolling) {
            return 5 * 1000;
        } else {
            // For example, fast mode gives 5,000 ms, an activity on screen gives 60,000 ms, and
            // otherwise the delay is 1,800,000 ms, which is 30 minutes.
            return activityCount > 0 ? 60 * 1000 : 30 * 60 * 1000;
        }
    }
}
