// Stand-in for the card API (<base>/API/api_card.php), whose real host can't be had here: a small
// server on 127.0.0.1 that answers each request_for of the card API from its data file
// stubs/cards.json, for the id (or mobile and password) it is sent. Tests and the start use it.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardApi {
    private static String base;

    // Starts the server once on a free port and returns its API folder, "http://127.0.0.1:PORT/API/"
    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        JSONArray users = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cards.json")),
                StandardCharsets.UTF_8)).getJSONArray("users");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/API/api_card.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] body;
            try {
                body = answer(users, form).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                body = "{\"success\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/API/";
        return base;
    }

    static JSONObject answer(JSONArray users, Map<String, String> form) throws JSONException {
        String request = String.valueOf(form.get("request_for"));
        boolean login = request.equals("login");
        JSONObject user = null;
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (login ? u.getString("mobile").equals(form.get("mobile")) && u.getString("password").equals(form.get("password"))
                    : u.getString("id").equals(form.get("id"))) {
                user = u;
            }
        }
        JSONObject out = new JSONObject().put("success", "0");
        if (user == null) {
            return login ? out.put("message", "Invalid mobile or password") : out;
        }
        switch (request) {
            case "login":
                return out.put("success", "1").put("user_id", user.getString("id"));
            case "getreviewcount":
                return out.put("success", "1").put("review", String.valueOf(user.getJSONArray("reviews").length()));
            case "getinquirycount":
                return out.put("success", "1").put("inquiry", String.valueOf(user.getJSONArray("inquiries").length()));
            case "getadsdata":
                for (String key : new String[]{"views", "date1", "domain", "link_name", "share_massage"}) {
                    out.put(key, user.getString(key));
                }
                return out.put("success", "1");
            case "getreview":
            case "getinquiry":
                JSONArray list = user.getJSONArray(request.equals("getreview") ? "reviews" : "inquiries");
                for (int i = 0; i < list.length(); i++) {
                    out.put(String.valueOf(i + 1), list.get(i));
                }
                return out.put("success", list.length() > 0 ? "1" : "0");
            default:
                return out;
        }
    }
}
