package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school-portal PHP server that the app talks to (MyApplication.SERVER_NAME), which can't be had
 * here. It answers the app's endpoints on 127.0.0.1 from data held in memory, seeded at start from the JSON files in
 * stubs/server/data. Each answer is computed from that data and the request: writes change the stored rows, reads
 * select rows by the parameters sent, and a request that can't be served gets a non-OK api_status with an api_remark.
 */
public class PortalServer {

    /** The folders the app's API classes use (MyApplication.TARGET_DIR, TARGET_DIR_FOR_PARENTS, ...). */
    public static final String API = "PiRadiusGlobalApi_Live/ver1/";
    public static final String PARENTS = API + "ParentsApi/";
    public static final String CRM = API + "CrmApi/";
    public static final String DOCS = "PiRadiusGlobalDocs/PrintableDocs/";
    /** Where uploaded files are kept and served back from. */
    public static final String UPLOADS = "uploads/";
    /** Seed images: any path below it is answered with a plain PNG, e.g. {base}images/student.png in the seed. */
    public static final String IMAGES = "images/";
    /** Stands for the server's address in the seed data. */
    static final String BASE = "{base}";

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Path dataDir;
    public final Store store = new Store();
    /** Each request's method and URI, query included, as a server's access log keeps them. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<>());

    /** Answers one endpoint: a JsonObject goes out as JSON, a String as an HTML page. */
    public interface Endpoint {
        Object answer(Call call) throws Refusal;
    }

    /** A request that can't be served; it is answered with api_status "FAILED" and the message as api_remark. */
    public static class Refusal extends Exception {
        public Refusal(String remark) {
            super(remark);
        }
    }

    private PortalServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        LoginEndpoints.register(this);
        SetupEndpoints.register(this);
        FeeEndpoints.register(this);
        StudentEndpoints.register(this);
        AttendanceExamEndpoints.register(this);
        CommunityEndpoints.register(this);
        TransportStoreEndpoints.register(this);
        ErrorReportEndpoints.register(this);
        GalleryUploadEndpoints.register(this);
        AccessoriesDueEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reseed();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1, seeded from stubs/server/data. */
    public static PortalServer start() throws IOException {
        return new PortalServer(Paths.get(System.getProperty("portal.data", "stubs/server/data")));
    }

    /** The address to put in MyApplication.SERVER_NAME. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Drops all that was stored or uploaded since the start and seeds the data again, as at the start. */
    public void reseed() throws IOException {
        synchronized (store) {
            store.seed(dataDir);
            store.replaceText(BASE, baseUrl());
        }
        synchronized (uploads) {
            uploads.clear();
        }
        accessLog.clear();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint at its path below the server root, e.g. API + "staffLogin.php". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Keeps an uploaded file and returns the URL that serves it back. */
    public String keepUpload(String folder, Call.Upload upload) {
        String path = UPLOADS + folder + "/" + store.nextNumber("upload") + "_" + upload.fileName;
        synchronized (uploads) {
            uploads.put(path, upload.content);
        }
        return baseUrl() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] upload;
            synchronized (uploads) {
                upload = uploads.get(path);
            }
            if (upload != null) {
                send(exchange, 200, "application/octet-stream", upload);
                return;
            }
            if (path.startsWith(IMAGES)) {
                send(exchange, 200, "image/png", CommunityEndpoints.picture(path.hashCode()));
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = parse(exchange, path);
            Object answer;
            synchronized (store) {
                try {
                    answer = endpoint.answer(call);
                } catch (Refusal refusal) {
                    answer = failed(refusal.getMessage());
                }
            }
            if (answer instanceof JsonElement) {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The OK answer that endpoints add their keys to. */
    public static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("api_status", "OK");
        return answer;
    }

    public static JsonObject failed(String remark) {
        JsonObject answer = new JsonObject();
        answer.addProperty("api_status", "FAILED");
        answer.addProperty("api_remark", remark);
        return answer;
    }

    private Call parse(HttpExchange exchange, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Call.Upload> files = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Call(this, path, params, files);
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
