// Stand-in server (test support, not part of the app): one HTTP request as the stand-in sees it.
// Replaces nothing by itself; it reads the bodies the app's OkHttp clients send to the outside
// servers (JSON text, url-encoded forms, multipart forms) and writes the JSON replies.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange ex;
    final String method;
    final String host;
    final String path;
    final byte[] body;
    final String token;
    /** JSON body, or null when the body is not a JSON object. */
    final JsonObject json;
    /** Query parameters and url-encoded form fields. */
    final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart parts by name (the last part of a name wins). */
    final Map<String, Part> parts = new LinkedHashMap<>();
    int status = 200;
    /** The code inside the JSON reply, for the log. */
    Object replyCode;

    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        // Through the proxy setting the request line carries the absolute URL.
        String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (h != null && uri.getHost() == null && h.lastIndexOf(':') > h.lastIndexOf(']')) {
            h = h.substring(0, h.lastIndexOf(':'));
        }
        host = h == null ? "" : h;
        path = uri.getPath() == null ? "/" : uri.getPath();
        body = readAll(ex.getRequestBody());
        String t = ex.getRequestHeaders().getFirst("accessToken");
        token = t == null ? "" : t;
        parseForm(uri.getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        JsonObject j = null;
        if (type.startsWith("multipart/")) {
            parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    j = e.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // left null: the handler answers with its parameter error
            }
        }
        json = j;
    }

    /** A JSON string field ("" when absent or null); numbers and booleans come back as text. */
    String str(String key) {
        if (json != null) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String v = form.get(key);
        if (v == null && parts.containsKey(key)) {
            v = parts.get(key).text();
        }
        return v == null ? "" : v;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // Two bytes are skipped as the CRLF after each delimiter, so transport padding after
            // the boundary (which MIME allows) or a bare LF is not handled.
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next + 2;
        }
    }

    private static String param(String header, String key) {
        // Only a parameter written exactly as `; key="` is found, so an unquoted or differently
        // spaced parameter, which multipart/form-data allows, gives null.
        int i = header.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 4;
        StringBuilder sb = new StringBuilder();
        for (int k = s; k < header.length(); k++) {
            char c = header.charAt(k);
            if (c == '\\' && k + 1 < header.length()) {
                sb.append(header.charAt(++k));
            } else if (c == '"') {
                break;
            } else {
                sb.append(c);
            }
        }
        // OkHttp writes %0A, %0D and %22 for line breaks and quotes in names
        return sb.toString().replace("%0A", "\n").replace("%0D", "\r").replace("%22", "\"");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- replies -------------------------------------------------------------------------

    /** The common envelope {code, msg} plus data when given. */
    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return reply(code, msg, null);
    }

    void sendJson(Object reply) throws IOException {
        if (reply instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) reply;
            replyCode = m.containsKey("code") ? m.get("code") : m.get("ErrorCode");
        }
        send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void send(int httpStatus, String contentType, byte[] data) throws IOException {
        status = httpStatus;
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(httpStatus, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
