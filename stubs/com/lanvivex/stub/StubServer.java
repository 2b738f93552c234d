/*
 * Stand-in for the app's back end, which can't be had. It is not the real server: a small HTTPS
 * server on localhost that answers the commands the app sends (form body "cmd=…", header
 * "app_sess") in the JSON shapes the app reads, doing the work from its own state, seeded from
 * stubs/seed.json. One file per area adds its commands (see register calls in the constructor).
 * Runs in-process under the tests and the start command, or alone: java … StubServer [port].
 */
package com.lanvivex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One command: the caller's outlet (null before login), the form fields, the reply. */
    public interface Command {
        JSONObject run(JSONObject outlet, Map<String, String> form) throws JSONException;
    }

    private static StubServer running;

    public final JSONObject state;
    public final int port;
    final Map<String, Command> commands = new HashMap<>();
    /** Commands that need no session. */
    final Map<String, Command> open = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final HttpsServer server;

    /** The running stand-in, started on the port of the app's server_host on first use. */
    public static synchronized StubServer start(String serverHost) throws Exception {
        if (running == null) {
            running = new StubServer(java.net.URI.create(serverHost).getPort(), "stubs/seed.json");
        }
        return running;
    }

    /** Forgets all changes: the state is read again from the seed file. */
    public static synchronized StubServer restart(String serverHost) throws Exception {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        return start(serverHost);
    }

    public StubServer(int port, String seedFile) throws Exception {
        this.port = port;
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        // Each area's own data, stubs/seed/<area>.json: arrays of the same name are joined.
        java.io.File[] areas = Paths.get(seedFile).resolveSibling("seed").toFile().listFiles();
        java.util.Arrays.sort(areas == null ? new java.io.File[0] : areas);
        for (java.io.File area : areas == null ? new java.io.File[0] : areas) {
            JSONObject more = new JSONObject(new String(Files.readAllBytes(area.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> k = more.keys(); k.hasNext(); ) {
                String key = k.next();
                if (state.opt(key) instanceof JSONArray && more.get(key) instanceof JSONArray) {
                    for (int i = 0; i < more.getJSONArray(key).length(); i++) {
                        state.getJSONArray(key).put(more.getJSONArray(key).get(i));
                    }
                } else {
                    state.put(key, more.get(key));
                }
            }
        }
        new AccountCommands(this);
        new Transactions(this);
        new DepositCommands(this);
        new CustomerBillCommands(this);
        new BillCommands(this);
        new PrepaidCommands(this);
        new BpjsTkCommands(this);
        new TrainCommands(this);
        new FlightCommands(this);
        new CashierCommands(this);

        String storeFile = System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(storeFile)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18443, "stubs/seed.json");
        System.out.println("stand-in listening on https://localhost:" + (args.length > 0 ? args[0] : "18443") + "/index.php");
    }

    /** Ends every session, as the server does when they expire. */
    public synchronized void endSessions() {
        sessions.clear();
    }

    /** Lets a token act for the outlet, as a login does. */
    public synchronized void openSession(String token, String username) {
        sessions.put(token, username);
    }

    /** The outlet a token acts for, or null when the session is unknown or ended. */
    public synchronized JSONObject outletOf(String token) throws JSONException {
        String username = sessions.get(token);
        return username == null ? null : outlet(username);
    }

    /** The outlet record for a username, or null. */
    public JSONObject outlet(String username) throws JSONException {
        JSONArray outlets = state.getJSONArray("outlets");
        for (int i = 0; i < outlets.length(); i++) {
            if (outlets.getJSONObject(i).getString("username").equalsIgnoreCase(username)) {
                return outlets.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("index.php")) {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
                String token = ex.getRequestHeaders().getFirst("app_sess");
                send(ex, 200, "application/json", ascii(answer(token, form).toString()).getBytes(StandardCharsets.US_ASCII));
            } else if (path.endsWith(".png") || path.endsWith("get.image.php")) {
                send(ex, 200, "image/png", Pages.placeholderPng(path));
            } else {
                send(ex, 200, "text/html", Pages.page(this, ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject answer(String token, Map<String, String> form) throws JSONException {
        String cmd = form.getOrDefault("cmd", "");
        if (open.containsKey(cmd)) {
            return open.get(cmd).run(null, form);
        }
        String username = token == null ? null : sessions.get(token);
        if (username == null) {
            return sessionEnded();
        }
        Command c = commands.get(cmd);
        if (c == null) {
            return reply("99", "Perintah tidak dikenal: " + cmd);
        }
        synchronized (this) {
            return c.run(outlet(username), form);
        }
    }

    /** The reply to an unknown or ended session, in every carrier the screens read. */
    static JSONObject sessionEnded() throws JSONException {
        JSONArray ko = new JSONArray().put("KO").put("Sesi login Anda telah berakhir").put("").put("");
        return new JSONObject().put("data", ko).put("loginStatus", ko).put("message", ko);
    }

    /** {"data":[values…]} */
    static JSONObject reply(Object... data) throws JSONException {
        JSONArray a = new JSONArray();
        for (Object o : data) {
            a.put(o);
        }
        return new JSONObject().put("data", a);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** An amount typed in the app arrives with "." grouping ("1.500.000"). */
    static long amount(String typed) {
        String digits = typed == null ? "" : typed.replace(".", "").replace(",", "").trim();
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
