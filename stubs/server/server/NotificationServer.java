// Stand-in for the notification server that alarme._serverurl names: GET /sp2/?&id=..&c=<hex of notificacao('<user>')>
// answers Base64 of {"data":[the user's row in the data file]}, or nothing when the user has none.
package server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationServer {
    private static final Pattern CALL = Pattern.compile("notificacao\\('(.*)'\\)");

    public static HttpServer start(Path data) throws Exception {
        JSONObject users = new JSONObject(Files.readString(data));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sp2/", exchange -> {
            String call = "";
            for (String p : exchange.getRequestURI().getRawQuery().split("&"))
                if (p.startsWith("c="))
                    call = new String(HexFormat.of().parseHex(p.substring(2)), StandardCharsets.UTF_8);
            Matcher m = CALL.matcher(call);
            JSONObject row = m.matches() ? users.optJSONObject(m.group(1)) : null;
            byte[] body = row == null ? new byte[0]
                    : Base64.getEncoder().encode(("{\"data\":[" + row + "]}").getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(m.matches() ? 200 : 400, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sp2/?";
    }
}
