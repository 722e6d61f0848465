// Back-end stand-in (test source root): an in-process HTTP server on 127.0.0.1 and a free port that
// answers the addresses of MainUrl from the seed data in stubs/server/data and its in-memory state.
// Tests and AppStart start it, point MainUrl at start()'s base address and read its state here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StubServer {

    /** One request: its form fields (query and urlencoded body together) and its headers. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        /** The file parts of a multipart body by field name. */
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    interface Route {
        JSONObject answer(Req r) throws Exception;
    }

    /** Thrown by a handler to end with the given answer (refusals). */
    static class Answer extends RuntimeException {
        final JSONObject body;

        Answer(JSONObject body) {
            super(body.toString());
            this.body = body;
        }
    }

    final Seed seed;
    final Map<String, Route> routes = new HashMap<>();
    /** The SMS gateway's stand-in: the last code sent per mobile, {code, typeId, at}. */
    final Map<String, JSONObject> sms = new ConcurrentHashMap<>();
    /** Locations reported through getRecordLocation, in arrival order. */
    final List<JSONObject> locations = Collections.synchronizedList(new ArrayList<>());
    /** Files the server hands out at files/<name> (invoice PDFs) or img/<name> (uploaded photos). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Loads the seed data from stubs/server/data (or the folder in the system property stub.data). */
    public StubServer() throws Exception {
        this(new File(System.getProperty("stub.data", "stubs/server/data")));
    }

    public StubServer(File dataDir) throws Exception {
        seed = new Seed(dataDir);
        new AccountApi(this).register(routes);
        new ShopApi(this).register(routes);
        new SiteApi(this).register(routes);
        new MeApi(this).register(routes);
        new ProductApi(this).register(routes);
        new CartApi(this).register(routes);
        new OrderApi(this).register(routes);
        new GroupApi(this).register(routes);
        new ContentApi(this).register(routes);
        new MemberApi(this).register(routes);
    }

    /** Starts on 127.0.0.1 and a free port; returns the base address, e.g. http://127.0.0.1:40123/ */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        seed.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return seed.base;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String baseUrl() {
        return seed.base;
    }

    /** The last SMS code sent to this mobile (null when none was asked for). */
    public String smsCode(String mobile) {
        JSONObject s = sms.get(mobile);
        return s == null ? null : s.optString("code");
    }

    /** The live record of a member (seed fields plus state: PSP_CODE, old_codes, pushtoken, held_coupons, ...). */
    public JSONObject user(String mobile) {
        return seed.userByMobile(mobile);
    }

    /** The member's current pspcode, the login credential (each login issues a new one). */
    public String pspcode(String mobile) {
        return user(mobile).optString("PSP_CODE");
    }

    /** Replaces the member's pspcode, as a login on another device does: the app's cached one is then refused. */
    public void setPspcode(String mobile, String pspcode) {
        try {
            AccountApi.newPspcode(user(mobile), pspcode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The live content of a seed file by its name without .json (e.g. "app", "catalog"). */
    public JSONObject data(String name) {
        switch (name) {
            case "catalog": return seed.catalog;
            case "users": return seed.users;
            case "promotions": return seed.promotions;
            case "home": return seed.home;
            case "articles": return seed.articles;
            default: return seed.app;
        }
    }

    public List<JSONObject> locations() {
        return locations;
    }

    static JSONObject ok(Object data) throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("msg", "");
        if (data != null) o.put("data", data);
        return o;
    }

    static JSONObject fail(String msg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", false);
        o.put("msg", msg);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/") || path.equals("api/user/ShareImg")) {
                byte[] f = files.get(path.substring("img/".length()));
                send(ex, 200, "image/png", f != null ? f : Files.readAllBytes(new File(seed.dir, "placeholder.png").toPath()));
                return;
            }
            if (path.startsWith("files/")) {
                byte[] f = files.get(path.substring("files/".length()));
                send(ex, f == null ? 404 : 200, path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", f == null ? new byte[0] : f);
                return;
            }
            if (path.startsWith("download/")) {
                byte[] file = AccountApi.build(seed, path.substring("download/".length()));
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/vnd.android.package-archive", file);
                return;
            }
            if (path.equals("media/app/json/app_setting.json")) {
                String s = seed.app.getJSONObject("setting").toString().replace("${base}", seed.base);
                send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", fail("no such address: " + path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            else parse(new String(body, StandardCharsets.UTF_8), r.params);
            for (String h : ex.getRequestHeaders().keySet()) {
                r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            }
            JSONObject answer;
            try {
                synchronized (seed) {
                    answer = route.answer(r);
                }
            } catch (Answer a) {
                answer = a.body;
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into fields (params) and file parts (files). */
    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) r.files.put(name.group(1), value);
            else r.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

