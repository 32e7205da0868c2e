/*
 * Checks how WXEntryActivity handles WeChat login answers and requests under Robolectric. Each
 * test gets a fresh sign-in server whose address goes into wx.api.base. Intents come from
 * WeChatApp, and results are read back from the log lines of PayGBox and of the activity after
 * PlayWeChat.settle. requestsServing swaps in a server with one fixed answer, to see which
 * requests the activity makes for a given token answer.
 */
package com.talrolor.krxh.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatApiServer;
import standin.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The line that both errCode -4 and -2 produce in place of a code, as the tests below assert.
     */
    private static final String REFUSED = "wxAuthResp: 1111111111111";
    private WeChatApiServer server;

    @Before
    public void startServer() throws IOException {
        server = new WeChatApiServer();
        // The system property is set again before each test, because requestsServing points it at
        // its own server.
        System.setProperty("wx.api.base", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return WeChatApp.answer(RuntimeEnvironment.getApplication(), resp);
    }

    private static WXEntryActivity start(Intent intent) {
        // setup drives the activity through create, start and resume, so it has handled the intent
        // before get returns.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * Only the messages logged under that tag since the last clear, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void successReportsCodeThenHandsOnIssuedToken() throws Exception {
        // The activity finishes at once, while the token requests are still running on their
        // threads, so settle has to come after it.
        assertTrue(start(answer(0, "CODE1")).isFinishing());
        PlayWeChat.settle();
        assertEquals("wxAuthResp: CODE1", logs("PayGBox").get(0));
        // The second PayGBox line is "callJS: token, openid"; splitting on ", " gives the pair,
        // and issued proves that the token came from the server.
        String[] callJS = logs("PayGBox").get(1).substring("callJS: ".length()).split(", ");
        assertTrue(server.issued(callJS[0], callJS[1]));
    }

    @Test
    public void refusedAndCancelledReportFixedStringOtherErrorsNothing() {
        // -4 and -2 each report REFUSED and show a toast, while -1 gives neither, so the totals
        // are two lines and two toasts.
        for (int errCode : new int[] {-4, -2, -1}) {
            assertTrue(start(answer(errCode, null)).isFinishing());
        }
        assertEquals(List.of(REFUSED, REFUSED), logs("PayGBox"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void requestKeepsActivityOpenForAnswerByNewIntent() {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatApp.request(RuntimeEnvironment.getApplication(), new LaunchFromWX.Req())).setup();
        // The request is logged under this tag, and the activity stays open to wait for the
        // answer.
        assertEquals(List.of("6"), logs("==========onReq"));
        assertFalse(controller.get().isFinishing());
        Intent answer = answer(-2, null);
        controller.newIntent(answer);
        // newIntent replaces the activity's intent, so the answer is read from the new intent and
        // not from the request.
        assertSame(answer, controller.get().getIntent());
        assertTrue(controller.get().isFinishing());
        assertEquals(List.of(REFUSED), logs("PayGBox"));
    }

    @Test
    public void intentNotFromWeChatIsIgnored() {
        // A plain intent without WeChat's extras leaves the activity open and reports nothing.
        assertFalse(start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).isFinishing());
        assertTrue(logs("PayGBox").isEmpty());
    }

    @Test
    public void usedCodeRefreshesStoredTokenThenFetchesUserInfoAndAvatar() throws Exception {
        start(answer(0, "CODE1"));
        PlayWeChat.settle();
        // The clear makes the checks below count only the second login's lines.
        ShadowLog.clear();
        // The same code again: the server answers with errcode 40163. The only PayGBox line is the
        // code report, without callJS, and the avatar is still logged once.
        start(answer(0, "CODE1"));
        PlayWeChat.settle();
        assertEquals(List.of("wxAuthResp: CODE1"), logs("PayGBox"));
        assertEquals(1, logs("==========ImageView\uff1a").size());
    }

    /** Logs in against a server that gives every request this answer; returns the requests made. */
    private static List<String> requestsServing(String answer) throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port.
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            // The handler runs on the server's thread, so requests is a CopyOnWriteArrayList.
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixed.start();
        System.setProperty("wx.api.base", "http://127.0.0.1:" + fixed.getAddress().getPort());
        start(answer(0, "CODE1"));
        PlayWeChat.settle();
        // Stopping after settle keeps every request the login made. @After stops only the other
        // server, so this one has to be stopped here.
        fixed.stop(0);
        return requests;
    }

    @Test
    public void tokenAnswerCheckFollowsErrcode() throws Exception {
        // An empty access_token: the empty-data line, no callJS, and without errcode no further request.
        assertEquals(1, requestsServing("{\"access_token\":\"\",\"openid\":\"o0\",\"refresh_token\":\"r0\",\"scope\":\"s\"}").size());
        // An answer with no errcode and an empty token logs GET_TOKEN once and stops there.
        assertEquals(1, logs("==========GET_TOKEN").size());
        assertEquals(List.of("wxAuthResp: CODE1"), logs("PayGBox"));
        // errcode 0: user info for the stored token.
        List<String> requests = requestsServing("{\"errcode\":0,\"access_token\":\"t1\",\"openid\":\"o1\",\"refresh_token\":\"r1\",\"scope\":\"s\"}");
        // The token request carries the code; then, with errcode 0, user info is fetched with t1
        // and o1, and no refresh is made.
        assertEquals(List.of("/sns/oauth2/access_token?appid=WX_APP_ID_PLACEHOLDER&secret=WX_APP_SECRET_PLACEHOLDER&code=CODE1&grant_type=authorization_code",
                "/sns/userinfo?access_token=t1&openid=o1"), requests);
        // Another errcode: a refresh with the stored refresh_token, which stops when it fails.
        requests = requestsServing("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        // r1 is the refresh_token kept from the previous answer in this same test. The refresh
        // gets the same error answer, so nothing follows it.
        assertEquals(List.of(requests.get(0), "/sns/oauth2/refresh_token?appid=WX_APP_ID_PLACEHOLDER&grant_type=refresh_token&refresh_token=r1"), requests);
    }

    @Test
    public void bitmapToStringIsBase64OfPng() {
        // A 40 by 30 solid red bitmap makes the size and colour checks below easy to verify.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String text = WXEntryActivity.bitmapToString(bitmap);
        // Base64.DEFAULT ends its output with a line break.
        assertTrue(text.endsWith("\n"));
        byte[] png = Base64.decode(text, Base64.DEFAULT);
        // The first four bytes of any PNG file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(40, decoded.getWidth());
        // The centre pixel is still exactly red, so the round trip through PNG loses nothing.
        assertEquals(Color.RED, decoded.getPixel(20, 15));
    }
}
