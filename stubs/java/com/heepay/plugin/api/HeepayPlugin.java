// Stand-in for the Heepay SDK (com.heepay.plugin), which no registry serves. It hands the payment to Heepay's
// payment screen, which answers the calling activity with result code 0x1020 and the extra "respCode"
// ("01" paid, "00" or "-1" not paid).
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class HeepayPlugin {

    public static final String ACTION_PAY = "com.heepay.plugin.PAY";
    public static final int REQUEST_PAY = 0x1010;

    public static void pay(Activity activity, String token) {
        activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("token_id", token), REQUEST_PAY);
    }
}
