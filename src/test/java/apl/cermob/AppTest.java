/*
 * Drives the app's modules under Robolectric against a local NotificationServer that serves the
 * users in usuarios.json for the whole class. Each test starts with alarme.processBA set to null,
 * so alarme begins as a fresh process. The poll helper creates and starts alarme with a given
 * server URL, then runs the main looper until the next poll is scheduled. Tests check that main
 * starts alarme, that a poll posts the notification and schedules the next one, that a failure is
 * logged with a longer retry, that the alarm restarts alarme, that destroy cancels the
 * notification, that a tap opens the URL, and how cermobresultset parses input.
 */
package apl.cermob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import anywheresoftware.b4a.BA;
import server.NotificationServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class; base(server) turns its port into the poll URL.
        server = NotificationServer.start(Paths.get("stubs/server/usuarios.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void newProcess() {
        // processBA is static and would otherwise carry over between tests; read() below also
        // overwrites it.
        alarme.processBA = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** alarme's create, its server set to url, and its start, with the main looper run until the next poll is scheduled */
    static ServiceController<alarme> poll(Intent intent, String url) throws InterruptedException {
        ServiceController<alarme> service = Robolectric.buildService(alarme.class, intent).create();
        // Set between create and the start command, so the poll that the start triggers goes to
        // this server.
        alarme._serverurl = url;
        service.startCommand(0, 1);
        // The download runs on its own thread and completes through a post to the main looper. The
        // loop therefore alternates idling the looper with 10 ms sleeps until an alarm is
        // scheduled, and gives up after 1000 rounds, about 10 s.
        for (int i = 0; i < 1000 && alarms().peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return service;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    static Notification notification() {
        // Notification id 1; null when none is posted or it was cancelled.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void mainStartsAlarme() {
        Robolectric.buildActivity(main.class).setup();
        assertEquals(alarme.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pollPostsTheUsersNotificationAndSchedulesTheNext() throws Exception {
        // The user id that the poll reads; usuarios.json holds a row for it.
        Files.writeString(app().getFilesDir().toPath().resolve("usuario.dat"), "12345678901234");
        long now = System.currentTimeMillis();
        poll(null, NotificationServer.base(server));
        Notification n = notification();
        assertEquals("Certidão pronta", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sua certidão já pode ser retirada", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getSmallIcon());
        assertEquals("https://server.example/certidao/12345678901234", main._url_notificacao);
        // The next poll must fall about 60 s after now, within 5 s. For example, a trigger at now
        // + 61 000 ms passes, and one at now + 66 000 ms fails.
        assertEquals(60_000, alarms().peekNextScheduledAlarm().getTriggerAtMs() - now, 5_000);
    }

    @Test
    public void failedPollLogsAndPollsAgainIn300s() throws Exception {
        long now = System.currentTimeMillis();
        // Swapping /sp2/ for /nada/ requests a path the server has no context for, so the download
        // fails.
        poll(null, NotificationServer.base(server).replace("/sp2/", "/nada/"));
        assertNull(notification());
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith("Error Job: ")));
        assertEquals(300_000, alarms().peekNextScheduledAlarm().getTriggerAtMs() - now, 5_000);
    }

    @Test
    public void alarmStartsAlarmeAgain() throws Exception {
        poll(null, NotificationServer.base(server));
        // Cleared so that the service checked next is the one the alarm starts, not the one the
        // poll started.
        shadowOf(app()).clearStartedServices();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Idling delivers the alarm's broadcast, whose receiver starts alarme again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alarme.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void destroyCancelsTheNotification() throws Exception {
        ServiceController<alarme> service = poll(null, NotificationServer.base(server));
        // without usuario.dat the poll asks for user 00000000000000
        assertEquals("Cadastre-se para receber avisos", notification().extras.getString(Notification.EXTRA_TEXT));
        // Destroying the service must remove notification 1.
        service.destroy();
        assertNull(notification());
    }

    @Test
    public void tapOpensTheNotificationsUrl() {
        // Set before the activity is built, so the onResume that setup runs finds it.
        main._url_notificacao = "https://server.example/certidao/1";
        Intent view = shadowOf(Robolectric.buildActivity(main.class).setup().get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://server.example/certidao/1", view.getDataString());
        assertEquals("", main._url_notificacao);
    }

    static cermobresultset read(String input) throws Exception {
        cermobresultset rs = new cermobresultset();
        // Builds a fresh process BA, stores it in alarme.processBA, and initializes the result set
        // from the input with it.
        rs._initialize(alarme.processBA = new BA(app(), null, null, "apl.cermob", "apl.cermob.alarme"), input);
        return rs;
    }

    static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void resultSetReadsRowsAndMovesWithinTheirEnds() throws Exception {
        // Two rows: n is the number 1 in the first and the string "2" in the second, yet both read
        // as ints.
        cermobresultset rs = read(encode("{\"data\":[{\"title\":\"a\",\"n\":1},{\"title\":\"b\",\"n\":\"2\"}]}"));
        assertEquals(2, rs._rowcount);
        assertEquals("a", rs._getstring("title"));
        assertEquals(1, rs._getint("n"));
        // A missing key reads as "" without raising the error flag.
        assertEquals("", rs._getstring("url"));
        assertFalse(rs._consumeerror());
        // A missing key read as an int gives 0 and raises the error flag, which the next line
        // consumes.
        assertEquals(0, rs._getint("url"));
        assertTrue(rs._consumeerror());
        // Moving before the first row is an error; the second consumeerror returns false, so
        // consuming clears the flag.
        rs._previous();
        assertTrue(rs._consumeerror());
        assertFalse(rs._consumeerror());
        // From row 0, the first next reaches row 1 and the second would go past the end: that is
        // an error, and the cursor stays on row 1, as the "b" read shows.
        rs._next();
        rs._next();
        assertTrue(rs._consumeerror());
        assertEquals("b", rs._getstring("title"));
        assertEquals(2, rs._getint("n"));
    }

    @Test
    public void resultSetOfInputThatIsNotBase64JsonIsAnErrorWithNoRows() throws Exception {
        // Two bad inputs: text that is not Base64, and valid Base64 of truncated JSON.
        for (String input : new String[] {"não é base64", encode("{\"data\":[")}) {
            cermobresultset rs = read(input);
            assertTrue(rs._consumeerror());
            assertEquals(0, rs._rowcount);
        }
        // The same bad input through alarme's notification handler is reported in the B4A log
        // instead of being thrown.
        alarme._processnotification("não é base64");
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith("Notifica: ResultError - ")));
    }
}
