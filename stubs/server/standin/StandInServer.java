package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, on 127.0.0.1, in memory. It answers every api path with the envelope
 * the app parses: {"errorCode":200,"errorDescription":"OK","response":...}, or the errorCode and
 * description of a {@link Refusal}. The paths come from one class per part, standin.PartEndpoints
 * (StartEndpoints, AccountEndpoints, ...), loaded when present; each registers its paths with
 * {@link #register}. The api prefix of the app's build_configs is empty, so paths are the app's api paths.
 *
 * Run alone: java standin.StandInServer [port, default 8780] [phone:password[:community] ...]
 */
public class StandInServer {

    /** The parts whose endpoints are loaded, each from standin.NameEndpoints when that class exists. */
    public static final String[] PARTS = {"Start", "Account", "Home", "Widgets", "Forum", "Messages",
            "Activities", "Door", "Meetings", "Park", "Browser"};

    /** The port of the servers in the app's assets/build_configs, used when main() is given none. */
    public static final int DEFAULT_PORT = 8780;

    /** errorCode of the app's REST layer for a refused session token (RestRequestBase.ERROR_INVALID_TOKEN). */
    public static final int ERROR_INVALID_TOKEN = 401;

    /** What a part's endpoints class implements. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    /** Answers one api path; returns the envelope's "response" (null for none). */
    public interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** An answer with an errorCode other than 200. */
    public static class Refusal extends Exception {
        public final int errorCode;

        public Refusal(int errorCode, String errorDescription) {
            super(errorDescription);
            this.errorCode = errorCode;
        }
    }

    /** One user of the stand-in: what /user/signup or a seed created. Parts keep further fields in data. */
    public static class User {
        public long id;
        public String identifier;
        public String passwordSha256;
        public String nickName;
        public final Map<String, Object> data = new ConcurrentHashMap<String, Object>();
    }

    /** What all parts share: users, sessions and named tables of anything. */
    public static class Store {
        private long nextId = 1000;
        public final Map<String, User> users = new ConcurrentHashMap<String, User>();
        public final Map<String, User> tokens = new ConcurrentHashMap<String, User>();
        /** The user who last logged on from each device, by the device identifier its log-on sent. */
        public final Map<String, User> devices = new ConcurrentHashMap<String, User>();
        private final Map<String, List<Object>> tables = new ConcurrentHashMap<String, List<Object>>();
        /** Uploaded files by id, served at /files/id. */
        public final Map<Long, byte[]> files = new ConcurrentHashMap<Long, byte[]>();

        public synchronized long nextId() {
            return ++nextId;
        }

        /** A named list that keeps what clients post, e.g. table("forum.topics"). */
        public List<Object> table(String name) {
            List<Object> table = tables.get(name);
            if (table == null) {
                tables.putIfAbsent(name, Collections.synchronizedList(new ArrayList<Object>()));
                table = tables.get(name);
            }
            return table;
        }

        /** Adds a user with this phone (or other identifier) and plain password. */
        public User addUser(String identifier, String password, String nickName) {
            User user = new User();
            user.id = nextId();
            user.identifier = identifier;
            user.passwordSha256 = sha256(password);
            user.nickName = nickName;
            users.put(identifier, user);
            return user;
        }

        /** Opens a session for the user and returns its token. */
        public String logon(User user) {
            String token = "token-" + user.id + "-" + nextId();
            tokens.put(token, user);
            return token;
        }
    }

    /** One request: its path, its form or query fields, its JSON body, its user. */
    public static class Call {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final String body;
        public final byte[] raw;
        public final String contentType;
        public final StandInServer server;

        Call(StandInServer server, String path, String method, Map<String, String> params, byte[] raw, String contentType) {
            this.server = server;
            this.path = path;
            this.method = method;
            this.params = params;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.contentType = contentType;
        }

        /** The content of the first file part of a multipart body, or null. */
        public byte[] multipartFile() {
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = "\r\n--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
            if (text.indexOf("filename=") < 0 || start < 0) {
                return null;
            }
            start += 4;
            int end = text.indexOf(boundary, start);
            return java.util.Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String defValue) {
            String value = params.get(name);
            return value == null ? defValue : value;
        }

        public Long paramLong(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        }

        /** The rows from the pageAnchor (an index) on, at most size of them, under listName, with the next page's anchor while more follow. */
        public Map<String, Object> page(List<?> rows, int size, String listName) {
            Long anchor = paramLong("pageAnchor");
            int start = anchor == null ? 0 : (int) Math.min(anchor.longValue(), rows.size());
            int end = Math.min(rows.size(), start + size);
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put(listName, new ArrayList<Object>(rows.subList(start, end)));
            response.put("nextPageAnchor", end < rows.size() ? Long.valueOf(end) : null);
            return response;
        }

        /** The body as JSON, for clients that post JSON rather than form fields. */
        public JsonElement json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        }

        public Store store() {
            return server.store;
        }

        /** The user of the token sent, or null. */
        public User user() {
            String token = params.get("token");
            return token == null ? null : server.store.tokens.get(token);
        }

        /** The user of the token sent; refuses the call as the server does when the token is not valid. */
        public User requireUser() throws Refusal {
            User user = user();
            if (user == null) {
                throw new Refusal(ERROR_INVALID_TOKEN, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    public final Store store = new Store();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, String> owners = new ConcurrentHashMap<String, String>();
    private String loading;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer http;
    /** The port the app dials; see route(Socket). */
    private final ServerSocket front;
    private final Map<String, Integer> routes = new ConcurrentHashMap<String, Integer>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in server");
        thread.setDaemon(true);
        return thread;
    });

    public StandInServer() throws IOException {
        this(0);
    }

    public StandInServer(int port) throws IOException {
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        for (String part : PARTS) {
            try {
                Class<?> clazz = Class.forName("standin." + part + "Endpoints");
                loading = part;
                ((Endpoints) clazz.getDeclaredConstructor().newInstance()).register(this);
                loading = null;
            } catch (ClassNotFoundException e) {
                // a part without an endpoints class registers no paths
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load the endpoints of " + part, e);
            }
        }
    }

    public StandInServer start() {
        http.start();
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> route(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        http.stop(0);
        close(front);
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** Connections to this path on the stand-in's port (a websocket, e.g. /pusher) go to this loopback port. */
    public void route(String path, int port) {
        routes.put(path, port);
    }

    /** Pipes a connection to the port that its first request's path is routed to, or to the HTTP server. */
    private void route(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            in.mark(8192);
            StringBuilder request = new StringBuilder();
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
                request.append((char) c);
            }
            in.reset();
            String[] line = request.toString().split("[ ?]");
            Integer port = line.length > 1 ? routes.get(line[1]) : null;
            if (port != null) {
                log.add(line[1]);
            }
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), port != null ? port : http.getAddress().getPort());
            client.setTcpNoDelay(true); // each piece is passed on as it comes, with no wait to fill a packet
            backend.setTcpNoDelay(true);
            pool.execute(() -> pipe(in, backend, false));
            pipe(backend.getInputStream(), client, true);
            close(backend);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies until the sender is done; then ends the output to the receiver, or closes it. */
    private static void pipe(InputStream from, Socket to, boolean close) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side went away
        }
        if (close) {
            close(to);
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** The server base the app is pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The address where the upload of a content uri (cs://1/image/id) is served. */
    public String fileUrl(String uri) {
        return getBaseUrl() + "/files/" + uri.substring(uri.lastIndexOf('/') + 1);
    }

    /** Where uploads go: host and port without a scheme, as the app keeps its content server. */
    public String getContentServer() {
        return "127.0.0.1:" + getPort();
    }

    /** Registers the answer of an api path; a later registration replaces an earlier one. */
    public void register(String path, Handler handler) {
        if (loading != null && owners.containsKey(path)) {
            System.err.println("stand-in: " + path + " of " + owners.get(path) + "Endpoints is replaced by " + loading + "Endpoints'");
        }
        owners.put(path, loading == null ? "test" : loading);
        handlers.put(path, handler);
    }

    /** The answer registered for an api path, or null. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    /** The paths called so far, in order, e.g. "/user/logon". */
    public List<String> calls() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = read(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        }
        log.add(path);
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }

        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        int status = 200;
        Handler handler = handlers.get(path);
        if (handler == null) {
            status = 404;
            envelope.put("errorCode", 404);
            envelope.put("errorDescription", "接口不存在：" + path);
        } else {
            try {
                Object response = handler.handle(new Call(this, path, exchange.getRequestMethod(), params, raw, type));
                envelope.put("errorCode", 200);
                envelope.put("errorDescription", "OK");
                envelope.put("response", response);
            } catch (Refusal refusal) {
                envelope.put("errorCode", refusal.errorCode);
                envelope.put("errorDescription", refusal.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope.put("errorCode", 500);
                envelope.put("errorDescription", String.valueOf(e));
            }
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A kept file by its id; a name after the id ("/files/7/biz-1-0-2.zip") is the file's name for the app. */
    private void serveFile(HttpExchange exchange, String id) throws IOException {
        id = id.replaceFirst("/.*", "");
        byte[] file = id.matches("\\d+") ? store.files.get(Long.valueOf(id)) : null;
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(file);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Lower-case hex SHA-256 of a text, as the app sends passwords. */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port).start();
        MeetingsEndpoints.seedDefaults(server);
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 3);
            StartEndpoints.seedUser(server, user[0], user.length > 1 ? user[1] : "", user.length > 2 ? user[2] : null);
        }
        System.out.println("stand-in server on " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
