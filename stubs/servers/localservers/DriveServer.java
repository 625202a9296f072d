/*
 * Replacement for Google Drive's v2 REST API (https://www.googleapis.com/drive/v2/), which can't
 * be reached here. It serves a local folder as the account's Drive, as the Drive v2 client calls
 * it: files/root?fields=id, files?q='<id>' in parents (folders first, then by title, in pages of
 * 100 with a nextPageToken), files/<id> and files/<id>?alt=media; /thumbnails/<id> gives an
 * image's thumbnail. Every call but the thumbnails needs a bearer token. Ids are made from the
 * path below the folder. A file named <title>.gdoc stands for a Google Docs document, which has no
 * original filename, extension or size.
 * Point the app at it with -Dcloudfilemanager.drive.rootUrl=http://<address>/
 */
package localservers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DriveServer extends LocalServer {

    static final String FOLDER = "application/vnd.google-apps.folder";
    static final String DOCUMENT = "application/vnd.google-apps.document";
    private static final String FILES = "/drive/v2/files";
    private static final int PAGE = 100;

    public DriveServer(File root) throws Exception {
        super(root, false);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8.name());
        if (path.startsWith("/thumbnails/")) {
            send(exchange, 200, "image/jpeg", thumbnail(fileOf(path.substring(12)), 220));
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            sendJson(exchange, 401, Collections.singletonMap("error", Collections.singletonMap("message", "Login Required")));
            return;
        }
        if (path.equals(FILES)) {
            String parent = query.replaceAll(".*q='([^']*)' in parents.*", "$1");
            List<Map<String, Object>> items = children(file(parent));
            int from = query.matches(".*pageToken=\\d+.*") ? Integer.parseInt(query.replaceAll(".*pageToken=(\\d+).*", "$1")) : 0;
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items.subList(from, Math.min(items.size(), from + PAGE)));
            if (from + PAGE < items.size()) {
                page.put("nextPageToken", String.valueOf(from + PAGE));
            }
            sendJson(exchange, 200, page);
            return;
        }
        File file = path.startsWith(FILES + "/") ? file(path.substring(FILES.length() + 1)) : null;
        if (file == null || !file.exists()) {
            sendJson(exchange, 404, Collections.singletonMap("error", Collections.singletonMap("message", "File not found")));
        } else if (query.contains("alt=media")) {
            sendFile(exchange, file);
        } else {
            sendJson(exchange, 200, item(file));
        }
    }

    private File file(String id) {
        return id.equals("root") ? root : fileOf(id);
    }

    private List<Map<String, Object>> children(File folder) {
        File[] files = folder.listFiles();
        List<File> sorted = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        sorted.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        List<Map<String, Object>> items = new ArrayList<>();
        for (File file : sorted) {
            items.add(item(file));
        }
        return items;
    }

    private Map<String, Object> item(File file) {
        Map<String, Object> item = new LinkedHashMap<>();
        String id = idOf(file);
        item.put("kind", "drive#file");
        item.put("id", id);
        boolean document = file.getName().endsWith(".gdoc");
        item.put("title", file == root ? "My Drive" : file.getName().replaceAll("\\.gdoc$", ""));
        String mimeType = file.isDirectory() ? FOLDER : document ? DOCUMENT : mimeType(file.getName());
        item.put("mimeType", mimeType);
        if (!file.isDirectory() && !document) {
            item.put("originalFilename", file.getName());
            item.put("fileExtension", extension(file.getName()));
            item.put("fileSize", String.valueOf(file.length()));
        }
        if (mimeType.startsWith("image/")) {
            item.put("thumbnailLink", "http://" + address() + "/thumbnails/" + id);
        }
        item.put("shared", false);
        String modified = Instant.ofEpochMilli(file.lastModified()).toString();
        item.put("modifiedDate", modified);
        item.put("modifiedByMeDate", modified);
        return item;
    }
}
