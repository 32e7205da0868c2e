// Stand-in for WeChat's sign-in API (what the app calls at https://api.weixin.qq.com): a small HTTP
// server on 127.0.0.1 at an ephemeral port, for one WeChat user. It issues random tokens, a code works
// once, a refresh_token gives a new access_token, the user info needs a valid access_token and
// openid, and the avatar is a small solid-colour PNG. Errors answer errcode and errmsg, as WeChat does.
package standin;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatApiServer {
    private final HttpServer server;
    private final String openId = "o" + random();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final byte[] avatar;

    public WeChatApiServer() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, Color.GREEN.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        avatar = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What takes the place of https://api.weixin.qq.com. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether this server issued that access_token to that openid. */
    public boolean issued(String accessToken, String openId) {
        return accessTokens.contains(accessToken) && this.openId.equals(openId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        Log.i("WeChatApiServer", "GET " + exchange.getRequestURI().getPath());
        byte[] body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/sns/oauth2/access_token":
                    String code = query.get("code");
                    if (code == null || code.isEmpty()) {
                        body = error(41008, "missing code");
                    } else if (!usedCodes.add(code)) {
                        body = error(40163, "code been used");
                    } else {
                        String refreshToken = random();
                        refreshTokens.add(refreshToken);
                        body = tokens(refreshToken);
                    }
                    break;
                case "/sns/oauth2/refresh_token":
                    String refreshToken = query.get("refresh_token");
                    body = refreshTokens.contains(refreshToken) ? tokens(refreshToken) : error(40030, "invalid refresh_token");
                    break;
                case "/sns/userinfo":
                    if (!issued(query.get("access_token"), query.get("openid"))) {
                        body = error(40001, "invalid credential, access_token is invalid");
                        break;
                    }
                    body = new JSONObject().put("openid", openId).put("nickname", "\u5fae\u4fe1\u7528\u6237").put("sex", 0)
                            .put("province", "Guangdong").put("city", "Shenzhen").put("country", "CN")
                            .put("headimgurl", base() + "/avatar.png").toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "/avatar.png":
                    body = avatar;
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] tokens(String refreshToken) throws JSONException {
        String accessToken = random();
        accessTokens.add(accessToken);
        // Tokens here never expire, although the answer says expires_in 7200; WeChat's own access
        // tokens lapse after that many seconds.
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200).put("refresh_token", refreshToken)
                .put("openid", openId).put("scope", "snsapi_userinfo").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
