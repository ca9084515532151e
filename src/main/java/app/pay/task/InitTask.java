/*
 * Runs the SDK initialization request off the main thread and reports the outcome to an
 * OrderCallback. start checks a static running flag and the DeviceInfo request gate, then posts to
 * the application's main looper so the task is created and executed there. onPreExecute checks the
 * flag again, along with connectivity. doInBackground posts to PayConfig.infoUrl and parses the
 * reply, and onPostExecute maps the result to success or failure and then clears running.
 */
package app.pay.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import dxtx.dj.pay.enums.LocalError;
import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.OrderCallback;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.model.ResultModel;

import pay.util.DeviceInfo;
import app.helper.util.TaskExecutor;
import pay.util.PayApi;
import pay.util.PreferenceHelper;

public class InitTask extends AsyncTask<Object, Void, ResultModel> {
    /**
     * Shared by every InitTask; it is true from a passing onPreExecute until onPostExecute ends,
     * and any start in that window gets an EXECUTING failure.
     */
    private static boolean running = false;
    private Context context;
    private OrderCallback callback;

    public static final synchronized void start(Context context, OrderCallback callback) {
        if (running) {
            if (null != callback)
                callback.failure(LocalError.EXECUTING.value(), String.format("初始化%s", LocalError.EXECUTING.parse()));
            return;
        }

        //初始化限制
        if (!DeviceInfo.isRequestAllowed(context))
            return;

        final Context applicationContext = context.getApplicationContext();
        Handler handler = new Handler(applicationContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.execute(new InitTask(applicationContext, callback));
            }
        });
    }

    private InitTask(Context context, OrderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // This is checked again because several runnables posted by start can be queued before the
        // first one sets running; only the first of them proceeds.
        if (running) {
            if (null != callback)
                callback.failure(LocalError.EXECUTING.value(), String.format("初始化%s", LocalError.EXECUTING.parse()));
            // Cancelling here means onPostExecute is skipped, so running is left as it was.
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
            response = PayApi.parseResult(PayApi.postInitial(context, PayConfig.infoUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResultModel model) {
        super.onPostExecute(model);

        if (null == model) {
            if (null != callback)
                callback.failure(LocalError.NULL.value(), String.format("初始化%s", LocalError.NULL.parse()));
        } else {
            // Only a result of 100 counts as success; any other code is passed to the callback
            // along with the server's message.
            if (model.getResult() == 100) {
                DeviceInfo.recordRequest(context);
                PreferenceHelper.clearNewUserFlag(context);
                if (SdkMode.RELEASE != PayConfig.mode)
                    System.out.println("onPostExecute : " + model.toString());
                if (null != callback)
                    callback.success(model);
            } else {
                if (null != callback)
                    callback.failure(model.getResult(), model.getMessage());
            }
        }

        running = false;
    }
}
