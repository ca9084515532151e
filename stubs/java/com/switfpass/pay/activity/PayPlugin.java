// Stand-in for the SwiftPass SDK (com.switfpass.pay), which no registry serves. It hands the payment to
// SwiftPass's payment screen, which answers the calling activity with the extra "resultCode" ("success" when paid).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static final String ACTION_H5_PAY = "com.switfpass.pay.H5_PAY";
    public static final String ACTION_APP_PAY = "com.switfpass.pay.APP_PAY";
    public static final int REQUEST_PAY = 0x10;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        start(activity, ACTION_H5_PAY, msg);
    }

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        start(activity, ACTION_APP_PAY, msg);
    }

    private static void start(Activity activity, String action, RequestMsg msg) {
        Intent intent = new Intent(action).putExtra("token_id", msg.getTokenId())
                .putExtra("trade_type", msg.getTradeType()).putExtra("appid", msg.getAppId());
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
