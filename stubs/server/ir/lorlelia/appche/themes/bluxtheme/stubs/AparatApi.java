// Stand-in for Aparat's video API (videoshow/videohash/<uid>): answers {videoshow:{file_link}} for the
// videos it holds and an error (404, {error}) for any other uid.
package ir.lorlelia.appche.themes.bluxtheme.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AparatApi implements HttpHandler {

    public static final AparatApi INSTANCE = new AparatApi();

    private final Map<String, String> fileLinks = new ConcurrentHashMap<>();

    public void addVideo(String uid, String fileLink) {
        fileLinks.put(uid, fileLink);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String uid = path.substring(path.lastIndexOf('/') + 1);
        String fileLink = fileLinks.get(uid);
        int status = fileLink == null ? 404 : 200;
        byte[] body;
        try {
            body = (fileLink == null
                    ? new JSONObject().put("error", "video not found")
                    : new JSONObject().put("videoshow", new JSONObject().put("uid", uid).put("file_link", fileLink))
            ).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
