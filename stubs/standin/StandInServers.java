package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the three servers the app talks to, run on this machine: the SDK's sign-in and
 * billing server (SdkStandIn, http://127.0.0.1:18086/api/...), its statistics server
 * (StatisticsStandIn, http://127.0.0.1:18086/index.php/Api/...) and the game's account server
 * (AccountStandIn, https on 127.0.0.1:443). They are not the real products: they keep a small
 * state (accounts, tokens, sms codes, statistics records) and compute every answer from the
 * request and that state. This class starts and stops them and holds the shared state.
 */
public class StandInServers {

    public static final String APP_ID = "10001";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final int HTTP_PORT = 18086;
    public static final int HTTPS_PORT = 443;
    static final String KEYSTORE_PASSWORD = "standin";

    /** A statistics record: the path name (e.g. "Sdklogin") and the decoded data JSON. */
    public static final class Record {
        public final String name;
        public final String data;

        Record(String name, String data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + ": " + data;
        }
    }

    /** An SDK account. */
    static final class Account {
        final int id;
        String phone;
        String email;
        String deviceId;
        String password;
        int isRealName;
        int realWay;

        Account(int id) {
            this.id = id;
        }
    }

    static final Object LOCK = new Object();
    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final List<Record> records = new ArrayList<>();
    static int nextAccountId = 100001;
    static boolean verifyNextReceipt;

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /** Starts both servers unless they already run. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            SdkStandIn sdk = new SdkStandIn();
            h.createContext("/api/", sdk);
            h.createContext("/logo.png", sdk);
            h.createContext("/index.php/Api/", new StatisticsStandIn());
            h.setExecutor(executor);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext(AccountStandIn.PATH, new AccountStandIn());
            s.setExecutor(executor);

            // If the HTTPS server fails to start, the HTTP server that is already running is
            // stopped so that a later start can bind its port again.
            h.start();
            try {
                s.start();
            } catch (RuntimeException e) {
                h.stop(0);
                throw e;
            }
            http = h;
            https = s;
        } catch (Exception e) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            throw new IllegalStateException("stand-in servers did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Forgets all accounts, tokens, codes and records. */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            tokens.clear();
            smsCodes.clear();
            records.clear();
            nextAccountId = 100001;
            verifyNextReceipt = false;
        }
    }

    /** For tests: the next Google receipt that can be decoded is answered verified; others are not. */
    public static void verifyNextGoogleReceipt() {
        synchronized (LOCK) {
            verifyNextReceipt = true;
        }
    }

    /** The last code sent to that phone, or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return smsCodes.get(phone);
        }
    }

    /** The kept statistics records, in arrival order. */
    public static List<Record> statistics() {
        synchronized (LOCK) {
            return new ArrayList<>(records);
        }
    }

    /** Sets the real-name state of an account (default is_real_name 0, is_real_way 0). */
    public static void setRealName(String accountId, int isRealName, int realWay) {
        synchronized (LOCK) {
            Account account = accounts.get(Integer.valueOf(accountId));
            if (account == null) {
                throw new IllegalArgumentException("no account " + accountId);
            }
            account.isRealName = isRealName;
            account.realWay = realWay;
        }
    }

    /** The id of the account with that phone, email or guest device id, or null. */
    public static String accountOf(String name) {
        synchronized (LOCK) {
            Account account = findByName(name);
            return account == null ? null : String.valueOf(account.id);
        }
    }

    // ---- shared by the stand-ins ----

    static Account findByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.phone) || name.equals(a.email) || name.equals(a.deviceId)) {
                return a;
            }
        }
        return null;
    }

    static Account newAccount() {
        Account account = new Account(nextAccountId++);
        accounts.put(account.id, account);
        return account;
    }

    /**
     * A token is 32 hex characters made from 16 random bytes, mapped to the account id that
     * AccountStandIn later looks up.
     */
    static String newToken(Account account) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, account.id);
        return token;
    }

    static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses "a=1&b=2" (URL-encoded) into a map. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonObject answer(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // An empty body is sent with length -1, which HttpExchange takes to mean no body; a length
        // of 0 would mean a chunked body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The TLS key for the account server. The file is the test JVM's trust store too
     * (javax.net.ssl.trustStore); it is made with the JDK's keytool when it does not exist.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        // Without javax.net.ssl.trustStore the key file goes to the temp directory; a file that
        // already exists is reused as it is.
        File file = path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "standin-tls.p12");
        if (!file.exists()) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keyalg", "RSA", "-alias", "account",
                    "-dname", "CN=account.example", "-ext", "SAN=dns:account.example",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0 || !file.exists()) {
                throw new IOException("keytool failed: " + output);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
