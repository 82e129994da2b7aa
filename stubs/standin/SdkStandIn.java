package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the SDK's sign-in and billing server (/api/...): accounts (guest, phone, email),
 * sms codes, login tokens, pay parameters, and the plain HTML pages the SDK's web views show.
 * Every JSON call must carry the sign its request entity makes (md5 of the sign string + app
 * key); answers are {"status": 0 or not, "msg": ..., "data": ...} computed from the request and
 * the accounts kept in StandInServers.
 */
class SdkStandIn implements HttpHandler {

    private static final String PREFIX = "/api/";
    private static final String[] MAIL_SUFFIXES = {"@qq.com", "@163.com", "@126.com", "@gmail.com"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = StandInServers.readBody(exchange);
            String path = exchange.getRequestURI().getPath();
            if ("/logo.png".equals(path)) {
                Map<String, String> q = StandInServers.parseQuery(exchange.getRequestURI().getRawQuery());
                StandInServers.send(exchange, 200, "image/png", logo(String.valueOf(q.get("appid"))));
                return;
            }
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            if (name.equals("index/personal") || name.equals("index/getprotocol")
                    || name.equals("index/certification") || name.equals("index/editpass")) {
                Pages.handle(exchange, name, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "请求方式错误"));
                return;
            }
            JsonObject request;
            try {
                request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "请求格式错误"));
                return;
            }
            String signText = signText(name, request);
            if (signText == null) {
                JsonObject notFound = StandInServers.answer(1, "接口不存在");
                StandInServers.send(exchange, 404, "application/json; charset=utf-8",
                        StandInServers.GSON.toJson(notFound).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!StandInServers.APP_ID.equals(str(request, "appid"))) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "未知的应用"));
                return;
            }
            if (!str(request, "sign").equalsIgnoreCase(StandInServers.md5(signText + StandInServers.APP_KEY))) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "签名错误"));
                return;
            }
            JsonObject answer;
            synchronized (StandInServers.LOCK) {
                answer = answer(name, request, exchange.getRequestHeaders().getFirst("Host"));
            }
            StandInServers.sendJson(exchange, answer);
        } finally {
            exchange.close();
        }
    }

    /** The text each request entity signs (its generateSign), or null for an unknown path. */
    private static String signText(String name, JsonObject b) {
        switch (name) {
            case "index/token":
            case "index/register":
                return String.format("appid=%s&code=%s&password=%s&type=%s&username=%s&ver=%s",
                        str(b, "appid"), str(b, "code"), str(b, "password"), str(b, "type"), str(b, "username"), str(b, "ver"));
            case "index/sms_sent":
            case "index/checkPhone":
                return String.format("appid=%s&phone=%s&ver=%s", str(b, "appid"), str(b, "phone"), str(b, "ver"));
            case "index/bind":
                return String.format("accountId=%s&appid=%s&code=%s&password=%s&type=%s&username=%s&ver=%s",
                        str(b, "accountId"), str(b, "appid"), str(b, "code"), str(b, "password"), str(b, "type"), str(b, "username"), str(b, "ver"));
            case "index/getmailsuffix":
            case "index/getlogo":
            case "index/getwepay":
            case "index/getpayment":
                return String.format("appid=%s&ver=%s", str(b, "appid"), str(b, "ver"));
            case "allelor/buildParams":
                return String.format("accountId=%s&amount=%s&appid=%s&callbackinfo=%s&channel=%s&cpOrderId=%s&productCode=%s&productName=%s&type=%s&ver=%s",
                        str(b, "accountId"), str(b, "amount"), str(b, "appid"), str(b, "callbackinfo"), str(b, "channel"),
                        str(b, "cpOrderId"), str(b, "productCode"), str(b, "productName"), str(b, "type"), str(b, "ver"));
            case "Callback/google":
                return String.format("appid=%s&sinature=%s&sinedData=%s&ver=%s",
                        str(b, "appid"), str(b, "sinature"), str(b, "sinedData"), str(b, "ver"));
            default:
                return null;
        }
    }

    /** A field as String.format would print it on the client: "null" when Gson left it out. */
    private static String str(JsonObject b, String field) {
        JsonElement e = b.get(field);
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    /** A field's text, "" when absent. */
    private static String text(JsonObject b, String field) {
        JsonElement e = b.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject b, String field) {
        try {
            return Integer.parseInt(text(b, field));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject answer(String name, JsonObject b, String host) {
        switch (name) {
            case "index/token":
                return login(b);
            case "index/register":
                return register(b);
            case "index/sms_sent":
                return sendCode(b);
            case "index/checkPhone":
                return checkPhone(b);
            case "index/bind":
                return bind(b);
            case "index/getmailsuffix":
                return mailSuffixes();
            case "index/getlogo": {
                JsonObject data = new JsonObject();
                data.addProperty("logo_url", "http://" + (host == null ? "127.0.0.1:" + StandInServers.HTTP_PORT : host)
                        + "/logo.png?appid=" + text(b, "appid"));
                return ok(data);
            }
            case "index/getwepay": {
                JsonObject data = new JsonObject();
                data.addProperty("appid", wxAppId(text(b, "appid")));
                return ok(data);
            }
            case "index/getpayment":
                return payment();
            case "allelor/buildParams":
                return buildParams(b);
            case "Callback/google":
                return confirmGoogle(b);
            default:
                return StandInServers.answer(1, "接口不存在");
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = StandInServers.answer(0, "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static StandInServers.Account find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (StandInServers.Account a : StandInServers.accounts.values()) {
            String v = field.equals("phone") ? a.phone : field.equals("email") ? a.email : a.deviceId;
            if (value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject login(JsonObject b) {
        String username = text(b, "username");
        String code = text(b, "code");
        String password = text(b, "password");
        StandInServers.Account account;
        boolean isNew = false;
        switch (number(b, "type")) {
            case 0:
                if (username.isEmpty()) {
                    return StandInServers.answer(1, "请输入手机号");
                }
                if (!code.isEmpty()) {
                    if (!code.equals(StandInServers.smsCodes.get(username))) {
                        return StandInServers.answer(2, "验证码错误");
                    }
                    account = find("phone", username);
                    if (account == null) {
                        account = StandInServers.newAccount();
                        account.phone = username;
                        isNew = true;
                    }
                } else if (!password.isEmpty()) {
                    account = find("phone", username);
                    if (account == null || !password.equals(account.password)) {
                        return StandInServers.answer(3, "账号或密码错误");
                    }
                } else {
                    return StandInServers.answer(1, "请输入验证码或密码");
                }
                break;
            case 1:
                account = find("email", username);
                if (account == null || password.isEmpty() || !password.equals(account.password)) {
                    return StandInServers.answer(3, "账号或密码错误");
                }
                break;
            case 2:
                if (username.isEmpty()) {
                    return StandInServers.answer(1, "设备号为空");
                }
                account = find("device", username);
                if (account == null) {
                    account = StandInServers.newAccount();
                    account.deviceId = username;
                    isNew = true;
                }
                break;
            case 5: {
                Integer id = StandInServers.tokens.get(username);
                account = id == null ? null : StandInServers.accounts.get(id);
                if (account == null) {
                    return StandInServers.answer(4, "登录已失效，请重新登录");
                }
                break;
            }
            default:
                return StandInServers.answer(1, "不支持的登录方式");
        }
        JsonObject data = new JsonObject();
        data.addProperty("account_id", account.id);
        data.addProperty("token", StandInServers.newToken(account));
        data.addProperty("is_new", isNew ? 1 : 0);
        data.addProperty("is_real_name", account.isRealName);
        data.addProperty("is_real_way", account.realWay);
        data.addProperty("pay_way", 1);
        return ok(data);
    }

    private static JsonObject register(JsonObject b) {
        String username = text(b, "username");
        String password = text(b, "password");
        if (number(b, "type") != 1) {
            return StandInServers.answer(1, "不支持的注册方式");
        }
        if (username.isEmpty() || !username.contains("@")) {
            return StandInServers.answer(1, "请输入正确的邮箱");
        }
        if (password.isEmpty()) {
            return StandInServers.answer(1, "请输入密码");
        }
        if (find("email", username) != null) {
            return StandInServers.answer(2, "该邮箱已被注册");
        }
        StandInServers.Account account = StandInServers.newAccount();
        account.email = username;
        account.password = password;
        JsonObject data = new JsonObject();
        data.addProperty("account_id", account.id);
        return ok(data);
    }

    private static JsonObject sendCode(JsonObject b) {
        String phone = text(b, "phone");
        if (phone.isEmpty()) {
            return StandInServers.answer(1, "请输入手机号");
        }
        String code = String.format("%06d", StandInServers.RANDOM.nextInt(1000000));
        StandInServers.smsCodes.put(phone, code);
        return StandInServers.answer(0, "验证码已发送");
    }

    private static JsonObject checkPhone(JsonObject b) {
        StandInServers.Account account = find("phone", text(b, "phone"));
        JsonObject data = new JsonObject();
        data.addProperty("type", account == null ? 0 : account.password == null || account.password.isEmpty() ? 1 : 3);
        return ok(data);
    }

    private static JsonObject bind(JsonObject b) {
        StandInServers.Account account;
        try {
            account = StandInServers.accounts.get(Integer.valueOf(text(b, "accountId")));
        } catch (NumberFormatException e) {
            account = null;
        }
        if (account == null) {
            return StandInServers.answer(1, "账号不存在");
        }
        return bind(account, number(b, "type"), text(b, "username"), text(b, "password"));
    }

    /**
     * Gives the account a phone (type 0) or an email (type 1) name, and the password if one is
     * given. Used by index/bind and by the user centre page.
     */
    static JsonObject bind(StandInServers.Account account, int type, String username, String password) {
        if (type != 0 && type != 1) {
            return StandInServers.answer(1, "不支持的绑定方式");
        }
        if (username.isEmpty()) {
            return StandInServers.answer(1, type == 0 ? "请输入手机号" : "请输入邮箱");
        }
        StandInServers.Account owner = find(type == 0 ? "phone" : "email", username);
        if (owner != null && owner != account) {
            return StandInServers.answer(2, type == 0 ? "该手机号已被绑定" : "该邮箱已被绑定");
        }
        if (type == 0) {
            account.phone = username;
        } else {
            account.email = username;
        }
        if (!password.isEmpty()) {
            account.password = password;
        }
        JsonObject data = new JsonObject();
        data.addProperty("account_id", account.id);
        data.addProperty("username", username);
        return ok(data);
    }

    private static JsonObject mailSuffixes() {
        JsonArray list = new JsonArray();
        for (String suffix : MAIL_SUFFIXES) {
            JsonObject item = new JsonObject();
            item.addProperty("suffix", suffix);
            list.add(item);
        }
        return ok(list);
    }

    /** The WeChat app id of an SDK app: derived from its app id. */
    private static String wxAppId(String appid) {
        return "wx" + StandInServers.md5("wx" + appid).substring(0, 16);
    }

    /** The pay ways and goods of the app, as PaywayEntity reads them. */
    private static JsonObject payment() {
        JsonArray ways = new JsonArray();
        ways.add(payWay("微信支付", 2));
        ways.add(payWay("支付宝", 3));
        return ok(ways);
    }

    private static JsonObject payWay(String name, int type) {
        JsonObject way = new JsonObject();
        way.addProperty("name", name);
        way.addProperty("type", type);
        way.addProperty("fee_type", "CNY");
        JsonArray list = new JsonArray();
        int[] amounts = {6, 30, 98};
        for (int amount : amounts) {
            JsonObject item = new JsonObject();
            item.addProperty("showname", (amount * 10) + "钻石");
            item.addProperty("amount", String.valueOf(amount));
            item.addProperty("product_code", "diamond_" + (amount * 10));
            list.add(item);
        }
        way.add("list", list);
        return way;
    }

    private static JsonObject buildParams(JsonObject b) {
        String amountText = text(b, "amount");
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null || amount.signum() <= 0) {
            return StandInServers.answer(1, "订单金额错误");
        }
        String accountId = text(b, "accountId");
        boolean known;
        try {
            known = StandInServers.accounts.containsKey(Integer.valueOf(accountId));
        } catch (NumberFormatException e) {
            known = false;
        }
        if (!known) {
            return StandInServers.answer(1, "账号不存在");
        }
        String cpOrderId = text(b, "cpOrderId");
        if (cpOrderId.isEmpty()) {
            return StandInServers.answer(1, "订单号为空");
        }
        String appid = text(b, "appid");
        // The stand-in's order id: the same order gives the same id.
        String orderId = StandInServers.md5(appid + "|" + accountId + "|" + cpOrderId + "|" + amountText);
        long seconds = new Date().getTime() / 1000;
        int type = number(b, "type");
        if (type == 2) {
            JsonObject data = new JsonObject();
            data.addProperty("appid", wxAppId(appid));
            data.addProperty("partnerid", "1" + String.format("%09d", Long.parseLong(appid)));
            data.addProperty("prepayid", "wx" + orderId.substring(0, 28));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", StandInServers.md5(orderId + seconds));
            data.addProperty("timestamp", seconds);
            String text = "appid=" + data.get("appid").getAsString()
                    + "&noncestr=" + data.get("noncestr").getAsString()
                    + "&package=Sign=WXPay"
                    + "&partnerid=" + data.get("partnerid").getAsString()
                    + "&prepayid=" + data.get("prepayid").getAsString()
                    + "&timestamp=" + seconds
                    + "&key=" + StandInServers.APP_KEY;
            data.addProperty("sign", StandInServers.md5(text).toUpperCase());
            return ok(data);
        }
        if (type == 3) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", cpOrderId);
            biz.addProperty("total_amount", amount.toPlainString());
            biz.addProperty("subject", text(b, "productName"));
            biz.addProperty("body", text(b, "productCode"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("passback_params", text(b, "callbackinfo"));
            // The timestamp here is whole seconds since the epoch, unlike Alipay's order strings,
            // whose timestamp parameter is a time written as "yyyy-MM-dd HH:mm:ss".
            String unsigned = "app_id=2021" + String.format("%012d", Long.parseLong(appid))
                    + "&biz_content=" + StandInServers.GSON.toJson(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + seconds + "&version=1.0";
            StringBuilder order = new StringBuilder();
            for (String pair : unsigned.split("&")) {
                int eq = pair.indexOf('=');
                if (order.length() > 0) {
                    order.append('&');
                }
                order.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            // The sign is an md5 of the unsigned text plus the app key, although sign_type says
            // RSA2; in Alipay's order strings RSA2 means an RSA signature with SHA-256 made with
            // the merchant's private key.
            order.append("&sign=").append(StandInServers.md5(unsigned + StandInServers.APP_KEY));
            JsonObject answer = StandInServers.answer(0, "成功");
            answer.addProperty("data", order.toString());
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("cpOrderId", cpOrderId);
        data.addProperty("amount", amount.toPlainString());
        data.addProperty("callbackinfo", text(b, "callbackinfo"));
        return ok(data);
    }

    /** A Google receipt: refused when missing or undecodable, else not verified unless a test set the next answer. */
    private static JsonObject confirmGoogle(JsonObject b) {
        String signature = text(b, "sinature");
        String signedData = text(b, "sinedData");
        if (signature.trim().isEmpty() || signedData.trim().isEmpty()) {
            return StandInServers.answer(1, "缺少支付凭据");
        }
        byte[] decodedSignature;
        byte[] decodedData;
        try {
            decodedSignature = Base64.getMimeDecoder().decode(signature);
            decodedData = Base64.getMimeDecoder().decode(signedData);
        } catch (IllegalArgumentException e) {
            return StandInServers.answer(1, "支付凭据无法解码");
        }
        if (decodedSignature.length == 0 || decodedData.length == 0) {
            return StandInServers.answer(1, "支付凭据无法解码");
        }
        boolean verified = StandInServers.verifyNextReceipt;
        StandInServers.verifyNextReceipt = false;
        return verified ? StandInServers.answer(0, "验证成功") : StandInServers.answer(1, "支付凭据未通过验证");
    }

    /** A small square PNG, its colour taken from the app id. */
    static byte[] logo(String appid) throws IOException {
        int size = 48;
        byte[] rgb = StandInServers.md5(appid).substring(0, 6).getBytes(StandardCharsets.US_ASCII);
        int r = Integer.parseInt(new String(rgb, 0, 2, StandardCharsets.US_ASCII), 16);
        int g = Integer.parseInt(new String(rgb, 2, 2, StandardCharsets.US_ASCII), 16);
        int bl = Integer.parseInt(new String(rgb, 4, 2, StandardCharsets.US_ASCII), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean border = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
                raw.write(border ? 255 : r);
                raw.write(border ? 255 : g);
                raw.write(border ? 255 : bl);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
