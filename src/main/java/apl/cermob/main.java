/*
 * Serves as the app's entry activity: creating it starts the alarme service. Each resume opens the
 * URL that a notification left in _url_notificacao, then empties that field so the URL opens only
 * once.
 */
package apl.cermob;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class main extends Activity {
    public static String _url_notificacao = "";

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the activity, not only the first one.
        startService(new Intent(this, alarme.class));
    }
    @Override
    public void onResume() {
        super.onResume();
        // a tap on the notification brings the user here: open its URL
        if (_url_notificacao.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url_notificacao)));
            // Cleared after opening, so a later resume without a new notification opens nothing.
            _url_notificacao = "";
        }
    }
    public static Class<?> getObject() {
		return main.class;
	}
    public static void initializeProcessGlobals() {
        try {
            // Checked exceptions from alarme's process globals are rethrown unchecked.
            alarme._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
