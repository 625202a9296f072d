/*
 * Replacement for Dropbox's API v2 servers (api.dropboxapi.com and content.dropboxapi.com), which
 * can't be reached here. It serves a local folder as the account's Dropbox over TLS, as the
 * Dropbox core SDK calls it: files/list_folder, files/download and files/get_thumbnail. Every call
 * needs a bearer token. A file's rev is made from its time on disk.
 * The SDK speaks https on port 443 only, so the server is reached through a tunnel that answers
 * an https proxy's CONNECT (the JVM never proxies "localhost" itself, so the name is
 * dropbox.localhost). Point the app at it with -Dcloudfilemanager.dropbox.host=dropbox.localhost
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<proxyPort()>, and make the JVM trust
 * stubs/servers/localhost-trust.p12 (-Djavax.net.ssl.trustStore, password "localhost").
 */
package localservers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DropboxServer extends LocalServer {

    private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    public DropboxServer(File root) throws Exception {
        super(root, true);
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int proxyPort() {
        return tunnel.getLocalPort();
    }

    @Override
    public void stop() {
        super.stop();
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** Answers one CONNECT and joins the client to the TLS server, as an https proxy does. */
    private void connect(Socket client) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            String endOfHead = "\r\n\r\n";
            for (int matched = 0, b; matched < endOfHead.length(); matched = b == endOfHead.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException ignored) {
                }
            }).start();
            to.getInputStream().transferTo(from.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            sendJson(exchange, 401, error("invalid_access_token"));
            return;
        }
        String call = exchange.getRequestURI().getPath();
        String argument = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        JsonObject arg = argument != null ? JsonParser.parseString(argument).getAsJsonObject()
                : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        File file = resolve(arg.get("path").getAsString());
        boolean revMatches = !arg.has("rev") || file == null || arg.get("rev").getAsString().equals(rev(file));
        if (file == null || !revMatches) {
            sendJson(exchange, 409, error("path"));
        } else if (call.equals("/2/files/list_folder")) {
            List<Map<String, Object>> entries = new ArrayList<>();
            File[] files = file.listFiles();
            for (File child : files == null ? new File[0] : files) {
                entries.add(metadata(child));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("entries", entries);
            result.put("cursor", idOf(file));
            result.put("has_more", false);
            sendJson(exchange, 200, result);
        } else if (call.equals("/2/files/download") || call.equals("/2/files/get_thumbnail")) {
            exchange.getResponseHeaders().set("Dropbox-API-Result", gson.toJson(metadata(file)));
            if (call.endsWith("download")) {
                sendFile(exchange, file);
            } else {
                send(exchange, 200, "application/octet-stream", thumbnail(file, 64));
            }
        } else {
            sendJson(exchange, 400, error("unknown_call"));
        }
    }

    private static Map<String, Object> error(String tag) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error_summary", tag + "/");
        error.put("error", Collections.singletonMap(".tag", tag));
        return error;
    }

    /** The file at a Dropbox path ("" is the root), names matched without case, or null. */
    private File resolve(String path) {
        File file = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            File match = null;
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                if (child.getName().equalsIgnoreCase(name)) {
                    match = child;
                }
            }
            if (match == null) {
                return null;
            }
            file = match;
        }
        return file;
    }

    private String rev(File file) {
        return String.format("%012x", file.lastModified());
    }

    private Map<String, Object> metadata(File file) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        String path = "/" + relativePath(file);
        metadata.put(".tag", file.isDirectory() ? "folder" : "file");
        metadata.put("name", file.getName());
        metadata.put("path_lower", path.toLowerCase(Locale.ROOT));
        metadata.put("path_display", path);
        metadata.put("id", "id:" + idOf(file));
        if (!file.isDirectory()) {
            String modified = Instant.ofEpochMilli(file.lastModified()).truncatedTo(ChronoUnit.SECONDS).toString();
            metadata.put("client_modified", modified);
            metadata.put("server_modified", modified);
            metadata.put("rev", rev(file));
            metadata.put("size", file.length());
        }
        return metadata;
    }
}
