/*
 * Stand-in for the app's servers: the CDN of JSON files, the data server and the Firebase-style
 * JSON store. Serves the data folder stubs/data over HTTP on 127.0.0.1, at the port of the system
 * property "app.server" (the base URL that ApiConfig points every server at). Plain files are
 * served as they are; "<path>.json?orderBy="$key"&limitToLast=N[&endAt="K"]" is answered from the
 * JSON object in <path>.json as the store does it: the last N entries, by key, whose key is at
 * most K. In served text "{server}" becomes the base URL and "{date:<pattern>}" the current time in
 * that SimpleDateFormat pattern. File names that the app hides are mapped to neutral data files at
 * run time through the app's own CodeConverter, as listed in aliases.json; those names are never
 * logged. One thread answers one request at a time, each connection is closed after its answer.
 */
package contentserver;

import app.CodeConverter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer implements Closeable {
    private static final Pattern DATE = Pattern.compile("\\{date:([^}]*)\\}");

    private final File root;
    private final String base;
    private final ServerSocket socket;
    private final Thread thread;
    private final Map<String, String> aliases = new HashMap<>();
    private final AtomicLong lastServed = new AtomicLong(System.currentTimeMillis());

    /** Serves stubs/data at the address of the system property "app.server". */
    public static ContentServer start() throws IOException, JSONException {
        return new ContentServer(new File("stubs/data"), System.getProperty("app.server"));
    }

    public ContentServer(File root, String base) throws IOException, JSONException {
        this.root = root.getCanonicalFile();
        this.base = base;
        JSONArray list = new JSONArray(read(new File(root, "aliases.json")));
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            String name = a.optString("before") + new CodeConverter().convert(a.getString("code"), a.getInt("n"))
                    + a.optString("after");
            aliases.put(name, a.getString("file"));
        }
        socket = new ServerSocket(URI.create(base).getPort(), 16, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "content-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String baseUrl() {
        return base;
    }

    /** Milliseconds since the last answer was sent. */
    public long quietFor() {
        return System.currentTimeMillis() - lastServed.get();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(5000);
                answer(s);
            } catch (Exception e) {
                // a closed server socket ends the loop; a broken or bad request only ends itself
            }
            lastServed.set(System.currentTimeMillis());
        }
    }

    private void answer(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = in.readLine();
        if (line == null) return;
        while (true) {
            String header = in.readLine();
            if (header == null || header.isEmpty()) break;
        }
        String[] parts = line.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        String name = decode(q == -1 ? target.substring(1) : target.substring(1, q));
        Map<String, String> query = parseQuery(q == -1 ? "" : target.substring(q + 1));

        int status = 200;
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : "application/json; charset=utf-8";
        byte[] bytes;
        File file = aliases.containsKey(name) ? new File(root, aliases.get(name)) : new File(root, name);
        try {
            if (!parts[0].equals("GET") && !parts[0].equals("HEAD")) {
                status = 405;
                bytes = "{\"error\":\"method not allowed\"}".getBytes(StandardCharsets.UTF_8);
            } else if (!file.getCanonicalPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                status = 404;
                bytes = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (type.startsWith("image")) {
                bytes = Files.readAllBytes(file.toPath());
            } else {
                String body = fill(read(file));
                if (query.containsKey("orderBy")) body = select(new JSONObject(body), query).toString();
                bytes = body.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            bytes = "{\"error\":\"bad data or query\"}".getBytes(StandardCharsets.UTF_8);
        }
        if (!aliases.containsKey(name)) System.out.println("content-server: " + status + " " + target);

        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (parts[0].equals("GET")) out.write(bytes);
        out.flush();
    }

    // The store's query on keys: entries up to endAt, the last limitToLast of them.
    private static JSONObject select(JSONObject data, Map<String, String> query) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!query.containsKey("endAt") || key.compareTo(query.get("endAt")) <= 0) keys.add(key);
        }
        Collections.sort(keys);
        if (query.containsKey("limitToLast")) {
            int n = Integer.parseInt(query.get("limitToLast"));
            keys = keys.subList(Math.max(0, keys.size() - n), keys.size());
        }
        JSONObject result = new JSONObject();
        for (String key : keys) result.put(key, data.get(key));
        return result;
    }

    private String fill(String text) {
        text = text.replace("{server}", base);
        Matcher m = DATE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String now = new SimpleDateFormat(m.group(1), Locale.ENGLISH).format(new Date());
            m.appendReplacement(sb, Matcher.quoteReplacement(now));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // Values may come quoted ("$key") and raw or percent-encoded.
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq == -1) continue;
            String value = decode(pair.substring(eq + 1));
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                value = value.substring(1, value.length() - 1);
            map.put(decode(pair.substring(0, eq)), value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
