/*
 * Serves the HTML pages and their form posts. The protocol page needs no sign; every other request
 * must carry APP_ID and a sign equal to md5 of "account_id=…&appid=…&ver=…" plus APP_KEY, with
 * absent parameters read as empty strings. A GET renders a page whose script posts its form back
 * to the same URL and, on status 0, calls a bridge handler. A POST returns JSON from action, which
 * changes the shared account state under LOCK.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the SDK server's web pages that the SDK's web views load (index/personal, the user
 * centre; index/getprotocol; index/certification; index/editpass): plain HTML. The pages' buttons
 * call the app's bridge handlers through window.WebViewJavascriptBridge.callHandler(name, data,
 * callbackId); where a step changes the account (bind, password, real name) the page first posts
 * the form to its own signed URL, and the stand-in changes its account state.
 */
class Pages {

    private static final String SCRIPT = "<script>\n"
            + "var cbId = 0;\n"
            + "function call(name, data) {\n"
            + "  window.WebViewJavascriptBridge.callHandler(name, JSON.stringify(data || {}), 'cb_' + (++cbId));\n"
            + "}\n"
            + "function val(id) { return document.getElementById(id).value; }\n"
            + "function post(fields, then) {\n"
            + "  var parts = [];\n"
            + "  for (var k in fields) parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(fields[k]));\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', location.href, true);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () {\n"
            + "    var r = JSON.parse(x.responseText);\n"
            + "    if (r.status == 0) then(); else document.getElementById('msg').textContent = r.msg;\n"
            + "  };\n"
            + "  x.send(parts.join('&'));\n"
            + "}\n"
            + "</script>\n";

