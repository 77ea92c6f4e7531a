// Stand-in for the SDK server (the game's server, not to be had here). Start it from the project's
// root with: java stubs/server/SdkServer.java PORT
// It listens on 127.0.0.1 and answers JSON {"code":..,"msg":..,"data":..}:
//   /api/index/init       real_name, anti_addiction, real_name_use_api from sdk_server.properties
//                         beside this file, holiday 1 on Friday, Saturday and Sunday
//   /api/index/real_name  code 0 for a non-empty name with a valid 18-character id card (GB 11643)
//   /api/index/event      records and prints each event
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SdkServer {

    private static final Properties SETTINGS = new Properties();
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        try (InputStream in = new FileInputStream("stubs/server/sdk_server.properties")) {
            SETTINGS.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/index/init", exchange -> {
            DayOfWeek day = LocalDate.now().getDayOfWeek();
            boolean holiday = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            reply(exchange, 0, "ok", "{\"real_name\":" + setting("real_name")
                    + ",\"anti_addiction\":" + setting("anti_addiction")
                    + ",\"holiday\":" + (holiday ? 1 : 0)
                    + ",\"real_name_use_api\":" + setting("real_name_use_api") + "}");
        });
        server.createContext("/api/index/real_name", exchange -> {
            Map<String, String> form = form(exchange);
            String name = form.getOrDefault("name", "");
            if (name.trim().isEmpty() || !isValidIdCard(form.getOrDefault("id_card", ""))) {
                reply(exchange, 1, "姓名或身份证号有误", "{}");
            } else {
                reply(exchange, 0, "ok", "{}");
            }
        });
        server.createContext("/api/index/event", exchange -> {
            Map<String, String> form = form(exchange);
            synchronized (EVENTS) {
                EVENTS.add(form);
                System.out.println("event #" + EVENTS.size() + ": " + form);
            }
            reply(exchange, 0, "ok", "{}");
        });
        server.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + args[0]);
    }

    private static String setting(String key) {
        return SETTINGS.getProperty(key, "0").trim();
    }

    /**
     * GB 11643: 17 digits, then a check character from the weighted sum of the digits mod 11.
     */
    static boolean isValidIdCard(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    private static Map<String, String> form(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String msg, String data) throws java.io.IOException {
        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
