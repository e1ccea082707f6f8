// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Fixed at 1 in this stub, unlike B4A, where Density is the device's screen scale.
     */
    public static float Density = 1;

    public static void LogImpl(String id, String msg, int color) {
        Log.i("B4A", msg);
    }

    public static Exception LastException(BA ba) {
        return ba.processBA.lastException;
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.processBA.waiting.add(new Object[] {event, sender, rs});
    }

    /** starts the service at that time through its receiver, service$service_BR */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        alarms().set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, receiverIntent(service));
    }

    public static void CancelScheduledService(BA ba, Object service) throws ClassNotFoundException {
        alarms().cancel(receiverIntent(service));
    }

    private static AlarmManager alarms() {
        return (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent receiverIntent(Object service) throws ClassNotFoundException {
        Class<?> c = (Class<?>) service;
        Class<?> receiver = Class.forName(c.getName() + "$" + c.getSimpleName() + "_BR");
        return PendingIntent.getBroadcast(BA.applicationContext, 1, new Intent(BA.applicationContext, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class File {
        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }

        public static boolean Exists(String dir, String name) {
            return new java.io.File(dir, name).exists();
        }

        public static String ReadString(String dir, String name) throws java.io.IOException {
            return new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, name).toPath()), "UTF8");
        }
    }

    public static class DateTime {
        public static final long TicksPerSecond = 1000;

        public static long getNow() {
            return System.currentTimeMillis();
        }
    }
}
