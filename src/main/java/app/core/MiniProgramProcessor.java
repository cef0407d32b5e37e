/*
 * Handles goto_wx_mini_program by launching a WeChat mini program through the WeChat open SDK. It
 * checks the payload, then checks that WeChat is installed and recent enough. When a check fails
 * it shows a toast saying why the launch cannot happen. It never replies to the JS callback.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.vo.GotoWXMiniProgramVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 打开微信小程序
 *
 */
public class MiniProgramProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        if (data == null || !(data instanceof GotoWXMiniProgramVo)) {
            return;
        }
        GotoWXMiniProgramVo gotoWeChatVo = (GotoWXMiniProgramVo) data;
        // The mini program's user name is required; an empty or null user name shows a data-error
        // toast.
        if (TextUtils.isEmpty(gotoWeChatVo.getUserName())) {
            ToastUtils.show(context, R.string.wechat_data_exception_tip);
            return;
        }

        // The API object is created with the app's WeChat key, taken from SocialSDK.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, SocialSDK.getWeixinKey(context));
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.show(context, R.string.wechat_not_installed_wx);
        } else if (iwxapi.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
            ToastUtils.show(context, R.string.wechat_nonsupport_api);
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = gotoWeChatVo.getUserName();
            // The path is optional; when it is empty, req.path is left unset.
            if (!TextUtils.isEmpty(gotoWeChatVo.getPath())) {
                req.path = gotoWeChatVo.getPath();
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0,测试版:1,体验版:2
            // The return value of sendReq is not checked.
            iwxapi.sendReq(req);
        }
    }

}
