/*
 * Base of the replacement servers in stubs/servers: a local HTTP (or HTTPS) server on 127.0.0.1
 * that serves one local folder, or keeps what it receives in a file. The TLS key in stubs/servers/localhost.p12 was made for
 * 127.0.0.1, localhost and dropbox.localhost; stubs/servers/localhost-trust.p12 is the matching
 * trust store.
 */
package localservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class LocalServer {

    /** The folder the server serves, or the file it keeps what it receives in. */
    protected final File root;
    protected final HttpServer server;
    protected final Gson gson = new Gson();

    protected LocalServer(File root, boolean tls) throws Exception {
        this.root = root;
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", 0);
        if (tls) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(localhostTls()));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static SSLContext localhostTls() throws Exception {
        char[] password = "localhost".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("localservers.keystore", "stubs/servers/localhost.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    protected abstract void handle(HttpExchange exchange) throws Exception;

    /** host:port of this server. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    protected void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    protected void sendFile(HttpExchange exchange, File file) throws IOException {
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /** The path of file below the served folder, "" for the folder itself, with '/' between names. */
    protected String relativePath(File file) {
        return root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    /** A stable id for a path below the served folder, and back. */
    protected String idOf(File file) {
        return "f" + Base64.getUrlEncoder().withoutPadding().encodeToString(relativePath(file).getBytes(StandardCharsets.UTF_8));
    }

    protected File fileOf(String id) {
        String path = new String(Base64.getUrlDecoder().decode(id.substring(1)), StandardCharsets.UTF_8);
        return path.isEmpty() ? root : new File(root, path);
    }

    protected static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    protected static String extension(String name) {
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    /** The image scaled into a square of side pixels, as JPEG. */
    protected static byte[] thumbnail(File image, int side) throws IOException {
        BufferedImage source = ImageIO.read(image);
        BufferedImage scaled = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(source, 0, 0, side, side, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", out);
        return out.toByteArray();
    }
}
