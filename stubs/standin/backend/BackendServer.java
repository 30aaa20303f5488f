// Stand-in for the app's backend service: an HTTPS server on localhost that reads the app's
// encrypted "jsonIn" requests, dispatches on subService to the registered answers (computed from
// the timetable in stubs/ntes_timetable.txt and the clock) and answers {"jsonIn": ...} as the app
// decodes it.
//
// Tests: int port = BackendServer.start(0); BackendServer.setNow(LocalDateTime.of(...));
//        ... BackendServer.url() into ask_prefs/appUrl ...; BackendServer.stop();
// Alone: java standin.backend.BackendServer [port]   (default 18443)
// Key store: system property standin.keystore (default target/localhost.jks), password
// "changeit" (property standin.keystore.password).
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    public static final int DEFAULT_PORT = 18443;
    public static final String PATH = "/NTES/mob";

    /** Each area's answers: add a class implementing AnswerSet and one line here. */
    private static final AnswerSet[] AREAS = {
            new TrainAnswers(),
            new ExceptionAnswers(),
            new StationAnswers(),
            new FullRunAnswers(),
    };

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Registry REGISTRY = new Registry();

    static {
        for (AnswerSet area : AREAS)
            area.register(REGISTRY);
    }

    private static HttpsServer server;
    private static ExecutorService executor;
    private static volatile LocalDateTime fixedNow;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in backend at " + url());
    }

    /** starts the server on localhost (port 0 = any free port) and returns its port */
    public static synchronized int start(int port) throws Exception {
        if (server != null)
            stop();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(localhostTls()));
        server.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    /** TLS with the localhost certificate from the key store the build makes */
    public static SSLContext localhostTls() throws Exception {
        char[] password = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/localhost.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** the port, -1 when stopped */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** the url the app's appUrl setting takes */
    public static String url() {
        return "https://localhost:" + port() + PATH;
    }

    /** fixes the server's clock at that time; null returns to the real clock */
    public static void setNow(LocalDateTime now) {
        fixedNow = now;
    }

    public static LocalDateTime now() {
        LocalDateTime t = fixedNow;
        return t != null ? t : LocalDateTime.now();
    }

    /** the JSON text an answer gives for one plain request (the part under the encryption) */
    public static String answerJson(String plainParams) throws Exception {
        Request request = new Request(plainParams, now());
        Answer answer = REGISTRY.find(request.subService());
        if (answer == null)
            return null;
        Object out = answer.answer(request);
        return out instanceof String ? (String) out : GSON.toJson(out);
    }

    private static void handle(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            int code = 200;
            String reply;
            try {
                JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String plain = Codec.decodeRequest(in.get("jsonIn").getAsString());
                String json = answerJson(plain);
                if (json == null) {
                    code = 404;
                    reply = "";
                } else {
                    JsonObject out = new JsonObject();
                    out.addProperty("jsonIn", Codec.encodeAnswer(json));
                    reply = out.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                reply = "";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
