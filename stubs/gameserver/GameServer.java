// Stand-in for the word-search game's server, NOT the real one: a small HTTP server on this
// machine's loopback answering the /App/ paths that com.caltavex.android.apps.client.MbsClient
// posts to, written from the app's client code. It keeps per-device state in memory (credits,
// email, bought items, achievements, vouchers, receipts, reward claims, weekly puzzle) and serves
// store, puzzle, achievement and credit data from stubs/gameserver/data.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class GameServer {

    private static final long DAY = 86400000L, WEEK = 7 * DAY;
    /** 1970-01-05, the first Monday (UTC): weekly puzzles change on Mondays at 00:00 UTC. */
    private static final long FIRST_MONDAY = 4 * DAY;

    private static GameServer running;

    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    // Served data, read once from data/catalog.json and data/puzzles/<Id>.xml.
    private final JsonObject catalog;
    private final Map<Integer, JsonObject> storeItems = new LinkedHashMap<>();   // by ItemTypeId
    private final Map<Integer, JsonObject> puzzles = new LinkedHashMap<>();      // stock and weekly, by Id
    private final Map<Integer, String> contents = new HashMap<>();               // Base64 of gzip of the XML
    private final Map<Integer, String> titles = new HashMap<>();
    private final List<Integer> weekly = new ArrayList<>();

    // State, cleared by reset().
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> receipts = new HashMap<>();                // store receipt -> device key
    private final Map<Integer, int[]> averages = new LinkedHashMap<>();          // item type -> {average, samplesize}

    /** What the server keeps per device key. */
    static class Device {
        final String key, language;
        int credits;
        String email;
        boolean newsletter, logRequested;
        final Map<Integer, String> items = new LinkedHashMap<>();                // bought puzzle id -> item state
        final Set<Integer> achievements = new LinkedHashSet<>();
        final Set<String> vouchers = new HashSet<>();
        final List<String> logs = new ArrayList<>();
        String claimDay;
        int claims;
        long weeklyTaken = Long.MIN_VALUE;                                          // week number last fetched

        Device(String key, String language, int credits) {
            this.key = key;
            this.language = language;
            this.credits = credits;
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Game server stand-in on http://localhost:" + running.port);
        Thread.currentThread().join();
    }

    /** Starts the server on the loopback port, or returns the one already running there. */
    public static synchronized GameServer start(int port) throws IOException {
        if (running != null && running.port == port)
            return running;
        stop();
        running = new GameServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** Forgets every device, receipt and recorded play time; the served data stays. */
    public static synchronized void reset() {
        if (running != null)
            synchronized (running) {
                running.resetState();
            }
    }

    /** Makes CheckUserLogSync answer true for the device until it sends its log. */
    public static synchronized void requestUserLog(String deviceKey) {
        if (running != null)
            synchronized (running) {
                Device d = running.devices.get(deviceKey);
                if (d != null)
                    d.logRequested = true;
            }
    }

    /** The user logs the device has sent (SendUserLog), oldest first. */
    public static synchronized List<String> userLogs(String deviceKey) {
        List<String> logs = new ArrayList<>();
        if (running != null)
            synchronized (running) {
                Device d = running.devices.get(deviceKey);
                if (d != null)
                    logs.addAll(d.logs);
            }
        return logs;
    }

    public int getPort() {
        return port;
    }

    private GameServer(int port) throws IOException {
        this.port = port;
        catalog = JsonParser.parseString(load("catalog.json")).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("StoreItems"))
            storeItems.put(e.getAsJsonObject().get("ItemTypeId").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("Puzzles"))
            addPuzzle(e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("WeeklyPuzzles"))
            weekly.add(addPuzzle(e.getAsJsonObject()));
        resetState();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/App/", this::handle);
        http.start();
    }

    private int addPuzzle(JsonObject p) throws IOException {
        int id = p.get("Id").getAsInt();
        String xml = load("puzzles/" + id + ".xml");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        puzzles.put(id, p);
        contents.put(id, Base64.getEncoder().encodeToString(bytes.toByteArray()));
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(xml);
        titles.put(id, m.find() ? m.group(1) : null);
        return id;
    }

    /** Data files come from the classpath (gameserver/data/) or else from the folder named by the
     * system property gameserver.data, by default stubs/gameserver/data under the working directory. */
    private static String load(String name) throws IOException {
        InputStream in = GameServer.class.getResourceAsStream("data/" + name);
        if (in == null)
            in = Files.newInputStream(Paths.get(System.getProperty("gameserver.data", "stubs/gameserver/data"), name));
        try (InputStream data = in) {
            return new String(data.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void resetState() {
        devices.clear();
        receipts.clear();
        averages.clear();
        for (JsonElement e : catalog.getAsJsonArray("GlobalAverages")) {
            JsonObject a = e.getAsJsonObject();
            averages.put(a.get("itemtypeid").getAsInt(), new int[]{a.get("average").getAsInt(), a.get("samplesize").getAsInt()});
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's paths may end in a space ("/App/BuyCreditsForAndroid "), so the name is trimmed.
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).trim();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        JsonObject reply;
        try {
            synchronized (this) {
                reply = answer(name, form);
            }
        } catch (RuntimeException e) {
            reply = error("Bad request: " + e.getMessage(), 1);
        }
        // Always HTTP 200: the app turns any other status into a failed request.
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app posts an application/x-www-form-urlencoded form: split on '&', then on the first
     * '='; each value is URL-decoded. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private JsonObject answer(String name, Map<String, String> f) {
        switch (name) {
            case "RegisterDevice":
                return registerDevice(f);
            case "GetStoreItems":
                return ok(catalog.get("StoreItems"));
            case "GetAchievements":
                return ok(catalog.get("Achievements"));
            case "GetCreditStoreItems":
                return ok(catalog.get("CreditStoreItems"));
            case "GetCreditRewardItems":
                return ok(catalog.get("CreditRewardItems"));
            case "GetGlobalGameAveragesPerLevel":
                return globalAverages();
        }
        Device d = devices.get(f.get("devicekey"));
        if (d == null)
            return error("Unknown device", 1);
        switch (name) {
            case "GetUserData": {
                JsonObject user = new JsonObject();
                user.addProperty("Email", d.email);
                user.addProperty("Credits", d.credits);
                return ok(user);
            }
            case "GetUserItems": {
                JsonArray items = new JsonArray();
                for (Map.Entry<Integer, String> item : d.items.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ItemId", item.getKey());
                    o.addProperty("ItemKey", itemKey(item.getKey()));
                    o.addProperty("ItemState", item.getValue());
                    items.add(o);
                }
                return ok(items);
            }
            case "GetFreeStock":
                return stock(d, integer(f, "itemTypeId"), true, Integer.MAX_VALUE);
            case "GetStock": {
                int max = f.containsKey("maxItems") ? integer(f, "maxItems") : Integer.MAX_VALUE;
                return stock(d, integer(f, "itemTypeId"), false, max);
            }
            case "GetItem": {
                int id = integer(f, "itemId");
                if (!puzzles.containsKey(id) || !itemKey(id).equals(f.get("itemKey")))
                    return error("Unknown item", 1);
                return ok(stockPuzzle(id, true));
            }
            case "BuyItem":
                return buyItem(d, integer(f, "itemId"));
            case "UpdateItemState":
                return updateItemState(d, integer(f, "itemId"), f.get("newState"), f.get("duration"));
            case "ClaimReward":
                return claimReward(d, integer(f, "creditRewardItemId"));
            case "BuyCreditsForAndroid":
                return buyCredits(d, integer(f, "creditStoreItemId"), f.get("storeReceipt"), f.get("signature"));
            case "RegisterUser": {
                String email = f.get("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+"))
                    return error("Invalid email address", 1);
                d.email = email;
                d.newsletter = "true".equals(f.get("allowNewsLetter"));
                return ok(JsonNull.INSTANCE);
            }
            case "RedeemVoucher":
                return redeemVoucher(d, f.get("voucherCode"));
            case "GetUserAchievements": {
                JsonArray list = new JsonArray();
                for (int id : d.achievements) {
                    JsonObject o = new JsonObject();
                    o.addProperty("AchievementId", id);
                    list.add(o);
                }
                return ok(list);
            }
            case "AddAchievement":
                return addAchievement(d, integer(f, "achievementId"));
            case "CheckUserLogSync":
                return ok(new JsonPrimitive(d.logRequested));
            case "SendUserLog":
                d.logs.add(f.getOrDefault("logData", ""));
                d.logRequested = false;
                return ok(JsonNull.INSTANCE);
            case "GetNextFreePuzzleDate":
                return nextWeeklyDate(d);
            case "GetCurrentFreePuzzle": {
                long week = Math.floorDiv(System.currentTimeMillis() - FIRST_MONDAY, WEEK);
                d.weeklyTaken = week;
                return ok(stockPuzzle(weeklyFor(d, week), true));
            }
            default:
                return error("Unknown method " + name, 1);
        }
    }

    private JsonObject registerDevice(Map<String, String> f) {
        String locale = f.getOrDefault("locale", "en");
        Device d = new Device(UUID.randomUUID().toString(), locale.split("-")[0].toLowerCase(), catalog.get("StartCredits").getAsInt());
        devices.put(d.key, d);
        return ok(new JsonPrimitive(d.key));
    }

    /** The whole current set of one item type's free or paid puzzles, less those the device owns. */
    private JsonObject stock(Device d, int itemTypeId, boolean free, int max) {
        if (!storeItems.containsKey(itemTypeId))
            return error("Unknown item type", 1);
        JsonArray list = new JsonArray();
        for (JsonObject p : puzzles.values()) {
            int id = p.get("Id").getAsInt();
            if (list.size() < max && p.get("ItemTypeId").getAsInt() == itemTypeId && !weekly.contains(id)
                    && isFree(id) == free && !d.items.containsKey(id))
                list.add(stockPuzzle(id, free));
        }
        return ok(list);
    }

    private JsonObject buyItem(Device d, int id) {
        if (!puzzles.containsKey(id) || weekly.contains(id))
            return error("Unknown item", 1);
        if (d.items.containsKey(id))
            return error("Item already bought", 2);
        int price = isFree(id) ? 0 : storeItems.get(puzzles.get(id).get("ItemTypeId").getAsInt()).get("CreditPrice").getAsInt();
        if (d.credits < price)
            return error("Not enough credits", 1);
        d.credits -= price;
        d.items.put(id, "initial");
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject updateItemState(Device d, int id, String state, String duration) {
        if (!puzzles.containsKey(id) || state == null)
            return error("Unknown item", 1);
        String before = d.items.get(id);
        if (d.items.containsKey(id))
            d.items.put(id, state);
        // A first finish adds its play time (seconds) to the global average of its item type.
        if (state.equals("finished") && !state.equals(before) && duration != null && duration.matches("\\d+")) {
            int[] a = averages.computeIfAbsent(puzzles.get(id).get("ItemTypeId").getAsInt(), k -> new int[2]);
            a[0] = (int) ((a[0] * (long) a[1] + Long.parseLong(duration)) / (a[1] + 1));
            a[1]++;
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject claimReward(Device d, int rewardId) {
        JsonObject reward = find("CreditRewardItems", "CreditRewardItemId", rewardId);
        if (reward == null)
            return error("Unknown reward", 1);
        if (reward.get("RegisteredUserOnly").getAsBoolean() && d.email == null)
            return error("Only for registered users", 1);
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        if (!today.equals(d.claimDay)) {
            d.claimDay = today;
            d.claims = 0;
        }
        if (d.claims >= reward.get("MaxClaimsPerDay").getAsInt())
            return error("No more claims today", 1);
        d.claims++;
        d.credits += reward.get("CreditsAmount").getAsInt();
        return ok(JsonNull.INSTANCE);
    }

    /** Adds a pack's credits once per store receipt; the same device sending it again is answered
     * as done, another device sending it is refused. */
    private JsonObject buyCredits(Device d, int packId, String receipt, String signature) {
        JsonObject pack = find("CreditStoreItems", "Id", packId);
        if (pack == null)
            return error("Unknown credit pack", 1);
        if (receipt == null || receipt.isEmpty() || signature == null || signature.isEmpty())
            return error("Missing receipt", 1);
        Matcher product = Pattern.compile("\"productId\"\\s*:\\s*\"([^\"]*)\"").matcher(receipt);
        if (product.find() && !product.group(1).equals(pack.get("StoreCode").getAsString()))
            return error("Receipt is for another product", 1);
        String owner = receipts.get(receipt);
        if (owner != null)
            return owner.equals(d.key) ? ok(JsonNull.INSTANCE) : error("Receipt already used", 1);
        receipts.put(receipt, d.key);
        int action = pack.get("ActionCredits").getAsInt();
        d.credits += action > 0 ? action : pack.get("CreditAmount").getAsInt();
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject redeemVoucher(Device d, String code) {
        for (JsonElement e : catalog.getAsJsonArray("Vouchers")) {
            JsonObject v = e.getAsJsonObject();
            String known = v.get("Code").getAsString();
            if (code != null && known.equalsIgnoreCase(code.trim())) {
                if (!d.vouchers.add(known))
                    return error("Voucher already used", 1);
                d.credits += v.get("Credits").getAsInt();
                return ok(JsonNull.INSTANCE);
            }
        }
        return error("Unknown voucher", 1);
    }

    private JsonObject addAchievement(Device d, int id) {
        JsonObject achievement = find("Achievements", "Id", id);
        if (achievement == null)
            return error("Unknown achievement", 1);
        if (d.achievements.add(id))
            d.credits += achievement.get("CreditsOnUnlock").getAsInt();
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject globalAverages() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, int[]> a : averages.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("itemtypeid", a.getKey());
            o.addProperty("average", a.getValue()[0]);
            o.addProperty("samplesize", a.getValue()[1]);
            list.add(o);
        }
        return ok(list);
    }

    /** Until the device has fetched this week's puzzle the answer is this week's Monday (already
     * past, so the app fetches it now); after that it is next Monday. */
    private JsonObject nextWeeklyDate(Device d) {
        long week = Math.floorDiv(System.currentTimeMillis() - FIRST_MONDAY, WEEK);
        long due = d.weeklyTaken < week ? week : week + 1;
        return ok(new JsonPrimitive(FIRST_MONDAY + due * WEEK));
    }

    /** The week's puzzle in the device's language (else any), taking turns week by week. */
    private int weeklyFor(Device d, long week) {
        List<Integer> ids = new ArrayList<>();
        for (int id : weekly)
            if (language(id).equals(d.language))
                ids.add(id);
        if (ids.isEmpty())
            ids = weekly;
        return ids.get((int) Math.floorMod(week, (long) ids.size()));
    }

    private String language(int puzzleId) {
        return storeItems.get(puzzles.get(puzzleId).get("ItemTypeId").getAsInt()).get("CultureCode").getAsString().split("-")[0];
    }

    private boolean isFree(int id) {
        JsonElement free = puzzles.get(id).get("Free");
        return free != null && free.getAsBoolean();
    }

    private JsonObject stockPuzzle(int id, boolean withContent) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Name", titles.get(id));
        o.addProperty("ItemTypeId", puzzles.get(id).get("ItemTypeId").getAsInt());
        o.addProperty("ItemKey", itemKey(id));
        if (withContent)
            o.addProperty("Content", contents.get(id));
        return o;
    }

    /** A fixed key per puzzle, so keys the app cached stay valid across server restarts. */
    static String itemKey(int id) {
        return Integer.toHexString(("wsitem" + id).hashCode());
    }

    private JsonObject find(String list, String idField, int id) {
        for (JsonElement e : catalog.getAsJsonArray(list))
            if (e.getAsJsonObject().get(idField).getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    private static int integer(Map<String, String> f, String name) {
        String value = f.get(name);
        if (value == null)
            throw new IllegalArgumentException("missing " + name);
        return Integer.parseInt(value.trim());
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(data, null, 0);
    }

    private static JsonObject error(String message, int statusCode) {
        return envelope(JsonNull.INSTANCE, message, statusCode);
    }

    private static JsonObject envelope(JsonElement data, String errorMessage, int statusCode) {
        JsonObject o = new JsonObject();
        o.add("Data", data);
        o.addProperty("ErrorMessage", errorMessage);
        o.addProperty("StatusCode", statusCode);
        return o;
    }
}
