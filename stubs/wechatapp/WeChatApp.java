// Stand-in for the WeChat app, the sign-in and pay host that the open SDK (the real one, from Maven Central) talks
// to, which is not rebuilt. It gives the package that the SDK looks for on the device (com.tencent.mm, signed with
// the certificate that the SDK checks, its SDK level and pay entry in its meta-data), and answers the request that
// the SDK starts it with as the app does, with an intent to the caller's entry activity that the SDK's handleIntent
// reads: a sign-in gets an auth code for the WeChat user signed in here, which WeChat's server (AccountEndpoints)
// trades for the user's open id; a share is answered sent; a payment is answered unpaid (failed), as the other pay
// stand-ins answer. The SDK asks for a subscribe message (the official account's reminders) by a query to WeChat's
// provider, which keeps it (Requests); WeChat answers it as the user allows the reminders, with that user's open id,
// in a message from WeChat whose extInfo holds the answer.
package wechatapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.util.UUID;

import appserver.AppServer;

public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    /** The WeChat user signed in to the app on this device. */
    public static final String OPEN_ID = "wechat-user-1";
    /** The certificate that the WeChat app is signed with, as the SDK compares it (WXApiImplComm). */
    private static final String CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /** The SDK level that the app supports (the SDK's own, 6.8.0). */
    private static final int SDK_LEVEL = 0x26080000;

    private WeChatApp() {
    }

    /** The app as the package manager lists it once installed. */
    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", SDK_LEVEL);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                PACKAGE + ".plugin.base.stub.WXPayEntryActivity");
        return info;
    }

    /** Answers the request that the SDK started the app with: a sign-in, a share or a payment; others go unanswered. */
    public static void answer(Context context, Intent request) throws IOException {
        Bundle asked = request.getExtras();
        String caller = request.getStringExtra("_mmessage_appPackage");
        BaseResp resp;
        String entry;
        String appId;
        int command = asked.getInt("_wxapi_command_type");
        switch (command) {
            case ConstantsAPI.COMMAND_SENDAUTH:
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Req signIn = new SendAuth.Req(asked);
                    SendAuth.Resp signedIn = new SendAuth.Resp();
                    signedIn.code = UUID.randomUUID().toString().replace("-", "");
                    signedIn.state = signIn.state;
                    JsonObject code = new JsonObject();
                    code.addProperty("code", signedIn.code);
                    code.addProperty("openid", OPEN_ID);
                    AppServer.start().records().add("wechatAuthCodes", code);
                    resp = signedIn;
                } else {
                    // a share, sent (WeChat answers once the user has sent it)
                    resp = new SendMessageToWX.Resp();
                    resp.transaction = new SendMessageToWX.Req(asked).transaction;
                }
                entry = ".wxapi.WXEntryActivity";
                appId = Uri.parse(request.getStringExtra("_mmessage_content")).getQueryParameter("appid");
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayReq pay = new PayReq();
                pay.fromBundle(asked);
                PayResp unpaid = new PayResp();
                unpaid.prepayId = pay.prepayId;
                unpaid.extData = pay.extData;
                unpaid.errCode = BaseResp.ErrCode.ERR_COMM;
                resp = unpaid;
                entry = ".wxapi.WXPayEntryActivity";
                appId = pay.appId;
                break;
            default:
                return;
        }
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        send(context, caller, entry, appId, answer);
    }

    /**
     * Answers the subscribe request that the app (caller) asked WeChat's provider last, as the user allows it: as
     * WeChat does, in a message from WeChat whose app extend object holds the answer's query (extInfo).
     */
    public static void answerSubscribe(Context caller, Requests wechat) {
        WXAppExtendObject answer = new WXAppExtendObject();
        answer.extInfo = "wx_internal_resptype=subscribemessage&ret=" + BaseResp.ErrCode.ERR_OK + "&openid=" + OPEN_ID
                + "&template_id=" + Uri.encode(wechat.subscribe[3]) + "&scene=" + wechat.subscribe[2]
                + "&action=confirm&reserved=" + Uri.encode(wechat.subscribe[4]);
        ShowMessageFromWX.Req message = new ShowMessageFromWX.Req();
        message.message = new WXMediaMessage(answer);
        Bundle bundle = new Bundle();
        message.toBundle(bundle);
        send(caller, caller.getPackageName(), ".wxapi.WXEntryActivity", wechat.subscribe[0], bundle);
    }

    private static void send(Context context, String caller, String entry, String appId, Bundle answer) {
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller;
        args.targetClassName = caller + entry;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = answer;
        // sent as the WeChat app, under its own package
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }

    /**
     * WeChat's provider (content://com.tencent.mm.sdk.comm.provider) that the SDK asks some requests by query: it
     * keeps the last subscribe message asked (openTypeWebview: the app id, the type, the scene, the template id and
     * the reserved text) and answers no rows.
     */
    public static final class Requests extends ContentProvider {
        private String[] subscribe;

        /** The subscribe message asked last (its query's arguments), or null. */
        public String[] subscribeRequest() {
            return subscribe;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("openTypeWebview".equals(uri.getLastPathSegment())) {
                subscribe = args;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
