// Stand-in for the two outside servers of the app: the retailer's B2B recharge server and the
// number-lookup service. One small HTTP server on port 80 of this machine answers both, keeping its
// accounts and recharges in memory. Start: java stubs/RechargeServer.java
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class RechargeServer {

    record Recharge(String user, String orderId, String number, String provider, String opType, int amount, String status) {
        String json() {
            return object("OrderID", orderId, "MobileNumber", number, "Provider", provider, "OpType", opType,
                    "Amount", "" + amount, "Status", status);
        }
    }

    static final Map<String, String> PASSWORDS = Map.of("retailer1", "pass123", "retailer2", "pass456");
    static final Map<String, Integer> BALANCES = new HashMap<>(Map.of("retailer1", 50000, "retailer2", 100));
    static final String[][] PREPAID = {{"Airtel", "AT"}, {"Vodafone", "VF"}, {"Jio", "JO"}, {"BSNL", "BS"}};
    static final String[][] POSTPAID = {{"Airtel Postpaid", "AP"}, {"Vodafone Postpaid", "VP"}};
    // number prefix, operator, circle
    static final String[][] PREFIXES = {{"9810", "Airtel", "Delhi"}, {"9820", "Vodafone", "Mumbai"}, {"7000", "Jio", "Delhi"}};
    // operator, circle, amount, description
    static final String[][] PLANS = {{"Airtel", "Delhi", "199", "28 days, 1.5 GB/day"},
            {"Airtel", "Delhi", "399", "56 days, 2 GB/day"}, {"Jio", "Delhi", "239", "28 days, 1.5 GB/day"}};
    static final List<Recharge> RECHARGES = new ArrayList<>();
    static int nextOrderId = 1001;

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
            }
            String answer;
            synchronized (RECHARGES) {
                answer = answer(exchange.getRequestURI().getPath(), query);
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String answer(String path, Map<String, String> query) {
        List<String> data = new ArrayList<>();
        switch (path) {
            case "/api/PrepaidOperators":
            case "/api/PostpaidOperators":
                for (String[] operator : path.contains("Prepaid") ? PREPAID : POSTPAID)
                    data.add(object("OperatorName", operator[0], "OpCode", operator[1]));
                return list(data);
            case "/lookup":
                for (String[] prefix : PREFIXES) {
                    if (query.getOrDefault("number", "").startsWith(prefix[0]))
                        return object("Op", prefix[1], "Circle", prefix[2]);
                }
                return null;
            case "/api/Plans":
                for (String[] plan : PLANS) {
                    if (plan[0].equalsIgnoreCase(query.get("Operator")) && plan[1].equalsIgnoreCase(query.get("Circle")))
                        data.add(object("Amount", plan[2], "Description", plan[3]));
                }
                return list(data);
        }
        String user = query.getOrDefault("username", "");
        if (!query.getOrDefault("password", "").equals(PASSWORDS.get(user)))
            return status("0", "Invalid user id or password.");
        String wanted = query.getOrDefault("Status", ""), key = query.getOrDefault("OrderID_MobileNumber", "");
        switch (path) {
            case "/api/Recharge":
                return recharge(user, query);
            case "/api/RechargeHistory":
            case "/api/SearchHistory":
                for (Recharge recharge : RECHARGES) {
                    if (recharge.user().equals(user) && (wanted.isEmpty() || recharge.status().equalsIgnoreCase(wanted))
                            && (key.isEmpty() || key.equals(recharge.orderId()) || key.equals(recharge.number())))
                        data.add(recharge.json());
                }
                return list(data);
            case "/api/Complaint":
                for (Recharge recharge : RECHARGES) {
                    if (recharge.user().equals(user) && recharge.orderId().equals(query.get("OrderID")))
                        return status("1", "Complaint registered for order " + recharge.orderId() + ".");
                }
                return status("0", "No such order.");
        }
        return null;
    }

    static String recharge(String user, Map<String, String> query) {
        String provider = null;
        for (String[] operator : "Postpaid".equals(query.get("OpType")) ? POSTPAID : PREPAID) {
            if (operator[1].equals(query.get("OpCode")))
                provider = operator[0];
        }
        if (provider == null)
            return status("0", "Unknown operator.");
        String amountText = query.getOrDefault("Amount", "");
        int amount = amountText.matches("\\d{1,9}") ? Integer.parseInt(amountText) : 0;
        if (amount <= 0)
            return status("0", "Invalid amount.");
        boolean paid = BALANCES.get(user) >= amount;
        if (paid)
            BALANCES.put(user, BALANCES.get(user) - amount);
        Recharge recharge = new Recharge(user, "" + nextOrderId++, query.getOrDefault("MobileNumber", ""), provider,
                query.get("OpType"), amount, paid ? "SUCCESS" : "FAILURE");
        RECHARGES.add(0, recharge);
        return paid ? status("1", "Recharge successful. Order ID: " + recharge.orderId() + ".")
                : status("0", "Recharge failed: insufficient balance. Order ID: " + recharge.orderId() + ".");
    }

    static String status(String status, String message) {
        return object("Status", status, "MSG", message);
    }

    static String list(List<String> data) {
        return "{\"Status\":\"1\",\"MSG\":\"" + data.size() + " found\",\"Data\":[" + String.join(",", data) + "]}";
    }

    static String object(String... keysAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add("\"" + keysAndValues[i] + "\":\"" + String.valueOf(keysAndValues[i + 1]).replace("\\", "\\\\")
                    .replace("\"", "\\\"") + "\"");
        }
        return json.toString();
    }
}
