// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

/** a notification, posted through NotificationManager on the app's channel */
public class NotificationWrapper {
    private Notification.Builder builder;

    public void Initialize() {
        manager().createNotificationChannel(new NotificationChannel("cermob", "cermob", NotificationManager.IMPORTANCE_DEFAULT));
        builder = new Notification.Builder(BA.applicationContext, "cermob");
    }

    /** the drawable of that name */
    public void setIcon(String name) {
        Context c = BA.applicationContext;
        builder.setSmallIcon(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
    }

    /** a tap opens the activity */
    public void SetInfo2New(BA ba, CharSequence title, CharSequence body, CharSequence info, Object activity) {
        Context c = BA.applicationContext;
        // The third argument goes only into the content info, not into the tap intent. In B4A,
        // SetInfo2New passes it as the tag that the opened activity can read.
        builder.setContentTitle(title).setContentText(body).setContentInfo(info).setContentIntent(PendingIntent.getActivity(c, 0,
                new Intent(c, (Class<?>) activity), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public void setOnGoingEvent(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void Notify(int id) {
        manager().notify(id, builder.build());
    }

    public void Cancel(int id) {
        manager().cancel(id);
    }

    private static NotificationManager manager() {
        return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
