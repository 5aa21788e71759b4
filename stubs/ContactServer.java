// Replacement for the contact server's server_email.php, which can't be had here: a small mail
// drop on the JDK's HTTP server, listening on 127.0.0.1 only. It takes the contact form's POST
// (body, email, name, send_email), appends the mail it stands for to the mailbox file and answers
// {"success":"1"}; it answers {"success":"0"} and stores nothing when send_email isn't "true" or
// the email or body is missing.
// Start: java stubs/ContactServer.java PORT MAILBOX_FILE
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class ContactServer {
    public static void main(String[] args) throws IOException {
        final Path mailbox = Paths.get(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/forex/server_email.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String email = form.getOrDefault("email", "");
            String body = form.getOrDefault("body", "");
            boolean send = "true".equals(form.get("send_email")) && !email.isEmpty() && !body.isEmpty();
            if (send) {
                String mail = "From: " + form.getOrDefault("name", "") + " <" + email + ">\n" + body + "\n\n";
                synchronized (ContactServer.class) {
                    Files.write(mailbox, mail.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            byte[] answer = ("{\"success\":\"" + (send ? "1" : "0") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("ContactServer: http://127.0.0.1:" + server.getAddress().getPort()
                + "/forex/server_email.php, mailbox " + mailbox);
    }
}
