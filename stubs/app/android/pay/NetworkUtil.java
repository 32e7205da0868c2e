// Stand-in for the network helper of the app's pay/game-box SDK (android.pay), which no registry
// serves. It GETs a URL off the main thread and sends the answer to the handler as message `what`.
// The system property wx.api.base, when set, takes the place of https://api.weixin.qq.com in a URL.
package android.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /** Sends the body as the String "result". */
    public static void sendWxAPI(Handler handler, String url, int what) {
        get(handler, url, what, "result");
    }

    /** Sends the body as the byte array "imgdata". */
    public static void getImage(Handler handler, String url, int what) {
        get(handler, url, what, "imgdata");
    }

    private static void get(final Handler handler, final String url, final int what, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base = System.getProperty("wx.api.base");
                byte[] body;
                try (InputStream in = new URL(base == null ? url : url.replace("https://api.weixin.qq.com", base)).openStream()) {
                    body = in.readAllBytes();
                } catch (IOException e) {
                    Log.e(TAG, "GET failed: " + e);
                    return;
                }
                Bundle data = new Bundle();
                if (key.equals("imgdata")) {
                    data.putByteArray(key, body);
                } else {
                    data.putString(key, new String(body, StandardCharsets.UTF_8));
                }
                Message message = handler.obtainMessage(what);
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }
}
