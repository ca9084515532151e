/*
 * Fetches a payment status by passing the caller's query string to PayApi.get, then reports paid
 * or not paid to a PayBack. The reply is an &-separated key=value string, and the nested
 * ResultParser pulls the integer returncode out of it. The task uses the same start, main-looper
 * post, running flag and connectivity checks as the other tasks, but with its own static flag.
 */
package app.pay.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import dxtx.dj.pay.enums.LocalError;
import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayConfig;

import pay.util.DeviceInfo;
import app.helper.util.TaskExecutor;
import pay.util.PayApi;

public class QueryTask extends AsyncTask<Object, Void, Integer> {
    private static boolean running = false;
    private Context context;
    private String query;
    private PayBack callback;

    public static final synchronized void start(Context context, String query, PayBack callback) {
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
                TaskExecutor.execute(new QueryTask(applicationContext, query, callback));
            }
        });
    }

    private QueryTask(Context context, String query, PayBack callback) {
        this.context = context;
        this.query = query;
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
    protected Integer doInBackground(Object... params) {
        Integer response = null;
        try {
            String content = PayApi.get(query);
            // Only an exception from PayApi.get leaves response null; an empty reply, or one
            // without returncode, yields 0 from the parser.
            response = new ResultParser(content).getReturnCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);

        if (null == code) {
            if (null != callback)
                callback.failure(LocalError.NULL.value(), String.format("支付%s", LocalError.NULL.parse()));
        } else {
            // Only returncode 1 is success; 0 and every other value go to failure carrying that
            // code.
            if (code == 1) {
                if (SdkMode.RELEASE != PayConfig.mode)
                    System.out.println("onPostExecute : " + code);
                if (null != callback)
                    callback.success();
            } else {
                if (null != callback)
                    callback.failure(code, "支付失败");
            }
        }

        running = false;
    }

    // Reads the "returncode" value from an "&"-separated key=value response
    private static class ResultParser {
        /**
         * Stays 0 when the content is empty, when no pair matches, or when the value fails to
         * parse.
         */
        private int returnCode;

        public ResultParser(String content) {
            try {
                if (TextUtils.isEmpty(content))
                    return;
                // For example "a=2&returncode=1" gives 1.
                String[] params = content.split("&");
                String value;
                for (int i = 0, length = params.length; i < length; i++) {
                    // Matched by prefix, and the first match wins; for example
                    // "returncode=1&returncode=2" gives 1.
                    if (params[i].startsWith("returncode")) {
                        // "returncode=" splits to a single element, so index 1 throws, the catch
                        // swallows it, and returnCode stays 0.
                        value = params[i].split("=")[1];
                        returnCode = Integer.parseInt(value);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        public int getReturnCode() {
            return returnCode;
        }
    }
}
