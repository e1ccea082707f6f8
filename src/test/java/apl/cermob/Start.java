/*
 * Runs the app's start by hand and prints what it produced, with no assertions. It starts the
 * notification server and optionally writes the user id given by -Dusuario. It then sets up main
 * and passes the service intent main started to AppTest.poll, so alarme gets the same intent it
 * would get in the app. After stopping the server it prints the B4A log, notification 1 if posted
 * with its URL, and the next poll's time.
 */
package apl.cermob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.NotificationServer;

/** The app's start under Robolectric, left out of the tests: mvn -q test -Dtest=Start [-Dusuario=id] */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        HttpServer server = NotificationServer.start(Paths.get("stubs/server/usuarios.json"));
        // Written before main starts alarme, so the poll asks for this user; without it the app's
        // default user is polled.
        if (System.getProperty("usuario") != null)
            Files.writeString(AppTest.app().getFilesDir().toPath().resolve("usuario.dat"), System.getProperty("usuario"));
        Robolectric.buildActivity(main.class).setup();
        // Reusing the intent main started makes alarme start exactly as the activity would start
        // it.
        AppTest.poll(shadowOf(AppTest.app()).getNextStartedService(), NotificationServer.base(server));
        server.stop(0);
        ShadowLog.getLogsForTag("B4A").forEach(l -> System.out.println("log: " + l.msg));
        Notification n = AppTest.notification();
        if (n != null)
            System.out.println("notification 1: " + n.extras.getString(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getString(Notification.EXTRA_TEXT) + " (" + main._url_notificacao + ")");
        // Date.toString prints the trigger in the JVM's local time zone.
        System.out.println("next poll: " + new java.util.Date(AppTest.alarms().peekNextScheduledAlarm().getTriggerAtMs()));
    }
}
