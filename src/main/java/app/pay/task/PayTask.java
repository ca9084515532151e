/*
 * Sends a payment order to PayConfig.payUrl in the background and reports the parsed result to an
 * OrderCallback. start rejects the call while the static running flag is set, applies no request
 * gate, and posts task creation to the main looper. onPreExecute then checks running and
 * connectivity, doInBackground posts and parses, and onPostExecute dispatches the result and
 * clears running.
 */
package app.pay.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import dxtx.dj.pay.enums.LocalError;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.OrderCallback;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.ResultModel;

import pay.util.DeviceInfo;
import app.helper.util.TaskExecutor;
import pay.util.PayApi;

public class PayTask extends AsyncTask<Object, Void, ResultModel> {
    /**
     * This flag belongs to PayTask alone, so a payment can start while an init or query task is
     * running.
     */
    private static boolean running = false;
    private Context context;
    private OrderModel order;
    private OrderCallback callback;
    private PayType payType;

    public static final synchronized void start(Context context, OrderModel order, OrderCallback callback) {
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
                TaskExecutor.execute(new PayTask(applicationContext, order, callback));
            }
        });
    }

    private PayTask(Context context, OrderModel order, OrderCallback callback) {
        this.context = context;
        this.order = order;
        this.callback = callback;
        // The pay mode is captured from the order now so that it can be attached to the server's
        // result on success.
        payType = this.order.getPaymode_id();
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
    protected ResultModel doInBackground(Object... params) {
        ResultModel response = null;
        try {
            // An exception leaves response null, which onPostExecute reports as a NULL failure.
            response = PayApi.parseResult(PayApi.postPay(context, PayConfig.payUrl, order));
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResultModel model) {
        super.onPostExecute(model);

        if (null == model) {
            if (null != callback)
                callback.failure(LocalError.NULL.value(), String.format("支付%s", LocalError.NULL.parse()));
        } else {
            // Only 100 is success, and the model gets the captured pay type before the callback
            // sees it.
            if (model.getResult() == 100) {
                model.setPayType(payType);

                if (SdkMode.RELEASE != PayConfig.mode)
                    System.out.println("onPostExecute : " + model.toString());
                if (null != callback)
                    callback.success(model);
            } else {
                if (null != callback)
                    callback.failure(model.getResult(), model.getMessage());
            }
        }

        // Cleared after every completed run; a task cancelled in onPreExecute never set it.
        running = false;
    }
}
