// Stands in for Google Drive's server (which can't be had here): a small Drive v3 REST replacement on
// loopback only, enough for the real Drive client that SaveDrive builds. It keeps uploaded files in memory:
// files.create with the client's resumable upload (POST /upload/drive/v3/files?uploadType=resumable, then PUT
// of the content to the returned Location), files.list (GET /drive/v3/files) and files.get with alt=media
// (GET /drive/v3/files/{id}?alt=media). Requests without an Authorization header get 401, as on Drive.
// Start: `java stubs/localdrive/LocalDrive.java [port]` (JDK only; default port 8099), then run the app with
// -Dcaesar.drive.url=http://127.0.0.1:<port>/ (read by DriveServiceHelper). Tests use LocalDrive.start(0).
package localdrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class LocalDrive {
    private final HttpServer server;
    private final Map<String, String[]> pending = new LinkedHashMap<>();    // upload id -> name, mimeType
    private final Map<String, String[]> files = new LinkedHashMap<>();      // file id -> name, mimeType
    private final Map<String, byte[]> contents = new LinkedHashMap<>();
    private int nextId = 1;

    private LocalDrive(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the replacement on a loopback port (0: any free one). */
    public static LocalDrive start(int port) throws IOException {
        return new LocalDrive(port);
    }

    /** The root URL for the setting caesar.drive.url. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalDrive drive = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Drive replacement at " + drive.rootUrl() + " (run the app with -Dcaesar.drive.url=" + drive.rootUrl() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        byte[] body = read(ex);
        // Any Authorization value passes here, while Drive answers 401 to a token it does not
        // accept.
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            reply(ex, 401, "application/json", error(401, "Login Required"));
        } else if (method.equals("POST") && path.equals("/upload/drive/v3/files") && query.contains("uploadType=resumable")) {
            String json = new String(body, StandardCharsets.UTF_8), upload = "u" + nextId++;
            pending.put(upload, new String[]{field(json, "name"), field(json, "mimeType")});
            ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + upload);
            reply(ex, 200, "application/json", new byte[0]);
        } else if (method.equals("PUT") && path.equals("/upload/drive/v3/files") && pending.containsKey(param(query, "upload_id"))) {
            String id = Integer.toString(nextId++);
            files.put(id, pending.remove(param(query, "upload_id")));
            contents.put(id, body);
            reply(ex, 200, "application/json", resource(id).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.equals("/drive/v3/files")) {
            // Every file is listed with the same four fields: q, fields, pageSize and pageToken
            // are ignored, unlike Drive, and no nextPageToken is sent.
            StringBuilder list = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
            for (String id : files.keySet())
                list.append(list.charAt(list.length() - 1) == '[' ? "" : ",").append(resource(id));
            reply(ex, 200, "application/json", list.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.startsWith("/drive/v3/files/") && files.containsKey(path.substring(16))) {
            String id = path.substring(16);
            if (query.contains("alt=media"))
                reply(ex, 200, files.get(id)[1], contents.get(id));
            else
                reply(ex, 200, "application/json", resource(id).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 404, "application/json", error(404, "File not found: " + path));
        }
    }

    private String resource(String id) {
        return "{\"kind\":\"drive#file\",\"id\":\"" + id + "\",\"name\":\"" + escape(files.get(id)[0])
                + "\",\"mimeType\":\"" + escape(files.get(id)[1]) + "\"}";
    }

    private static byte[] error(int code, String message) {
        return ("{\"error\":{\"code\":" + code + ",\"message\":\"" + escape(message) + "\"}}").getBytes(StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&"))
            if (pair.startsWith(name + "="))
                return pair.substring(name.length() + 1);
        return null;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
