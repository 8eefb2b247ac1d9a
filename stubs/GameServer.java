import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's server, on 127.0.0.1. Run: java stubs/GameServer.java [port] (8765).
 * Each action takes a flat JSON object and answers {"code":"0","msg":"","data":{...}}, or another
 * code with its msg. check/conf, app/update and withdraw/items answer the files of stubs/data, read
 * at each request; the other actions answer from the request and this server's own state.
 */
public class GameServer {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[^,}\\s]+)");
    private static final Path DATA = Path.of(System.getProperty("stubs.data", "stubs/data"));
    private static final Map<String, String> wxNames = new ConcurrentHashMap<>();
    private static final Map<String, Integer> fjTotals = new ConcurrentHashMap<>();
    private static final Map<String, String> tfjIds = new ConcurrentHashMap<>();
    private static final Map<String, String> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        System.out.println("game server on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("server <- " + action + " " + request);
        String answer = answer(action, request);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String action, Map<String, String> request) throws IOException {
        String phoneId = request.getOrDefault("phoneId", "");
        switch (action) {
            case "check/conf":
            case "app/update":
            case "withdraw/items":
                return ok(Files.readString(DATA.resolve(action.replace('/', '_') + ".json")));
            case "event/report":
                return ok("{}");
            case "logon/user": {
                if (request.getOrDefault("blackBox", "").isEmpty() || phoneId.isEmpty()) {
                    return error("1001", "no black box or phone id");
                }
                boolean known = devices.containsKey(phoneId);
                String deviceId = devices.computeIfAbsent(phoneId, id -> "TD" + Integer.toHexString(id.hashCode()));
                return ok("{\"deviceId\":\"" + deviceId + "\",\"code\":" + (known ? 1 : 0) + "}");
            }
            case "tkio/payment/v2": {
                int account = "reward_video".equals(request.get("adType")) ? 100 : 10;
                int total = fjTotals.merge(phoneId, account, Integer::sum);
                return ok("{\"userAccount\":\"" + total + "\",\"account\":\"" + account + "\"}");
            }
            case "tfj/user":
                if (request.getOrDefault("deviceId", "").isEmpty() || request.getOrDefault("tfjId", "").isEmpty()) {
                    return error("1002", "no device id or tfj id");
                }
                tfjIds.put(request.get("deviceId"), request.get("tfjId"));
                return ok("{}");
            case "wx/bind": {
                String code = request.getOrDefault("code", "");
                if (code.isEmpty() || request.getOrDefault("state", "").isEmpty()) {
                    return error("1003", "invalid wechat code");
                }
                wxNames.put(request.get("state"), "wx_" + code);
                return ok("{}");
            }
            case "user/account/v2": {
                String name = wxNames.get(phoneId);
                return ok(name == null ? "{}" : "{\"vxName\":\"" + name
                        + "\",\"vxImg\":\"http://127.0.0.1:8765/avatar/" + name + ".png\"}");
            }
            default:
                return null;
        }
    }

    private static String ok(String data) {
        return "{\"code\":\"0\",\"msg\":\"\",\"data\":" + data + "}";
    }

    private static String error(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"data\":{}}";
    }

    /** The fields of a flat JSON object, strings unquoted (escapes kept). */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FIELD.matcher(json);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
        }
        return fields;
    }
}
