// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Requests go to the WeChat app
// (package com.tencent.mm) as intents; its answer comes back as an intent with the type and error code.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_REGISTER = "com.tencent.mm.REGISTER_APP";
    static final String ACTION_REQUEST = "com.tencent.mm.SEND_REQ";
    static final String KEY_APP_ID = "wx_app_id";
    static final String KEY_CALLER = "wx_caller";
    static final String KEY_TYPE = "wx_type";
    static final String KEY_ERR_CODE = "wx_err_code";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(WECHAT_PACKAGE).putExtra(KEY_APP_ID, appId));
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Bundle fields = new Bundle();
        req.toBundle(fields);
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(fields)
                .putExtra(KEY_TYPE, req.getType()).putExtra(KEY_APP_ID, appId)
                .putExtra(KEY_CALLER, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (null == intent || !intent.hasExtra(KEY_TYPE)) {
            return false;
        }
        handler.onResp(new BaseResp(intent.getIntExtra(KEY_TYPE, 0), intent.getIntExtra(KEY_ERR_CODE, -1)));
        return true;
    }
}
