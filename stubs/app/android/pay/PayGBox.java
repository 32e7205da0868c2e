// Stand-in for the app's pay/game-box SDK (android.pay), which no registry serves. The real one hands
// the login results on to the game's script, which is not part of this app; this one logs what it
// would hand on, under the tag "PayGBox".
package android.pay;

import android.util.Log;

public class PayGBox {
    private static final String TAG = "PayGBox";

    public static void wxAuthResp(String code) {
        Log.i(TAG, "wxAuthResp: " + code);
    }

    public static void callJS(String accessToken, String openId) {
        Log.i(TAG, "callJS: " + accessToken + ", " + openId);
    }
}
