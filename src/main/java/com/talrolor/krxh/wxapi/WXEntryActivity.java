/*
 * Receives the result of a WeChat login request, hands the authorization code to PayGBox, then
 * runs a chain of WeChat web API calls through one static handler. onCreate and onNewIntent give
 * the launching intent to the SDK, which calls back onReq or onResp, and onResp closes the
 * activity after any response. Each request goes out through NetworkUtil tagged with a number, and
 * MyHandler switches on message.what to pick the next step: 1 for the token reply, 3 for a refresh
 * reply, 4 for user info and 5 for avatar bytes. Tokens, openid and scope live in static fields
 * shared by these steps.
 */
package com.talrolor.krxh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pay.NetworkUtil;
import android.pay.PayGBox;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Static so that MyHandler, a static nested class, can write and read it across messages; each
     * token or refresh reply overwrites it.
     */
    private static String accessToken;
    /**
     * Replaced on every onCreate and passed to every NetworkUtil call, so replies reach whichever
     * handler was created last.
     */
    private static MyHandler handler;
    private static String openId;
    private static String refreshToken;
    private static String scope;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        // Created on the thread running onCreate, so its messages and posted runnables run on that
        // thread's looper.
        handler = new MyHandler(this);
        try {
            // The SDK parses the intent and calls onReq or onResp on this; if it throws, the
            // exception is only printed, onResp does not run and finish is not reached from here.
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("==========onNewIntent", "onNewIntent");
        // Keeps getIntent pointing at the newest intent, since the activity may be reused rather
        // than created again.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("==========onReq", "" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp: " + baseResp.errStr);
        Log.d(TAG, "onResp: \u9519\u8bef\u7801" + baseResp.errCode);
        Log.d(TAG, "onResp:getType:=== " + baseResp.getType());
        int errCode = baseResp.errCode;
        // Denial and cancel both show a toast and report the same fixed string to PayGBox; any
        // other error code, or a success of another command type, reports nothing.
        if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Toast.makeText(this, "\u7528\u6237\u62d2\u7edd\u6388\u6743\u767b\u5f55", Toast.LENGTH_SHORT).show();
            PayGBox.wxAuthResp("1111111111111");
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "\u7528\u6237\u53d6\u6d88\u6388\u6743\u767b\u5f55", Toast.LENGTH_SHORT).show();
            PayGBox.wxAuthResp("1111111111111");
        } else if (errCode == BaseResp.ErrCode.ERR_OK && baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only a SendAuth response has this type, so this cast is valid only inside this branch.
            String code = ((SendAuth.Resp) baseResp).code;
            Log.i("==========code:", "received");
            // PayGBox gets the code before the token exchange starts, so it is told even if that
            // request later fails.
            PayGBox.wxAuthResp(code);
            // Tagged 1, so the token reply is handled by case 1 of MyHandler.
            NetworkUtil.sendWxAPI(handler, String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER", code), 1);
        }
        // Runs for every response, even with a request still pending; the static handler still
        // receives those replies after the activity ends.
        finish();
    }

    /**
     * Tries the names in array order and returns the first whose encode and decode round trip
     * gives back str, so for "abc" it returns "GB2312". Unsupported names throw and are skipped,
     * and "" comes back when none matches.
     */
    private static String detectCharset(String str) {
        String[] charsets = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
        for (int i = 0; i < charsets.length; i++) {
            try {
                if (str.equals(new String(str.getBytes(charsets[i]), charsets[i]))) {
                    return charsets[i];
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a queued message does not keep it alive.
         */
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity activity) {
            this.wxEntryActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            Log.i("==========", "handleMessage: ");
            // Every case except 5 parses the "result" string; case 5 reads the "imgdata" bytes
            // instead.
            Bundle data = message.getData();
            switch (message.what) {
                case 1:
                    try {
                        // getString throws JSONException on a missing key, so fields read before
                        // that key are already updated and callJS is skipped.
                        JSONObject object = new JSONObject(data.getString("result"));
                        WXEntryActivity.openId = object.getString("openid");
                        WXEntryActivity.accessToken = object.getString("access_token");
                        WXEntryActivity.refreshToken = object.getString("refresh_token");
                        WXEntryActivity.scope = object.getString("scope");
                        Log.i("==========JAVA", "\u767b\u5f55\u6210\u529f: ");
                        // callJS runs only when both the token and the openid are non-empty.
                        if (WXEntryActivity.accessToken == null || WXEntryActivity.accessToken.length() == 0 || WXEntryActivity.openId == null || WXEntryActivity.openId.length() == 0) {
                            Log.i("==========GET_TOKEN", "\u6570\u636e\u4e3a\u7a7a");
                            break;
                        }
                        PayGBox.callJS(WXEntryActivity.accessToken, WXEntryActivity.openId);
                        break;
                    } catch (JSONException e) {
                        Log.e(WXEntryActivity.TAG, e.getMessage());
                        break;
                    }
                case 2:
                    break;
                case 3:
                    try {
                        JSONObject object = new JSONObject(data.getString("result"));
                        WXEntryActivity.openId = object.getString("openid");
                        WXEntryActivity.accessToken = object.getString("access_token");
                        WXEntryActivity.refreshToken = object.getString("refresh_token");
                        WXEntryActivity.scope = object.getString("scope");
                        // The refreshed token and openid are used to request user info, tagged 4.
                        NetworkUtil.sendWxAPI(WXEntryActivity.handler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", WXEntryActivity.accessToken, WXEntryActivity.openId), 4);
                        return;
                    } catch (JSONException e) {
                        Log.e(WXEntryActivity.TAG, e.getMessage());
                        return;
                    }
                case 4:
                    try {
                        JSONObject object = new JSONObject(data.getString("result"));
                        String headImgUrl = object.getString("headimgurl");
                        // The avatar fetch, tagged 5, starts before the nickname is parsed, so it
                        // is sent even if a later key is missing.
                        NetworkUtil.getImage(WXEntryActivity.handler, headImgUrl, 5);
                        // Re-encodes the nickname with the charset detectCharset finds, then decodes
                        // the bytes with that same charset.
                        String charset = WXEntryActivity.detectCharset(object.getString("nickname"));
                        String nickname = "nickname: " + new String(object.getString("nickname").getBytes(charset), charset);
                        String sex = "sex: " + object.getString("sex");
                        String province = "province: " + object.getString("province");
                        String city = "city: " + object.getString("city");
                        String country = "country: " + object.getString("country");
                        WXEntryActivity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return;
                    } catch (JSONException e) {
                        Log.e(WXEntryActivity.TAG, e.getMessage());
                        return;
                    } catch (UnsupportedEncodingException e) {
                        Log.e(WXEntryActivity.TAG, e.getMessage());
                        return;
                    }
                case 5:
                    // imgdata may be absent, so decoding runs only when bytes are present.
                    byte[] byteArray = data.getByteArray("imgdata");
                    if (byteArray != null) {
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    }
                    // The runnable runs later on the handler's looper thread, after handleMessage
                    // returns.
                    WXEntryActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("==========ImageView\uff1a", "\u5934\u50cf\u56fe\u7247\u83b7\u53d6\u6210\u529f");
                        }
                    });
                    return;
                // Unknown what values are ignored.
                default:
                    return;
            }
            // Cases 1 and 2 continue here: check the token and fetch user info or refresh it
            try {
                // The same result is parsed again: errcode 0 requests user info with the stored
                // token (tag 4), and any other value requests a refresh with the stored refresh
                // token (tag 3). With no errcode key, getInt throws, the exception is only logged,
                // and neither request is sent.
                if (new JSONObject(data.getString("result")).getInt("errcode") == 0) {
                    NetworkUtil.sendWxAPI(WXEntryActivity.handler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", WXEntryActivity.accessToken, WXEntryActivity.openId), 4);
                } else {
                    NetworkUtil.sendWxAPI(WXEntryActivity.handler, String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", "WX_APP_ID_PLACEHOLDER", WXEntryActivity.refreshToken), 3);
                }
            } catch (JSONException e) {
                Log.e(WXEntryActivity.TAG, e.getMessage());
            }
        }
    }

    /**
     * Compresses the bitmap as PNG into memory and returns the bytes as Base64 text; a null bitmap
     * throws NullPointerException at compress.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }
}
