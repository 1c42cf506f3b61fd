// Stands in for the house-ad server (HOST_URL of AdViewExitActivity and AdViewInterstitialActivity):
// serves stubs/adservice/{exit,interstitial}.json and icon.png, and counts updatecount.php clicks.
package ralsator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HouseAdServer {
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs", "adservice");
    private final HttpServer http;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    private HouseAdServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve("getadexit.php", "exit.json", "application/json");
        serve("getadinterstitial.php", "interstitial.json", "application/json");
        serve("icon.png", "icon.png", "image/png");
        http.createContext("/thug_adservice/updatecount.php", ex -> {
            String pkg = param(new String(readAll(ex), StandardCharsets.UTF_8), "clickedpackagename");
            if (pkg != null) clicks.merge(pkg, 1, Integer::sum);
            send(ex, "{\"success\":1}".getBytes(StandardCharsets.UTF_8), "application/json");
        });
        http.start();
    }

    /** Listens on 127.0.0.1:80, the port HOST_URL implies. */
    public static HouseAdServer start() throws IOException {
        return new HouseAdServer(80);
    }

    public int clicks(String pkg) {
        return clicks.getOrDefault(pkg, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(String path, String file, String type) throws IOException {
        byte[] body = Files.readAllBytes(DATA.resolve(file));
        http.createContext("/thug_adservice/" + path, ex -> send(ex, body, type));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String param(String form, String name) throws UnsupportedEncodingException {
        for (String kv : form.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2 && URLDecoder.decode(p[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(p[1], "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
