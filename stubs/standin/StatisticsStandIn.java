/*
 * Keeps each signed statistics post as a Record named after the last path segment. Non-POST
 * requests and nested paths are refused. The access token must be APP_ID, an underscore and
 * md5(APP_KEY + data), compared without case, before the data is Base64-decoded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's statistics server (/index.php/Api/<Name>): it takes the multipart form
 * (parts access_token and data), checks access_token = appid + "_" + md5(appkey + data), decodes
 * the Base64 data to its JSON and keeps it as a record. A wrong token is refused and not kept.
 */
class StatisticsStandIn implements HttpHandler {

    private static final String PREFIX = "/index.php/Api/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = StandInServers.readBody(exchange);
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(PREFIX.length());
            if (!"POST".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/")) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "接口不存在"));
                return;
            }
            Map<String, String> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    new String(body, StandardCharsets.UTF_8));
            String token = parts.get("access_token");
            String data = parts.get("data");
            if (token == null || data == null) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "缺少参数"));
                return;
            }
            int cut = token.indexOf('_');
            String appid = cut < 0 ? "" : token.substring(0, cut);
            if (!StandInServers.APP_ID.equals(appid)
                    || !token.substring(cut + 1).equalsIgnoreCase(StandInServers.md5(StandInServers.APP_KEY + data))) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "access_token错误"));
                return;
            }
            String json;
            try {
                json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                StandInServers.sendJson(exchange, StandInServers.answer(1, "数据无法解码"));
                return;
            }
            synchronized (StandInServers.LOCK) {
                StandInServers.records.add(new StandInServers.Record(name, json));
            }
            StandInServers.sendJson(exchange, StandInServers.answer(0, "成功"));
        } finally {
            exchange.close();
        }
    }

    /** Splits a multipart/form-data body at its boundary; each part's text by its name. */
    static Map<String, String> parseMultipart(String contentType, String body) {
        Map<String, String> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // A part is kept only if it has a blank line after its headers and a name="…" field; one
        // trailing CRLF is dropped from its text.
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int at = headers.indexOf("name=\"");
            if (at < 0) {
                continue;
            }
            int end = headers.indexOf('"', at + 6);
            parts.put(headers.substring(at + 6, end), content);
        }
        return parts;
    }
}