    static void handle(HttpExchange exchange, String name, String body) throws IOException {
        Map<String, String> q = StandInServers.parseQuery(exchange.getRequestURI().getRawQuery());
        if (name.equals("index/getprotocol")) {
            page(exchange, 200, "用户协议", "<p>欢迎使用本游戏服务。注册或登录即表示您同意：</p>"
                    + "<ol><li>妥善保管账号与密码，不得转让或出借账号；</li>"
                    + "<li>遵守法律法规，不利用本服务从事违法活动；</li>"
                    + "<li>我们依法保护您的个人信息，仅用于提供本服务。</li></ol>");
            return;
        }
        String accountId = value(q, "account_id");
        String appid = value(q, "appid");
        String sign = value(q, "sign");
        String expected = StandInServers.md5(String.format("account_id=%s&appid=%s&ver=%s",
                accountId, appid, value(q, "ver")) + StandInServers.APP_KEY);
        if (!StandInServers.APP_ID.equals(appid) || !sign.equalsIgnoreCase(expected)) {
            if ("POST".equals(exchange.getRequestMethod())) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "签名错误"));
            } else {
                page(exchange, 403, "错误", "<p>签名错误</p>");
            }
            return;
        }
        synchronized (StandInServers.LOCK) {
            StandInServers.Account account = null;
            // An empty account_id is allowed and leaves the account null, so without an account
            // only the editpass post works, and the pages show only a login hint or the password
            // form.
            if (!accountId.isEmpty()) {
                try {
                    account = StandInServers.accounts.get(Integer.valueOf(accountId));
                } catch (NumberFormatException e) {
                    account = null;
                }
                if (account == null) {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        StandInServers.sendJson(exchange, StandInServers.answer(1, "账号不存在"));
                    } else {
                        page(exchange, 404, "错误", "<p>账号不存在</p>");
                    }
                    return;
                }
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                StandInServers.sendJson(exchange, action(name, account, StandInServers.parseQuery(body)));
                return;
            }
            if (name.equals("index/personal")) {
                if (account == null) {
                    page(exchange, 404, "错误", "<p>账号不存在</p>");
                } else {
                    page(exchange, 200, "用户中心", personal(account));
                }
            } else if (name.equals("index/certification")) {
                page(exchange, 200, "实名认证", account == null ? "<p>请先登录</p>" : "<p id=\"msg\"></p>" + certificationForm()
                        + "<button onclick=\"call('finish')\">稍后再说</button>");
            } else {
                page(exchange, 200, "修改密码", "<p id=\"msg\"></p>"
                        + "<input id=\"pass_name\" placeholder=\"手机号或邮箱\">"
                        + "<input id=\"pass_new\" type=\"password\" placeholder=\"新密码\">"
                        + "<button onclick=\"post({action: 'editpass', username: val('pass_name'), password: val('pass_new')},"
                        + " function () { call('resetPsw', {password: val('pass_new')}); })\">确认修改</button>"
                        + "<button onclick=\"call('back')\">返回</button>");
            }
        }
    }

    /** What a page's form posts: bind, password, certify (for an account) or editpass. */
    private static JsonObject action(String page, StandInServers.Account account, Map<String, String> form) {
        String action = value(form, "action");
        if (action.equals("editpass") && page.equals("index/editpass")) {
            String username = value(form, "username");
            String password = value(form, "password");
            StandInServers.Account target = StandInServers.findByName(username);
            // editpass matches only a phone or email, not a guest device id, and when an account
            // is signed it may change only that account's password.
            if (target == null || (target.phone == null || !target.phone.equals(username))
                    && (target.email == null || !target.email.equals(username))) {
                return StandInServers.answer(1, "账号不存在");
            }
            if (account != null && target != account) {
                return StandInServers.answer(1, "只能修改当前账号的密码");
            }
            if (password.isEmpty()) {
                return StandInServers.answer(1, "请输入密码");
            }
            target.password = password;
            return StandInServers.answer(0, "密码已修改");
        }
        if (account == null) {
            return StandInServers.answer(1, "请先登录");
        }
        if (action.equals("bind") && page.equals("index/personal")) {
            int type;
            try {
                type = Integer.parseInt(value(form, "type"));
            } catch (NumberFormatException e) {
                type = -1;
            }
            return SdkStandIn.bind(account, type, value(form, "username"), value(form, "password"));
        }
        if (action.equals("password") && page.equals("index/personal")) {
            if (value(form, "password").isEmpty()) {
                return StandInServers.answer(1, "请输入密码");
            }
            account.password = value(form, "password");
            return StandInServers.answer(0, "密码已修改");
        }
        if (action.equals("certify")) {
            String idNumber = value(form, "id_number");
            // The ID number is checked only by its length, 15 or 18 characters, and realWay is
            // left unchanged.
            if (value(form, "real_name").isEmpty() || (idNumber.length() != 15 && idNumber.length() != 18)) {
                return StandInServers.answer(1, "请输入正确的姓名和身份证号");
            }
            account.isRealName = 1;
            return StandInServers.answer(0, "认证成功");
        }
        return StandInServers.answer(1, "未知操作");
    }

    private static String personal(StandInServers.Account account) {
        StringBuilder html = new StringBuilder();
        html.append("<p id=\"msg\"></p>");
        html.append("<p>账号ID：").append(account.id).append("</p>");
        html.append("<p>手机：").append(account.phone == null ? "未绑定" : esc(account.phone)).append("</p>");
        html.append("<p>邮箱：").append(account.email == null ? "未绑定" : esc(account.email)).append("</p>");
        html.append("<p>").append(account.deviceId != null && account.phone == null && account.email == null ? "游客账号" : "正式账号")
                .append("，").append(account.isRealName == 1 ? "已实名" : "未实名").append("</p>");
        html.append("<h3>绑定手机</h3>"
                + "<input id=\"bind_phone\" placeholder=\"手机号\">"
                + "<input id=\"bind_phone_psw\" type=\"password\" placeholder=\"密码\">"
                + "<button onclick=\"post({action: 'bind', type: 0, username: val('bind_phone'), password: val('bind_phone_psw')},"
                + " function () { call('bindPhone', {phone: val('bind_phone'), password: val('bind_phone_psw')}); })\">绑定手机</button>");
        html.append("<h3>绑定邮箱</h3>"
                + "<input id=\"bind_email\" placeholder=\"邮箱\">"
                + "<input id=\"bind_email_psw\" type=\"password\" placeholder=\"密码\">"
                + "<button onclick=\"post({action: 'bind', type: 1, username: val('bind_email'), password: val('bind_email_psw')},"
                + " function () { call('bindMail', {email: val('bind_email'), password: val('bind_email_psw')}); })\">绑定邮箱</button>");
        html.append("<h3>更换手机</h3>"
                + "<input id=\"new_phone\" placeholder=\"新手机号\">"
                + "<button onclick=\"post({action: 'bind', type: 0, username: val('new_phone'), password: ''},"
                + " function () { call('changePhone', {phone: val('new_phone')}); })\">更换手机</button>");
        html.append("<h3>修改密码</h3>"
                + "<input id=\"new_psw\" type=\"password\" placeholder=\"新密码\">"
                + "<button onclick=\"post({action: 'password', password: val('new_psw')},"
                + " function () { call('resetPsw', {password: val('new_psw')}); })\">修改密码</button>");
        html.append("<h3>实名认证</h3>").append(certificationForm());
        html.append("<h3>其他</h3>"
                + "<button onclick=\"call('mailReg')\">注册邮箱账号</button>"
                + "<button onclick=\"call('switchAccount')\">切换账号</button>"
                + "<button onclick=\"call('tokenBind', {account_id: '" + account.id + "'})\">绑定第三方账号</button>"
                + "<button onclick=\"call('back')\">返回</button>"
                + "<button onclick=\"call('finish')\">关闭</button>");
        return html.toString();
    }

    private static String certificationForm() {
        return "<input id=\"real_name\" placeholder=\"真实姓名\">"
                + "<input id=\"id_number\" placeholder=\"身份证号\">"
                + "<button onclick=\"post({action: 'certify', real_name: val('real_name'), id_number: val('id_number')},"
                + " function () { call('realWay'); })\">提交认证</button>";
    }

    private static void page(HttpExchange exchange, int code, String title, String content) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title>\n" + SCRIPT + "</head>\n<body>\n<h2>" + title + "</h2>\n"
                + content + "\n</body></html>\n";
        StandInServers.send(exchange, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String value(Map<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
