/*
 * Replacement for the feedback mail endpoint https://mail.example/appmail/appfeedbackmail.php,
 * which can't be reached here. It takes the feedback form's POST (mailcontent and deviceInfo,
 * each a JSON string) over TLS, keeps each feedback it receives as one line in the file given at
 * its start, and answers {"error_code": 1, "message": ...} or, when name, email or message is
 * missing or mailcontent is not JSON, {"error_code": 2, "message": ...}.
 * Point the app at it with -Dcloudfilemanager.feedback.url=<url()>, and make the JVM trust
 * stubs/servers/localhost-trust.p12 (-Djavax.net.ssl.trustStore, password "localhost").
 */
package localservers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer extends LocalServer {

    /** feedbackFile is where each received feedback is kept, one line each. */
    public FeedbackServer(File feedbackFile) throws Exception {
        super(feedbackFile, true);
    }

    public String url() {
        return "https://" + address() + "/appmail/appfeedbackmail.php";
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestURI().getPath().equals("/appmail/appfeedbackmail.php")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonElement mailContent = JsonParser.parseString(form.getOrDefault("mailcontent", ""));
        if (!mailContent.isJsonObject()) {
            answer.put("error_code", 2);
            answer.put("message", "mailcontent is not JSON");
            sendJson(exchange, 200, answer);
            return;
        }
        JsonObject mail = mailContent.getAsJsonObject();
        List<String> missing = new ArrayList<>();
        for (String field : new String[]{"name", "email", "message"}) {
            if (!mail.has(field) || mail.get(field).getAsString().trim().isEmpty()) {
                missing.add(field);
            }
        }
        if (missing.isEmpty()) {
            try (Writer out = new FileWriter(root, StandardCharsets.UTF_8, true)) {
                out.write(mail + "\t" + form.getOrDefault("deviceInfo", "") + "\n");
            }
            answer.put("error_code", 1);
            answer.put("message", "Thank you, " + mail.get("name").getAsString() + ". Your feedback was sent from " + mail.get("email").getAsString() + ".");
        } else {
            answer.put("error_code", 2);
            answer.put("message", "Missing " + String.join(", ", missing));
        }
        sendJson(exchange, 200, answer);
    }
}
