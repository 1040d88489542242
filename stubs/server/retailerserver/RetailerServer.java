/*
 * Stands in for the retailer API server the app talks to (Connection/BaseApiService), in memory, seeded from
 * retailer-seed.json. OTPs, M-PINs and voucher PINs are random 6-digit numbers printed on its console (the SMS
 * it stands in for).
 */
package retailerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RetailerServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> TOKEN = Set.of("getapkversion", "getappcontrollsetting", "scanpoint",
            "redeempoint", "tempscan", "successchemescaned", "pendingcouponcode", "errorschemescaned",
            "redeemeinvoice", "pendinginvoice", "logout", "kycsubmit");
    private static RetailerServer running;

    private final JsonObject seed;
    private final HttpServer http;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>(), mpins = new HashMap<>(), voucherPins = new HashMap<>(),
            redeemOtps = new HashMap<>(), tokens = new HashMap<>();
    private final Set<String> mpinChanged = new HashSet<>();
    private JsonObject state;

    private static class Err extends RuntimeException {
        final int code;

        Err(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private RetailerServer(int port) throws IOException {
        try (InputStream in = RetailerServer.class.getResourceAsStream("/retailer-seed.json")) {
            if (in == null) throw new IOException("retailer-seed.json not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Keeps one server per process: a later call returns the running one even when it asks for
     * another port, and stop() clears it so start() can open a new one.
     */
    public static synchronized RetailerServer start(int port) {
        if (running == null) {
            try {
                running = new RetailerServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
        start(port);
        System.out.println("RetailerServer listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * Replaces all data with a fresh copy of the seed and forgets every issued code, token and
     * changed M-PIN, so each run or test starts from the same state.
     */
    public synchronized void reset() {
        state = seed.deepCopy();
        for (Map<String, String> m : List.of(otps, mpins, voucherPins, redeemOtps, tokens)) m.clear();
        mpinChanged.clear();
    }

    /**
     * Returns the latest login OTP issued for that mobile, or null; this is how an in-process
     * caller reads a code that no phone receives.
     */
    public synchronized String otp(String mobile) { return otps.get(mobile); }

    public synchronized String mpin(String customerId) { return mpins.get(customerId); }

    public synchronized String voucherPin(String customerId, String vouchersId) {
        return voucherPins.get(customerId + "/" + vouchersId);
    }

    /**
     * Redemption OTPs are stored as otp/points, for example 123456/500, so the points asked for
     * must match too; this returns only the part before the slash.
     */
    public synchronized String redeemOtp(String mobile) {
        String v = redeemOtps.get(mobile);
        return v == null ? null : v.substring(0, v.indexOf('/'));
    }

    /**
     * Returns the live state object rather than a copy, so changes a caller makes to it show up in
     * later responses.
     */
    public synchronized JsonObject state() { return state; }

    public void stop() {
        http.stop(0);
        synchronized (RetailerServer.class) {
            if (running == this) running = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (!name.equals("customerredeem")) p.putAll(form(body));
            synchronized (this) {
                out = dispatch(name, p, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Err e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = error("Bad request: " + e.getMessage());
        }
        byte[] b = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private JsonElement dispatch(String n, Map<String, String> p, String body, String auth) {
        // The Authorization header must be an access_token that retailerLogin issued in this
        // process, so reset() or a restart makes every earlier token fail with 401.
        if (TOKEN.contains(n) && (auth == null || !tokens.containsKey(auth))) throw new Err(401, "Unauthorized");
        String c = p.getOrDefault("customer_id", "");
        String mobile = p.getOrDefault("mobile", "");
        JsonObject r = new JsonObject();
        switch (n) {
            case "validateRetailer":
                if (find("retailers", "mobile", mobile) == null) throw new Err(404, "Mobile number is not registered");
                otps.put(mobile, issue("Login OTP for " + mobile));
                return r;
            case "retailerLogin": {
                JsonObject ret = find("retailers", "mobile", mobile);
                if (ret == null || otps.get(mobile) == null || !otps.get(mobile).equals(p.get("password")))
                    throw new Err(401, "Invalid OTP");
                String t = UUID.randomUUID().toString();
                tokens.put(t, s(ret, "id"));
                JsonObject u = new JsonObject();
                for (String k : new String[]{"id", "name", "mobile", "email", "region_id", "customer_type", "status"})
                    u.add(k, ret.get(k));
                u.addProperty("access_token", t);
                u.add("feedback", ret.get("feedback"));
                r.add("userinfo", u);
                return r;
            }
            case "setmpin":
                retailer(c);
                mpins.put(c, issue("M-PIN for customer " + c));
                mpinChanged.remove(c);
                return r;
            case "validatempin":
                if (mpins.get(c) == null || !mpins.get(c).equals(p.get("mpin"))) throw new Err(401, "M-PIN not match");
                r.addProperty("pinStatus", mpinChanged.contains(c) ? 1 : 0);
                return r;
            case "changempin":
                if (mpins.get(c) == null || !mpins.get(c).equals(p.get("oldmpin")))
                    throw new Err(401, "Current M-PIN is wrong");
                mpins.put(c, p.get("mpin"));
                mpinChanged.add(c);
                return r;
            case "getapkversion": {
                JsonObject v = state.getAsJsonObject("version"), sc = scheme(null), o = new JsonObject();
                o.add("version", v.get("version"));
                o.add("update_message", v.get("update_message"));
                o.addProperty("current_date", LocalDate.now().toString());
                o.addProperty("redeemption_startdate", sc == null ? "" : day(sc, "start_offset_days").toString());
                o.addProperty("redeemption_enddate", sc == null ? "" : day(sc, "end_offset_days").toString());
                o.add("redeemption_message", v.get("redeemption_message"));
                r.add("version", o);
                return r;
            }
            case "getappcontrollsetting": {
                JsonElement st = state.get("settings");
                r.add("settings", st == null || st.isJsonNull() ? new JsonArray() : st.deepCopy());
                return r;
            }
            case "scanpoint":
                r.addProperty("points", String.valueOf(scanned(c)));
                return r;
            case "redeempoint":
                r.addProperty("points", String.valueOf(sum("redemptions", null, c)));
                return r;
            case "tempscan":
                return tempscan(p, c);
            case "successchemescaned":
                r.add("validdata", pick("scans", "state", "success", c, "redeem_date", "uid_code", "points"));
                return r;
            case "pendingcouponcode":
                r.add("pending", pick("scans", "state", "pending", c, "redeem_date", "uid_code"));
                return r;
            case "errorschemescaned":
                r.add("invaliddata", pick("scans", "state", "error", c, "redeem_date", "uid_code", "uid_status"));
                return r;
            case "redeemeinvoice":
                r.add("id", pick("invoices", "status", "success", c, "invoice_date", "invoice_no", "points"));
                return r;
            case "pendinginvoice":
                r.add("id", pick("invoices", "status", "pending", c, "invoice_date", "invoice_no", "status"));
                return r;
            case "logout":
                tokens.remove(auth);
                return r;
            case "Submitfeedback": {
                JsonObject ret = retailer(c);
                ret.addProperty("feedback", true);
                ret.addProperty("rating", p.getOrDefault("rating", ""));
                ret.addProperty("feedback_message", p.getOrDefault("message", ""));
                return r;
            }
            case "kycsubmit": {
                JsonObject ret = retailer(c), kyc = new JsonObject();
                p.forEach(kyc::addProperty);
                ret.add("kyc", kyc);
                ret.addProperty("status", 7);
                r.addProperty("status", "success");
                r.addProperty("message", "KYC submitted successfully");
                return r;
            }
            case "giftvoucher":
                r.add("coupons", pick("vouchers", null, null, c, "vouchers_id", "vouchers_code", "item_name",
                        "item_detail", "item_image", "is_view", "terms_conditions", "active_date"));
                return r;
            case "activeCoupons":
                voucher(c, p.get("vouchers_id"));
                voucherPins.put(c + "/" + p.get("vouchers_id"),
                        issue("Voucher PIN for customer " + c + ", voucher " + p.get("vouchers_id")));
                return r;
            case "verifyCouponCode": {
                JsonObject v = voucher(c, p.get("vouchers_id"));
                String pin = voucherPins.get(c + "/" + p.get("vouchers_id"));
                if (pin != null && pin.equals(p.get("otp"))) {
                    v.addProperty("active_date", LocalDate.now().toString());
                    r.addProperty("status", "success");
                } else {
                    r.addProperty("status", "error");
                    r.addProperty("message", "Invalid PIN");
                }
                return r;
            }
            case "viewcoupon":
                voucher(c, p.get("vouchers_id")).addProperty("is_view", "yes");
                return r;
            case "getschemeredeemption": {
                JsonArray a = new JsonArray();
                LocalDate today = LocalDate.now();
                for (JsonElement e : state.getAsJsonArray("schemes")) {
                    JsonObject sc = e.getAsJsonObject();
                    if (!day(sc, "start_offset_days").isAfter(today) && !day(sc, "end_offset_days").isBefore(today)) {
                        JsonObject o = new JsonObject();
                        o.add("redeemption_id", sc.get("redeemption_id"));
                        a.add(o);
                    }
                }
                r.add("redeemption", a);
                return r;
            }
            case "redeempointsavailable": {
                int got = scanned(c), spent = sum("redemptions", null, c), bal = got - spent;
                r.addProperty("total_point_till_date", got);
                r.addProperty("total_redeem_points", spent);
                r.addProperty("total_balance", bal);
                r.addProperty("total_redemmable_point", bal);
                r.addProperty("total_redeemable_value", bal);
                return r;
            }
            case "schemeredeemption": {
                JsonObject sc = scheme(p.get("redeemption_id"));
                if (sc == null) throw new Err(404, "Scheme not found");
                r.add("category3", sc.get("category3").deepCopy());
                JsonArray items = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject().deepCopy();
                    it.add("quantity", JsonNull.INSTANCE);
                    items.add(it);
                }
                r.add("items", items);
                return r;
            }
            case "redeemOtpGenerate":
                redeemOtps.put(mobile, issue("Redemption OTP for " + mobile) + "/" + p.getOrDefault("points", ""));
                return r;
            case "redeemOtpValidate": {
                String want = redeemOtps.get(mobile);
                boolean ok = want != null && want.equals(p.get("otp") + "/" + p.getOrDefault("points", ""));
                r.addProperty("message", ok ? "Otp matched" : "Otp not matched");
                return r;
            }
            case "customerredeem":
                return redeem(JsonParser.parseString(body).getAsJsonObject());
            default:
                throw new Err(404, "Not found: " + n);
        }
    }

    private JsonObject tempscan(Map<String, String> p, String c) {
        String uid = p.getOrDefault("uid_code", "");
        JsonObject code = find("codes", "uid_code", uid), scan = new JsonObject();
        scan.addProperty("customer_id", c);
        scan.addProperty("uid_code", uid);
        scan.addProperty("redeem_date", p.getOrDefault("redeem_date", LocalDate.now().toString()));
        state.getAsJsonArray("scans").add(scan);
        String fail = code == null ? "Invalid Code" : code.get("used").getAsBoolean() ? "Already Used" : null;
        if (fail != null) {
            scan.addProperty("state", "error");
            scan.addProperty("uid_status", fail);
            throw new Err(400, fail);
        }
        scan.addProperty("points", code.get("points").getAsString());
        JsonObject r = new JsonObject();
        if (code.get("active").getAsBoolean()) {
            scan.addProperty("state", "success");
            code.addProperty("used", true);
            r.addProperty("status", "success");
            r.addProperty("message", "Code added");
        } else {
            scan.addProperty("state", "pending");
            r.addProperty("status", "pending");
            r.addProperty("message", "Code added, pending approval");
        }
        return r;
    }

    private JsonObject redeem(JsonObject req) {
        String c = s(req, "customer_id");
        JsonObject sc = scheme(s(req, "redeemption_id"));
        if (sc == null) throw new Err(404, "Scheme not found");
        JsonArray items = req.getAsJsonArray("items");
        int cost = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject item = null;
            for (JsonElement x : sc.getAsJsonArray("items"))
                if (s(x.getAsJsonObject(), "item_id").equals(s(it, "item_id"))) item = x.getAsJsonObject();
            cost += item.get("points").getAsInt() * it.get("quantity").getAsInt();
        }
        if (cost > scanned(c) - sum("redemptions", null, c)) throw new Err(400, "Insufficient balance");
        JsonObject red = new JsonObject();
        red.addProperty("customer_id", c);
        red.add("redeemption_id", req.get("redeemption_id"));
        red.addProperty("points", cost);
        red.add("items", items.deepCopy());
        state.getAsJsonArray("redemptions").add(red);
        return new JsonObject();
    }

    /**
     * Any value from 100000 to 999999, so always six digits; it goes to standard output instead of
     * to the user's phone.
     */
    private String issue(String what) {
        String v = String.valueOf(100000 + rnd.nextInt(900000));
        System.out.println("[RetailerServer] " + what + ": " + v);
        return v;
    }

    private JsonObject find(String arr, String key, String val) {
        for (JsonElement e : state.getAsJsonArray(arr))
            if (s(e.getAsJsonObject(), key).equals(val)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject retailer(String c) {
        JsonObject r = find("retailers", "id", c);
        if (r == null) throw new Err(404, "Retailer not found");
        return r;
    }

    private JsonObject voucher(String c, String id) {
        for (JsonElement e : state.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "customer_id").equals(c) && s(v, "vouchers_id").equals(id)) return v;
        }
        throw new Err(404, "Voucher not found");
    }

    private JsonObject scheme(String id) {
        for (JsonElement e : state.getAsJsonArray("schemes"))
            if (id == null || s(e.getAsJsonObject(), "redeemption_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static LocalDate day(JsonObject scheme, String key) {
        return LocalDate.now().plusDays(scheme.get(key).getAsLong());
    }

    private int scanned(String c) { return sum("scans", "success", c); }

    private int sum(String arr, String st, String c) {
        int t = 0;
        for (JsonElement e : state.getAsJsonArray(arr)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "customer_id").equals(c) && (st == null || s(o, "state").equals(st))) t += o.get("points").getAsInt();
        }
        return t;
    }

    private JsonArray pick(String arr, String key, String val, String c, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(arr)) {
            JsonObject o = e.getAsJsonObject();
            if (!s(o, "customer_id").equals(c) || (key != null && !s(o, key).equals(val))) continue;
            JsonObject x = new JsonObject();
            for (String f : fields) x.add(f, o.has(f) ? o.get(f).deepCopy() : JsonNull.INSTANCE);
            a.add(x);
        }
        return a;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }
}
