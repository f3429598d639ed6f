// Stand-in for the game's own web servers: the time server, the gift-code server and the in-house promo
// flag, in one small HTTP server on the JDK's com.sun.net.httpserver, listening on a loopback port.
// The game's URLs stay as written and reach it through the JVM's proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Start: java stubs/gameserver/GameServer.java [port]
// [gift codes file] [promo true|false] (defaults 8089, stubs/gameserver/giftcodes.txt, true).
//   /api/zombieage/time.php                the current UTC time, "MM/dd/yyyy HH:mm:ss"
//   /api/giftcode/giftcode-api/api.php     form field code -> {"status","type","value"}: status 0 and the code's type and
//                                          amount for a listed code not used yet, else status 1; Base64 when encrypt=1
//   /games/api/in_house_promo.php          "true" or "false"
package gameserver;

import com.sun.net.httpserver.HttpExchange;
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class GameServer {

    private final HttpServer server;
    /** Gift code -> {type, amount}. */
    private final Map<String, int[]> giftCodes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();

    /** Starts the server on the loopback port (0: any free port). */
    public GameServer(int port, Path giftCodesFile, boolean promo) throws IOException {
        for (String line : Files.readAllLines(giftCodesFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && !f[0].startsWith("#")) {
                giftCodes.put(f[0], new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/zombieage/time.php", ex -> {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            reply(ex, format.format(new Date()));
        });
        server.createContext("/api/giftcode/giftcode-api/api.php", ex -> {
            Map<String, String> form = readForm(ex);
            String json = redeem(form.get("code"));
            reply(ex, "1".equals(form.get("encrypt")) ? Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) : json);
        });
        server.createContext("/games/api/in_house_promo.php", ex -> reply(ex, String.valueOf(promo)));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String redeem(String code) {
        int[] gift = code == null ? null : giftCodes.get(code);
        if (gift == null || !usedCodes.add(code)) {
            return "{\"status\":\"1\",\"type\":\"1\",\"value\":\"0\"}";
        }
        return "{\"status\":\"0\",\"type\":\"" + gift[0] + "\",\"value\":\"" + gift[1] + "\"}";
    }

    /** The fields of the query string and of a form-encoded body. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        System.out.println("GameServer: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path codes = Paths.get(args.length > 1 ? args[1] : "stubs/gameserver/giftcodes.txt");
        boolean promo = args.length <= 2 || Boolean.parseBoolean(args[2]);
        GameServer server = new GameServer(port, codes, promo);
        System.out.println("GameServer on 127.0.0.1:" + server.getPort()
                + " (run the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
    }
}
