/*
 * Unlike the real servers, every answer here comes from local files, read again on each request,
 * so edits to the videos folder or data file take effect without a restart. Any install report is
 * accepted, kept only in memory and answered with installed true. The video reply carries just
 * video_url, display_url and title under graphql.shortcode_media. Only the last path segment after
 * /media/ is used, so just files lying directly in the videos folder can be fetched. Any exception
 * becomes a 500 whose body is the exception's text.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to, which can't be reached from here; stubs/hosts points
 * their names at this machine, port 443, with the certificate that build-res.sh makes.
 * <ul>
 * <li>the video site: GET /tv/&lt;code&gt;/?__a=1 answers from the videos folder (&lt;code&gt;.mp4, with an
 * optional &lt;code&gt;.txt title and &lt;code&gt;.jpg thumbnail beside it), 404 for an unknown code;
 * GET /media/&lt;file&gt; serves the folder's files with their length;</li>
 * <li>the app backend: POST /api/applications/config (analytics_id), /install (recorded),
 * /update (data: promo_banner_1 and version_code), answered from the data file.</li>
 * </ul>
 */
public class StandInServer {
    private static final String SITE = "https://www.instagram.com";
    private final File videos;
    private final File data;
    private final List<Map<String, String>> installs = new ArrayList<>();
    private HttpsServer server;

    public StandInServer(File videos, File data) {
        this.videos = videos;
        this.data = data;
    }

    public void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/test-server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of each install report received, in order. */
    public synchronized List<Map<String, String>> installs() {
        return new ArrayList<>(installs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/tv/")) {
                video(exchange, path.substring(4).replace("/", ""));
            } else if (path.startsWith("/media/")) {
                send(exchange, 200, new File(videos, new File(path).getName()));
            } else if (path.startsWith("/api/applications/")) {
                backend(exchange, path.substring(18), body);
            } else {
                send(exchange, 404, "");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private void video(HttpExchange exchange, String code) throws Exception {
        File video = new File(videos, code + ".mp4");
        if (!video.isFile()) {
            send(exchange, 404, "");
            return;
        }
        File title = new File(videos, code + ".txt");
        File thumbnail = new File(videos, code + ".jpg");
        JSONObject media = new JSONObject()
                .put("video_url", SITE + "/media/" + video.getName())
                .put("display_url", thumbnail.isFile() ? SITE + "/media/" + thumbnail.getName() : "")
                .put("title", title.isFile() ? new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim() : "");
        send(exchange, 200, new JSONObject().put("graphql", new JSONObject().put("shortcode_media", media)).toString());
    }

    private void backend(HttpExchange exchange, String call, String body) throws Exception {
        JSONObject backend = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        if (call.equals("config")) {
            send(exchange, 200, new JSONObject().put("analytics_id", backend.getString("analytics_id")).toString());
        } else if (call.equals("install")) {
            Map<String, String> fields = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            synchronized (this) {
                installs.add(fields);
            }
            send(exchange, 200, new JSONObject().put("installed", true).toString());
        } else if (call.equals("update")) {
            JSONObject update = new JSONObject()
                    .put("version_code", backend.getInt("version_code"))
                    .put("promo_banner_1", backend.getJSONObject("promo_banner_1"));
            send(exchange, 200, new JSONObject().put("data", update).toString());
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        exchange.sendResponseHeaders(status, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
