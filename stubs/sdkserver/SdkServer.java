// Stands in for the SDK's server (account, coin and analytics services) on this machine: the JDK's
// HttpServer on loopback, state in memory, every answer computed from the requests it was sent.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers JSON POSTs carrying a "phead" (account per phead.deviceId) with the gzip of
 * {"code","msg","data"}, no Content-Encoding header; code 400: bad input or path, 409: refused.
 */
public class SdkServer {
    private static final String ACCOUNT = "/overseas_account_service";
    private static final String COIN = "/overseas_coin_service/api/coin";
    private static final String DATA = "/overseas_data_service/api/data";

    private static HttpServer server;
    private static final List<JSONObject> TRACKED_EVENTS = new ArrayList<>();
    // Account per device id: accountDto, fields, coins (balance per coin code), invites (per day).
    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();
    private static final String COIN_CONFIGS = "{\"gold\":{\"coinCode\":\"gold\",\"coinName\":\"Gold\",\"rate\":10000},"
            + "\"cash\":{\"coinCode\":\"cash\",\"coinName\":\"Cash\",\"rate\":100}}";
    private static int nextUserId = 10001;
    private static int nextSysCode = 1;

    /**
     * Starts once per class loader; later calls do nothing.
     */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SdkServer on port " + port);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18631);
    }

    /**
     * Each {"event","properties"} that /api/data/track received, in order.
     */
    public static synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(TRACKED_EVENTS);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject envelope = new JSONObject();
        int code = 0;
        String msg = "";
        try {
            Object data = answer(path, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            envelope.put("data", data);
        } catch (Refused e) {
            code = e.code;
            msg = e.getMessage();
        } catch (JSONException | RuntimeException e) {
            code = 400;
            msg = "bad input: " + e.getMessage();
        }
        byte[] body;
        try {
            body = gzip(envelope.put("code", code).put("msg", msg).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println("SdkServer " + exchange.getRequestMethod() + " " + path + " -> " + code + " " + msg);
    }

    private static synchronized Object answer(String path, JSONObject request) throws JSONException {
        if (path.equals(DATA + "/track")) {
            TRACKED_EVENTS.add(new JSONObject().put("event", request.getString("event"))
                    .put("properties", request.opt("properties")));
            return new JSONObject();
        }
        JSONObject account = account(request.getJSONObject("phead"));
        switch (path) {
            case ACCOUNT + "/extra/login":
                String timezone = request.getString("timezone");
                if (!Arrays.asList(TimeZone.getAvailableIDs()).contains(timezone)) {
                    throw new Refused(400, "unknown timezone " + timezone);
                }
                account.put("timezone", timezone);
                return userInfo(account);
            case ACCOUNT + "/api/account/getUserInfo":
                return userInfo(account);
            case ACCOUNT + "/api/account/updateFields":
                JSONObject fields = account.getJSONObject("fields");
                request.remove("phead");
                for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, request.get(key));
                }
                return fields;
            case ACCOUNT + "/api/appsflyer/uploadTransformInfo":
                return uploadTransformInfo(account, new JSONObject(request.getString("conversionInfo")));
            case ACCOUNT + "/api/account/invited/count":
                int count = 0;
                JSONObject invites = account.getJSONObject("invites");
                for (Iterator<String> days = invites.keys(); days.hasNext(); ) {
                    count += invites.getInt(days.next());
                }
                return new JSONObject().put("count", count);
            case ACCOUNT + "/api/account/invited/dayCount":
                return invitedDayCount(account, LocalDate.parse(request.getString("startDate")),
                        LocalDate.parse(request.getString("endDate")));
            case DATA + "/profileSet":
                account.put("profile", request.getJSONObject("profile"));
                return new JSONObject();
            case COIN + "/config/list":
                JSONObject configs = new JSONObject(COIN_CONFIGS);
                return new JSONArray().put(configs.get("gold")).put(configs.get("cash"));
            case COIN + "/config":
            case COIN + "/info":
            case COIN + "/add":
            case COIN + "/subtract":
            case COIN + "/generateSysCode":
                return coin(path.substring(COIN.length()), account, request);
            default:
                throw new Refused(400, "unknown path " + path);
        }
    }

    private static JSONObject coin(String action, JSONObject account, JSONObject request) throws JSONException {
        String coinCode = request.getString("coinCode");
        JSONObject config = new JSONObject(COIN_CONFIGS).optJSONObject(coinCode);
        if (config == null) {
            throw new Refused(400, "unknown coinCode " + coinCode);
        }
        if (action.equals("/config")) {
            return config;
        }
        JSONObject coins = account.getJSONObject("coins");
        long coin = coins.optLong(coinCode);
        if (!action.equals("/info")) {
            int coinNum = request.getInt("coinNum");
            if (coinNum <= 0) {
                throw new Refused(400, "coinNum must be positive");
            }
            if (action.equals("/generateSysCode")) {
                String sysCode = account.getJSONObject("accountDto").getString("userId") + "-" + coinCode + "-"
                        + coinNum + "-" + nextSysCode++;
                return new JSONObject().put("sysCode", sysCode).put("coinCode", coinCode).put("coinNum", coinNum);
            }
            coin += action.equals("/add") ? coinNum : -coinNum;
            if (coin < 0) {
                throw new Refused(409, "balance is below " + coinNum);
            }
            coins.put(coinCode, coin);
        }
        return new JSONObject().put("coinCode", coinCode).put("coin", coin);
    }

    // The account of the device, made at its first request.
    private static JSONObject account(JSONObject phead) throws JSONException {
        String deviceId = phead.getString("deviceId");
        JSONObject account = ACCOUNTS.get(deviceId);
        if (account == null) {
            String userId = String.valueOf(nextUserId++);
            account = new JSONObject()
                    .put("accountDto", new JSONObject().put("userId", userId)
                            .put("countryCode", phead.optString("country")).put("inviteCode", "INV" + userId))
                    .put("fields", new JSONObject())
                    .put("coins", new JSONObject()).put("invites", new JSONObject());
            ACCOUNTS.put(deviceId, account);
        }
        return account;
    }

    private static JSONObject userInfo(JSONObject account) throws JSONException {
        return new JSONObject().put("accountDto", account.getJSONObject("accountDto"))
                .put("configDto", new JSONObject().put("mstatus", account.optBoolean("mstatus")));
    }

    /**
     * Stores the conversion data; a non-organic install turns mstatus on, and its first upload
     * naming an inviteCode counts an invite for the code's owner today.
     */
    private static JSONObject uploadTransformInfo(JSONObject account, JSONObject conversionInfo) throws JSONException {
        account.put("conversionInfo", conversionInfo);
        account.put("mstatus", "Non-organic".equals(conversionInfo.optString("af_status")));
        String inviteCode = conversionInfo.optString("inviteCode");
        if (!inviteCode.isEmpty() && !account.has("invitedBy")) {
            for (JSONObject owner : ACCOUNTS.values()) {
                if (inviteCode.equals(owner.getJSONObject("accountDto").getString("inviteCode"))) {
                    String today = LocalDate.now().toString();
                    JSONObject invites = owner.getJSONObject("invites");
                    invites.put(today, invites.optInt(today) + 1);
                    account.put("invitedBy", inviteCode);
                }
            }
        }
        return new JSONObject().put("conversionInfo", conversionInfo);
    }

    private static JSONArray invitedDayCount(JSONObject account, LocalDate start, LocalDate end) throws JSONException {
        if (end.isBefore(start)) {
            throw new Refused(400, "endDate " + end + " is before startDate " + start);
        }
        JSONArray days = new JSONArray();
        JSONObject invites = account.getJSONObject("invites");
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            days.put(new JSONObject().put("date", day.toString()).put("count", invites.optInt(day.toString())));
        }
        return days;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // A refused request: its code and message go into the answer.
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
