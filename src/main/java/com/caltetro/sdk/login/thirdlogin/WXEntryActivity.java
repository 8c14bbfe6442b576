/*
 * WeChat's SDK delivers its reply through handleIntent, which calls onReq or onResp on this
 * activity. onReq does nothing, so only onResp acts. On failure it reports and finishes at once.
 * On success it hands the code to a background RetryGetTask and leaves the activity open.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.os.Bundle;

import app.login.third.WeiXinLoginManager;
import app.login.third.WxAuthCallback;
import app.meta.AppConfig;
import app.net.HttpUtil;
import app.net.Request;
import app.net.RetryGetTask;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat returns to after SendAuth: a granted code is exchanged for the access token
 * and openid, and the reply goes to WxAuthCallback, which reports the result and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on WeiXinLoginManager already holding a created api.
        WeiXinLoginManager.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code, such as a user cancel, or a reply that is not an auth reply, reports
        // failure with empty text.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            WeiXinLoginManager.getInstance().notifyResult(false, "");
            finish();
            return;
        }
        // The code from SendAuth.Resp is valid for one exchange; the app id and secret are read
        // through AppConfig.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.getWeixinAppId(this)
                + "&secret=" + AppConfig.readMetaData(this, "WEIXIN_SECRET")
                + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
        // The exchange runs on HttpUtil.executor, keeping the network call off the main thread.
        HttpUtil.executor.execute(new RetryGetTask(new Request(url), new WxAuthCallback(this)));
    }
}
