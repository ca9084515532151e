/*
 * Places an order directly with a remote payment gateway and hands the reply to a BarePayCallback
 * as a string map. BareModel.create builds the request body, the gateway library's Util.httpPost
 * sends it, and XmlUtils.parse turns the reply into key/value pairs. Control follows the start,
 * onPreExecute, doInBackground, onPostExecute order, guarded by this class's own static running
 * flag and the connectivity check. The status value in the map decides which callback method runs.
 */
package app.pay.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;

import dxtx.dj.pay.enums.LocalError;
import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.BarePayCallback;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.model.BareModel;

import java.util.Map;

import pay.util.DeviceInfo;
import app.helper.util.TaskExecutor;

public class PrepayTask extends AsyncTask<Object, Void, Map<String, String>> {
    private static boolean running = false;
    private Context context;
    private BareModel request;
    private BarePayCallback callback;

    public static final synchronized void start(Context context, BareModel request, BarePayCallback callback) {
        if (running) {
            if (null != callback)
                callback.failure(LocalError.EXECUTING.value(), String.format("支付%s", LocalError.EXECUTING.parse()));
            return;
        }

        final Context applicationContext = context.getApplicationContext();
        Handler handler = new Handler(applicationContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.execute(new PrepayTask(applicationContext, request, callback));
            }
        });
    }

    private PrepayTask(Context context, BareModel request, BarePayCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (running) {
            if (null != callback)
                callback.failure(LocalError.EXECUTING.value(), String.format("支付%s", LocalError.EXECUTING.parse()));
            cancel(true);
            return;
        }

        if (!DeviceInfo.isOnline(context)) {
            if (null != callback)
                callback.failure(LocalError.NETERROR.value(), LocalError.NETERROR.parse());
            cancel(true);
            return;
        }

        running = true;
    }

    @Override
    protected Map<String, String> doInBackground(Object... params) {
        try {
            String reqUrl = "https://pay.swiftpass.cn/pay/gateway";

            // create receives the application context and returns the body that is posted as-is.
            String xmlInfo = request.create(context);

            GetPrepayIdResult prepayIdResult = new GetPrepayIdResult();

            byte[] buf = Util.httpPost(reqUrl, xmlInfo);
            // A null or empty reply returns null here, which becomes a NULL failure in
            // onPostExecute.
            if (buf == null || buf.length <= 0)
                return null;

            // Decoded with the platform default charset.
            String content = new String(buf);

            prepayIdResult.parseFrom(content);

            return XmlUtils.parse(content);
        } catch (Exception e) {
            // Any exception, whether from create, the post or parsing, becomes a null map.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> model) {
        super.onPostExecute(model);

        if (null == model) {
            if (null != callback)
                callback.failure(LocalError.NULL.value(), String.format("支付%s", LocalError.NULL.parse()));
        } else {
            // A status of "0" means the order was placed. A map without a status key is a failure.
            if ("0".equalsIgnoreCase(model.get("status"))) {
                // Outside RELEASE mode, the whole reply map is printed.
                if (SdkMode.RELEASE != PayConfig.mode)
                    System.out.println("onPostExecute : " + model.toString());
                if (null != callback)
                    callback.success(model);
            } else {
                // No details from the map are forwarded; every status other than "0" reports -1
                // with a fixed message.
                if (null != callback)
                    callback.failure(-1, "下单失败");
            }
        }

        // Cleared on both the success and failure paths.
        running = false;
    }
}
