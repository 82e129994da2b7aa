/*
 * Checks a forwarded login token: other paths get 404; status 1 to 4 answers missing parameters, a
 * wrong appid, a sign unequal to md5(appid + token + ct + SIGN_KEY) or an unknown token; status 0
 * returns account_id.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the game's account server (https://account.example/user/loginAlleLor/...): it
 * checks the sign of a login token that the game client forwards and answers which SDK account
 * the token belongs to. The token must be one the SDK stand-in issued.
 */
class AccountStandIn implements HttpHandler {

    static final String PATH = "/user/loginAlleLor/dfh_cn_allelor.ashx";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            StandInServers.readBody(exchange);
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                StandInServers.send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            Map<String, String> q = StandInServers.parseQuery(exchange.getRequestURI().getRawQuery());
            StandInServers.sendJson(exchange, verify(q));
        } finally {
            exchange.close();
        }
    }

    private JsonObject verify(Map<String, String> q) {
        String token = q.get("token");
        String appid = q.get("appid");
        String ct = q.get("ct");
        String sign = q.get("sign");
        if (token == null || appid == null || ct == null || sign == null) {
            return StandInServers.answer(1, "参数不完整");
        }
        if (!StandInServers.APP_ID.equals(appid)) {
            return StandInServers.answer(2, "未知的应用");
        }
        if (!sign.equalsIgnoreCase(StandInServers.md5(appid + token + ct + StandInServers.SIGN_KEY))) {
            return StandInServers.answer(3, "签名错误");
        }
        Integer accountId;
        synchronized (StandInServers.LOCK) {
            accountId = StandInServers.tokens.get(token);
        }
        if (accountId == null) {
            return StandInServers.answer(4, "登录已失效，请重新登录");
        }
        JsonObject answer = StandInServers.answer(0, "成功");
        JsonObject data = new JsonObject();
        data.addProperty("account_id", String.valueOf(accountId));
        answer.add("data", data);
        return answer;
    }
}
