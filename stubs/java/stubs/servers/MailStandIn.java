// Stand-in for the mail service of the app's own server (R.string.end_point_mail on R.array.sites[0]): takes the
// form POST that mail/MailMessage sends (Destinatario, Asunto, Body) and keeps each mail in a mailbox a test can read.
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MailStandIn {
    private static final List<Mail> mailbox = new ArrayList<>();
    private static boolean started;

    private MailStandIn() {
    }

    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Servers.http().createContext("/api/mail", MailStandIn::handle);
    }

    /** The mails received so far, oldest first. */
    public static synchronized List<Mail> mails() {
        return new ArrayList<>(mailbox);
    }

    /**
     * A mail needs a POST with at least one recipient; anything else is refused as a bad request.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form;
            try (InputStream in = exchange.getRequestBody()) {
                form = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String to = form.get("Destinatario");
            status = 400;
            if (to != null && !to.isEmpty()) {
                synchronized (MailStandIn.class) {
                    mailbox.add(new Mail(to, form.get("Asunto"), form.get("Body")));
                }
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** The fields of a form-encoded body. */
    static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
