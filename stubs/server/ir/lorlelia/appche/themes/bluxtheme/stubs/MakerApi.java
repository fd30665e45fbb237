// Stand-in for the maker's web API (SubmitMe.php, AppShouldBlock.php, SubmitPayment.php).
// It reads the POST form fields the app sends, registers devices, answers an app's block state from the
// blocks a test sets, and stores the payments it receives; a request it can't serve gets status ERROR.
package ir.lorlelia.appche.themes.bluxtheme.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DeviceCodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MakerApi implements HttpHandler {

    public static final MakerApi INSTANCE = new MakerApi();

    private static final Map<String, List<String>> FIELDS = Map.of(
            "SubmitMe.php", List.of("appDbId", "device", "versionCode", "key"),
            "AppShouldBlock.php", List.of("appDbId", "myDbId", "versionCode", "key"),
            "SubmitPayment.php", List.of("appDbId", "myDbId", "payments", "versionCode", "key"));

    private final Map<String, String> devices = new HashMap<>(); // myDbId -> appDbId
    private final Set<String> blocked = new HashSet<>();
    private final Map<String, List<JSONObject>> payments = new HashMap<>();
    private volatile boolean down;

    /** The maker blocks or unblocks an app. */
    public synchronized void block(String appDbId, boolean block) {
        if (block) {
            blocked.add(appDbId);
        } else {
            blocked.remove(appDbId);
        }
    }

    /** Takes the server off the network (connections are dropped) or back on. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public synchronized List<JSONObject> payments(String appDbId) {
        return payments.getOrDefault(appDbId, List.of());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/AppcheApis/".length());
        if (down || !FIELDS.containsKey(page)) {
            if (!down) {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close(); // down: the connection drops, as with no server
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            // the app sends null_fd12_1 for a value it doesn't have
            if (field.length == 2 && !field[1].equals("null_fd12_1")) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        try {
            body = answer(page, form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            body = error("bad payments: " + e.getMessage(), "MK4").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String page, Map<String, String> form) throws JSONException {
        for (String field : FIELDS.get(page)) {
            if (!form.containsKey(field)) {
                return error("missing field " + field, "MK1");
            }
        }
        if (!decrypts(form.get("key"))) {
            return error("bad key", "MK2");
        }
        String appDbId = form.get("appDbId");
        if (page.equals("SubmitMe.php")) {
            String myDbId = "" + (devices.size() + 1);
            devices.put(myDbId, appDbId);
            return new JSONObject(Map.of("status", "SUCCESS", "myDbId", myDbId));
        }
        if (!appDbId.equals(devices.get(form.get("myDbId")))) {
            return error("unknown device", "MK3");
        }
        if (page.equals("AppShouldBlock.php")) {
            return new JSONObject(Map.of("status", "SUCCESS", "block", blocked.contains(appDbId) ? "blockit" : "noBlock"));
        }
        JSONArray received = new JSONArray(form.get("payments"));
        JSONArray stored = new JSONArray();
        for (int i = 0; i < received.length(); i++) {
            JSONObject payment = received.getJSONObject(i);
            payments.computeIfAbsent(appDbId, id -> new ArrayList<>()).add(payment);
            stored.put(new JSONObject(Map.of("id", payment.getLong("id"), "status", "yes")));
        }
        return new JSONObject(Map.of("status", "SUCCESS", "data", stored));
    }

    private static JSONObject error(String msg, String code) {
        return new JSONObject(Map.of("status", "ERROR", "msg", msg, "code", code));
    }

    // key is the app's time code: AES/ECB/PKCS5 with the key DeviceCodeUtil.buildKey() decodes
    private static boolean decrypts(String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DeviceCodeUtil.buildKey().getBytes(), "AES"));
            cipher.doFinal(Base64.getDecoder().decode(key));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
