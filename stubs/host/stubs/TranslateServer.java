// Stand-in for the translation web service, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers /translate_a/single?sl=..&tl=..&q=.. in the service's JSON form,
// handing the text on to Debian's apertium (packages apertium, apertium-eng-spa). Codes are
// mapped to apertium's three-letter ones; for sl=auto it takes the installed pair that ends in
// the target. A target with no installed pair gets status 400.
// Run: java -cp target/test-classes stubs.TranslateServer PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TranslateServer {

    /** Starts the server on the port (0 for any free one) and returns the service's address. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", TranslateServer::translate);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])));
    }

    private static void translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String text = query.getOrDefault("q", "");
        String from = query.getOrDefault("sl", "auto");
        String to = query.getOrDefault("tl", "");
        String prefix = from.equals("auto") ? "" : iso3(from) + "-";
        String suffix = "-" + iso3(to);
        String mode = null;
        for (String installed : run("", "apertium", "-l").trim().split("\\s+")) {
            if (installed.startsWith(prefix) && installed.endsWith(suffix)) {
                mode = installed;
                break;
            }
        }
        byte[] body;
        if (mode == null) {
            body = ("no installed pair for " + from + "-" + to).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
        } else {
            String translated = run(text, "apertium", "-u", mode).trim();
            body = ("[[[" + json(translated) + "," + json(text) + ",null,null,1]],null," + json(from) + "]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String iso3(String code) {
        try {
            return new Locale(code.split("-")[0]).getISO3Language();
        } catch (Exception e) {
            return code;
        }
    }

    private static String run(String input, String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
    }
}
