// Stand-in for the app's own server (and the object storage it uploads to), which cannot be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own server (accounts and SMS login, work-hour records, switches, ad
 * black/white lists, goods and orders, customer-service settings, update info, app reports) and
 * for the object storage the feedback image is uploaded to. It listens on this machine only.
 * Switches, lists, goods, service settings and update info come from stubs/server/data.json
 * (system property stubserver.data overrides the path); everything else is kept in memory, fresh
 * for each instance, and uploaded files go to a temp folder. SMS codes are printed on the console.
 * Billing is not rebuilt: orders are stored and stay unpaid; only a test's own call to
 * {@link #setDueTime} makes a user a member.
 */
public class StubServer {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject data;
    private final String host;
    private final Path files;
    private final byte[] updateFile;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // phone -> user
    private final Map<String, String> tokens = new HashMap<>();            // userToken -> phone
    private final Map<String, String> codes = new HashMap<>();             // phone -> last SMS code
    private final Map<String, JsonObject> versions = new HashMap<>();      // joinType -> notes
    private final Map<String, List<JsonObject>> stored = new HashMap<>();
    private int nextId = 1;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://localhost:" + http.getAddress().getPort();
        Path dataFile = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        files = Files.createTempDirectory("stubserver-files");
        updateFile = makeUpdateFile();
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("stubserver listening on " + server.host + " (files in " + server.files + ")");
    }

    /** Stops serving and deletes the uploaded files. */
    public void stop() throws IOException {
        http.stop(0);
        try (Stream<Path> walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** Makes the user of this phone a member until dueTime ("yyyy-MM-dd HH:mm:ss"); creates the user if needed. */
    public synchronized void setDueTime(String phone, String dueTime) {
        user(phone).addProperty("dueTime", dueTime);
    }

    /** Changes one value of a section of the data file for this instance, e.g. set("payChannels", "hfzfb", "true"); returns the old value. */
    public synchronized String set(String section, String key, String value) {
        JsonObject part = data.getAsJsonObject(section);
        String old = part.has(key) ? part.get(key).getAsString() : null;
        part.addProperty(key, value);
        return old;
    }

    /**
     * What the server has stored of one kind: "records" (with "phone" and "type"), "feedback",
     * "resume", "orders", "errorlog", "devices", "jihuo", "startlog", "adview".
     */
    public synchronized List<JsonObject> stored(String kind) {
        return new ArrayList<>(list(kind));
    }

    private List<JsonObject> list(String kind) {
        return stored.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        // Every PUT is stored without checking any signature or authorization header. Real object
        // storage refuses unsigned writes to a private bucket.
        if (method.equals("PUT")) {
            // object storage upload: the key is the path (with or without the bucket in front)
            Path file = file(path);
            Files.createDirectories(file.getParent());
            Files.write(file, body);
            ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5"), body).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(random.nextLong()));
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        JsonObject answer = answer(path, params(ex, body), ex);
        if (answer != null) {
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } else if (method.equals("GET")) {
            get(ex, path);
        } else {
            send(ex, 404, "application/json; charset=utf-8", json(reply(404, "没有这个接口: " + path)));
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        JsonObject pages = data.getAsJsonObject("pages");
        if (path.equals("/")) {
            send(ex, 200, "text/plain; charset=utf-8", "stubserver".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/") || path.startsWith("/apkpath/")) {
            send(ex, 200, "application/vnd.android.package-archive", updateFile);
        } else if (path.startsWith("/order/") && find(list("orders"), "orderNo", path.substring(7)) != null) {
            send(ex, 200, "application/json; charset=utf-8", json(find(list("orders"), "orderNo", path.substring(7))));
        } else if (pages.has(path)) {
            send(ex, 200, "text/html; charset=utf-8", pages.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        } else if (Files.isRegularFile(file(path))) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file(path)));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The answer of one API path, or null for an unknown path. */
    private JsonObject answer(String path, JsonObject p, HttpExchange ex) {
        switch (path) {
            case "/getIp.php": {
                JsonObject info = new JsonObject();
                info.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                return ok(info);
            }
            case "/Newtool/Onoff/getOnAbStatus":
                return ok(data.get("switches"));
            case "/Publicapi/Ad/getAd_H_b":
                return adLists(p);
            case "/Publicapi/Ad/addAdViewLogB":
                return keep("adview", p);
            case "/Publicapi/User/jihuo":
                return keep("jihuo", p);
            case "/Publicapi/User/addStartLog":
                return keep("startlog", p);
            case "/Publicapi/User/addErrorLog":
                return keep("errorlog", p);
            case "/Publicapi/User/addDevices":
                return keep("devices", p);
            case "/Weituyun/Salewxcode/getkefuWx":
                return ok(data.get("kefu"));
            case "/Publicapi/User/getZixunSettingsData":
                return ok(data.get("zixun"));
            case "/Publicapi/User/getAppUpdateInfo": {
                JsonObject answer = ok(null);
                answer.add("data", data.get("update"));
                return answer;
            }
            case "/Publicapi/Goods/getGoosInfoNologin":
                return goods();
            case "/Publicapi/Payzfb/createOrder":
            case "/Publicapi/Payada/createOrder":
            case "/Publicapi/Paywx/createOrder":
                return createOrder(path.split("/")[2].substring(3), p);
            default:
                return api(path, p);
        }
    }

    /** The Retrofit service's methods. */
    private JsonObject api(String path, JsonObject p) {
        String token = s(p, "userID");
        switch (path) {
            case "/Publicapi/User/getcode":
                return sendCode(s(p, "phone"));
            case "/Publicapi/User/login":
                return login(s(p, "phone"), s(p, "code"));
            case "/Publicapi/User/quickLogin":
                return reply(0, "本机号码一键登录不可用，请使用短信验证码登录");
            case "/Publicapi/User/getUserInfo":
                return userInfo(token);
            case "/Publicapi/User/logout":
                if (tokens.remove(token) == null) {
                    return reply(-2, "登录已失效");
                }
                return reply(1, "退出成功");
            case "/Publicapi/Record/addWorkhours":
                return addRecord(token, "1", p);
            case "/Publicapi/Record/addOvertime":
                return addRecord(token, "2", p);
            case "/Publicapi/Record/getAllRecord":
                return records(token, s(p, "type"));
            case "/Publicapi/Record/deleteRecord":
                return deleteRecord(token, s(p, "recordid"));
            case "/Publicapi/User/addSuggestions":
                return keep("feedback", p);
            case "/Publicapi/User/putreward":
                return keep("resume", p);
            case "/Publicapi/Version/getversion": {
                JsonObject notes = versions.get(String.valueOf(s(p, "joinType")));
                return ok(notes != null ? notes : data.get("version"));
            }
            case "/Publicapi/Version/setversion": {
                JsonObject notes = new JsonObject();
                notes.addProperty("versionNumber", s(p, "versionNumber"));
                notes.addProperty("updateContent", s(p, "updateContent"));
                versions.put(String.valueOf(s(p, "joinType")), notes);
                return reply(1, "设置成功");
            }
            default:
                return null;
        }
    }

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return reply(0, "手机号码不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code);
        return reply(1, "验证码已发送");
    }

    private JsonObject login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return reply(0, "验证码错误");
        }
        codes.remove(phone);
        user(phone);
        String token = hex(null, randomBytes(16));
        tokens.put(token, phone);
        JsonObject info = new JsonObject();
        info.addProperty("userToken", token);
        return ok(info);
    }

    /** The user of this phone, created on first use. */
    private JsonObject user(String phone) {
        JsonObject user = users.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(users.size() + 1));
            user.addProperty("phone", phone);
            user.addProperty("regTime", new SimpleDateFormat(TIME).format(new Date()));
            users.put(phone, user);
        }
        return user;
    }

    private JsonObject userInfo(String token) {
        JsonObject user = users.get(tokens.get(token));
        if (user == null) {
            return reply(-2, "登录已失效，请重新登录");
        }
        String phone = user.get("phone").getAsString();
        // a user who never was a member has a due time that has passed already: the registration time
        boolean member = user.has("dueTime");
        String due = member ? user.get("dueTime").getAsString() : user.get("regTime").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("id", user.get("id").getAsString());
        info.addProperty("nickname", "普通用户" + user.get("id").getAsString());
        info.addProperty("headTmg", "x");
        info.addProperty("account", phone);
        // the app decodes the phone from Base64
        info.addProperty("phone", Base64.getEncoder().encodeToString(phone.getBytes(StandardCharsets.UTF_8)));
        info.addProperty("regTime", user.get("regTime").getAsString());
        info.addProperty("dueTime", due);
        info.addProperty("vtype", member ? 1 : 0);
        info.addProperty("accountstatus", "1");
        info.addProperty("invitationUrl", data.getAsJsonObject("kefu").getAsJsonObject("fenxiang").get("fenxiangUrl").getAsString());
        info.addProperty("count", "0");
        info.addProperty("totalRevenue", "0");
        info.addProperty("canWithdrawal", "0");
        return ok(info);
    }

    private JsonObject addRecord(String token, String type, JsonObject p) {
        String phone = tokens.get(token);
        if (phone == null) {
            return reply(-2, "登录已失效，请重新登录");
        }
        String date = s(p, "workingDate");
        if (date == null || date.isEmpty()) {
            return reply(0, "缺少日期");
        }
        // one record a day and type: saving a day again replaces it
        list("records").removeIf(r -> own(r, phone, type) && date.equals(s(r, "workingDate")));
        JsonObject record = new JsonObject();
        for (String field : new String[]{"workingDate", "dayDuration", "dayIncome", "unitWage", "remark", "jiabanTime", "jiabanPrice", "jiabanBeizhu"}) {
            String value = s(p, field);
            record.addProperty(field, value != null ? value : field.equals("remark") || field.equals("jiabanBeizhu") ? "" : "0");
        }
        record.addProperty("recordid", String.valueOf(nextId++));
        record.addProperty("type", type);
        record.addProperty("phone", phone);
        list("records").add(record);
        return reply(1, "记录成功");
    }

    /** The user's records of one type; "data" is an array on every answer (the app stores the text as its list). */
    private JsonObject records(String token, String type) {
        String phone = tokens.get(token);
        JsonArray mine = new JsonArray();
        for (JsonObject r : list("records")) {
            if (phone != null && own(r, phone, type)) {
                mine.add(r);
            }
        }
        JsonObject answer = phone == null ? reply(-2, "登录已失效，请重新登录") : reply(1, "获取成功");
        answer.add("data", mine);
        return answer;
    }

    private JsonObject deleteRecord(String token, String id) {
        String phone = tokens.get(token);
        if (phone == null) {
            return reply(-2, "登录已失效，请重新登录");
        }
        boolean removed = list("records").removeIf(r -> phone.equals(s(r, "phone")) && String.valueOf(id).equals(s(r, "recordid")));
        return removed ? reply(1, "删除成功") : reply(0, "记录不存在");
    }

    private static boolean own(JsonObject record, String phone, String type) {
        return phone.equals(s(record, "phone")) && (type == null || type.equals(s(record, "type")));
    }

    /** hcode 1: on the black list; bcode 1: on the white list (a white entry lifts the black one). */
    private JsonObject adLists(JsonObject p) {
        JsonObject answer = reply(1, "获取成功");
        answer.addProperty("hcode", listed(data.getAsJsonObject("blacklist"), p) ? 1 : 0);
        answer.addProperty("bcode", listed(data.getAsJsonObject("whitelist"), p) ? 1 : 0);
        return answer;
    }

    /** Whether any request value (phoneValue, ipValue, ...) is in the list of the same name. */
    private static boolean listed(JsonObject lists, JsonObject p) {
        for (Map.Entry<String, JsonElement> entry : lists.entrySet()) {
            String value = s(p, entry.getKey());
            for (JsonElement listedValue : entry.getValue().getAsJsonArray()) {
                if (listedValue.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One offer per goods and open pay channel (wx, zfb, hfzfb), with that channel's price. */
    private JsonObject goods() {
        JsonArray info = new JsonArray();
        JsonObject channels = data.getAsJsonObject("payChannels");
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> price : goods.getAsJsonObject("prices").entrySet()) {
                if (channels.has(price.getKey()) && channels.get(price.getKey()).getAsBoolean()) {
                    JsonObject offer = goods.deepCopy();
                    offer.remove("prices");
                    offer.addProperty("payType", price.getKey());
                    offer.addProperty("price", price.getValue().getAsString());
                    info.add(offer);
                }
            }
        }
        return ok(info);
    }

    /**
     * Stores an unpaid order and answers what the channel's pay step needs. The Payada and Paywx
     * callers read info without a code check, so their refusals carry an info too.
     */
    private JsonObject createOrder(String channel, JsonObject p) {
        String phone = tokens.get(s(p, "userToken"));
        JsonObject goods = find(data.getAsJsonArray("goods"), "id", s(p, "goodsId"));
        String error = phone == null ? "请登录后在进行操作" : goods == null ? "商品不存在" : null;
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000));
        if (error == null) {
            JsonObject order = p.deepCopy();
            order.addProperty("orderNo", orderNo);
            order.addProperty("channel", channel);
            order.addProperty("phone", phone);
            order.addProperty("goodsName", goods.get("goodsName").getAsString());
            order.addProperty("status", "unpaid");
            list("orders").add(order);
        }
        JsonObject answer = error == null ? reply(1, "下单成功") : reply(phone == null ? -2 : 0, error);
        switch (channel) {
            case "zfb":
                if (error == null) {
                    answer.addProperty("orderString", "out_trade_no=" + orderNo + "&total_amount=" + s(p, "total_amount")
                            + "&subject=" + goods.get("goodsName").getAsString());
                }
                return answer;
            case "ada": {
                JsonObject expend = new JsonObject();
                expend.addProperty("qrcode_url", error == null ? host + "/order/" + orderNo : "");
                JsonObject info = new JsonObject();
                info.add("expend", expend);
                answer.addProperty("info", gson.toJson(info));
                return answer;
            }
            default: {
                JsonObject info = new JsonObject();
                info.addProperty("errorMsg", error == null ? "success" : "fail");
                if (error == null) {
                    JsonObject app = new JsonObject();
                    app.addProperty("appid", data.get("wxAppId").getAsString());
                    app.addProperty("partnerid", data.get("wxPartnerId").getAsString());
                    app.addProperty("prepayid", orderNo);
                    app.addProperty("noncestr", hex(null, randomBytes(8)));
                    app.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // This sign is an uppercase MD5 over the sorted pairs, each followed by '&',
                    // with no merchant key. WeChat Pay's own MD5 signing appends "key=" and the
                    // merchant's API key to those pairs before hashing, so this value would not
                    // pass its check.
                    app.addProperty("sign", sign(app));
                    JsonObject responseData = new JsonObject();
                    responseData.add("app_response", app);
                    info.add("responseData", responseData);
                }
                answer.add("info", info);
                return answer;
            }
        }
    }

    /** MD5 over the sorted key=value pairs, as pay requests are signed. */
    private static String sign(JsonObject fields) {
        StringBuilder text = new StringBuilder();
        fields.keySet().stream().sorted().forEach(k -> text.append(k).append('=').append(fields.get(k).getAsString()).append('&'));
        try {
            return hex(MessageDigest.getInstance("MD5"), text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject keep(String kind, JsonObject p) {
        p.addProperty("time", new SimpleDateFormat(TIME).format(new Date()));
        list(kind).add(p);
        return reply(1, "提交成功");
    }

    private static JsonObject ok(JsonElement info) {
        JsonObject answer = reply(1, "成功");
        if (info != null) {
            answer.add("info", info);
        }
        return answer;
    }

    /** An answer with only code and msg (1 is success). */
    private static JsonObject reply(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().has(key) && item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A string value of a request field, or null. */
    private static String s(JsonObject p, String key) {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Query, form and JSON body fields, in one object. */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject p = new JsonObject();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        form(p, ex.getRequestURI().getRawQuery());
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.add(entry.getKey(), entry.getValue());
            }
        } else {
            form(p, text);
        }
        return p;
    }

    private static void form(JsonObject p, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Path file(String path) {
        Path file = files.resolve(path.substring(1)).normalize();
        if (!file.startsWith(files)) {
            throw new IllegalArgumentException("bad path " + path);
        }
        return file;
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    /** Hex of the digest of the bytes, or of the bytes themselves when digest is null. */
    private static String hex(MessageDigest digest, byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : digest == null ? bytes : digest.digest(bytes)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** The file the update dialog downloads: a small archive naming the update it stands for. */
    private byte[] makeUpdateFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write(gson.toJson(data.get("update")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
