// Stand-in for the WeChat app's side of the login: it builds the intent that WeChat sends back to the
// app's WXEntryActivity with an answer or a request. The SDK's own sending channel (MMessageActV2)
// puts in the message extras and the checksum, sent from WeChat's package, com.tencent.mm.
package standin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatApp {
    public static Intent answer(Context app, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(app, bundle);
    }

    public static Intent request(Context app, BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send(app, bundle);
    }

    private static Intent send(Context app, Bundle bundle) {
        final Intent[] sent = new Intent[1];
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "command " + bundle.getInt("_wxapi_command_type");
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(weChat, args);
        return sent[0];
    }
}
