/*
 * Runs as a JUnit test under Robolectric. play builds each WeChat intent through WeChatApp and
 * delivers it to WXEntryActivity. It then calls settle so that answers from network threads reach
 * the main looper, and only after that reads and clears the log. The server's address goes into
 * wx.api.base before any activity starts, so every request made in the run goes to it.
 * WXEntryActivityTest also uses settle.
 */
package com.talrolor.krxh.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.WeChatApiServer;
import standin.WeChatApp;

/**
 * The start: plays WeChat under Robolectric. It starts the sign-in stand-in and sends WXEntryActivity
 * the answers in the system property "answers", comma-separated: "ERRCODE" or "ERRCODE:CODE" for a
 * login answer, "req" for a request from WeChat. Each goes to a new activity, or to onNewIntent while
 * the last one is still open. After each it waits for the handler chain and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayWeChat {
    @Test
    public void play() throws Exception {
        WeChatApiServer server = new WeChatApiServer();
        System.setProperty("wx.api.base", server.base());
        ActivityController<WXEntryActivity> open = null;
        // The default "0:CODE1" is one successful login with code CODE1; for example "-2,req,0:C2"
        // gives a refusal, then a request, then a login with code C2.
        for (String answer : System.getProperty("answers", "0:CODE1").split(",")) {
            Intent intent;
            if (answer.equals("req")) {
                intent = WeChatApp.request(RuntimeEnvironment.getApplication(), new LaunchFromWX.Req());
            } else {
                // The limit of 2 keeps a code that contains ':' whole; "-2" alone gives one part,
                // so code stays null. A non-numeric error code makes parseInt throw and ends the
                // run.
                String[] parts = answer.split(":", 2);
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = Integer.parseInt(parts[0]);
                resp.code = parts.length > 1 ? parts[1] : null;
                intent = WeChatApp.answer(RuntimeEnvironment.getApplication(), resp);
            }
            System.out.println("== WeChat sends " + answer);
            // A request leaves the activity open, so the next answer goes to it through
            // onNewIntent; a finished one is replaced by a new activity.
            if (open != null && !open.get().isFinishing()) {
                open.newIntent(intent);
            } else {
                open = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
            }
            settle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The SDK's and Robolectric's own lines are left out.
                if (!item.tag.matches("MicroMsg\\.(SDK|PaySdk).*|LifecycleMonitor|OverlayConfig")) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
            // Clearing makes each round print only the lines that its own answer caused.
            ShadowLog.clear();
        }
        server.stop();
    }

    /** Runs the main looper until no message has come for half a second, ten seconds at most. */
    static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // quiet drops back to 0 whenever a message was pending, so a chain of handler messages,
        // each posted by a network thread, keeps the loop running until the chain ends or the cap
        // is hit.
        for (int quiet = 0, round = 0; quiet < 25 && round < 500; round++) {
            Thread.sleep(20);
            // isIdle is read before idle runs, so it counts the messages that arrived during the
            // sleep.
            quiet = main.isIdle() ? quiet + 1 : 0;
            main.idle();
        }
    }
}
