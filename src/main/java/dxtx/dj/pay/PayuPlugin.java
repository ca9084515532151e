/*
 * A process-wide payment entry point that checks the caller's order, records the app key and runs
 * a two-step flow: a background task obtains an order or prepay token, then the payment screen is
 * launched. While the task runs, a progress dialog that the back key cannot close blocks the UI.
 * On success the dialog is dismissed and PayActivity is started with the result; on failure the
 * dialog is dismissed and the error goes to the caller's PayBack. The caller's callback is wrapped
 * and registered with PayActivity before the activity starts, so results reach the caller through
 * it.
 */
package dxtx.dj.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.heepay.plugin.exception.CrashHandler;
import com.switfpass.pay.MainApplication;

import dxtx.dj.pay.enums.ChannelType;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.BarePayCallback;
import dxtx.dj.pay.iter.OrderCallback;
import dxtx.dj.pay.iter.PayApi;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.model.BareModel;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.PayDetailModel;
import dxtx.dj.pay.model.ResultModel;
import dxtx.dj.pay.ui.PayActivity;

import java.util.Map;

import pay.util.PreferenceHelper;
import app.pay.task.InitTask;
import app.pay.task.PayTask;
import app.pay.task.PrepayTask;
import app.helper.util.ToastHelper;

public class PayuPlugin implements PayApi{
	private PayuPlugin() {

	}

	/**
	 * Holder idiom: the JVM creates the single instance only when getPayPlugin first touches
	 * InstanceHolder, and class initialization makes that creation thread-safe without locking.
	 */
	private static final class InstanceHolder {
		private static PayuPlugin instance = new PayuPlugin();
	}

	public static final PayuPlugin getPayPlugin() {
		return InstanceHolder.instance;
	}

	public final void init(Context context, String appkey) {
		// An empty or null key shows a toast and returns, so neither the init task nor the crash
		// handler is set up.
		if (TextUtils.isEmpty(appkey)) {
			ToastHelper.getInstance(context).show("appkey 不能为空");
			return;
		}

		// No order callback is passed here, so InitTask is started without a listener.
		initSdk(context, appkey, null);

		CrashHandler handler = CrashHandler.getInstance();
		handler.init(context.getApplicationContext());
	}

	private final void initSdk(Context context, String appkey, OrderCallback orderCallback) {

		// Storage is rewritten, and the new-user flag set, only when the key differs from the
		// stored one, so repeated calls with the same key leave preferences untouched.
		if (!appkey.equals(PreferenceHelper.getAppKey(context))) {
			PreferenceHelper.setAppKey(context, appkey);
			PreferenceHelper.setNewUserFlag(context);
		}

		InitTask.start(context, orderCallback);
	}

	/**
	 * Each check that fails shows a toast and returns without calling the callback, so the caller
	 * hears nothing for rejected input.
	 */
	public final synchronized void pay(Context context,String appkey,OrderModel order,PayBack _callback) {

		if (TextUtils.isEmpty(appkey)) {
			ToastHelper.getInstance(context).show("appkey 不能为空");
			return;
		}

		if (TextUtils.isEmpty(order.getOrderId())) {
			ToastHelper.getInstance(context).show("订单号 不能为空");
			return;
		}

		if (PayType.PAY_ERROR==(order.getPaymode_id())) {
			ToastHelper.getInstance(context).show("支付类型 不能为空");
			return;
		}

		if (TextUtils.isEmpty(String.valueOf(order.getGoods_id()))) {
			ToastHelper.getInstance(context).show("商品ID 不能为空");
			return;
		}

		// Prices below one fen are rejected, for example 0.005 fails while 0.01 passes.
		if (order.getPrice() < 0.01) {
			ToastHelper.getInstance(context).show("商品价格 不能低于0.01元");
			return;
		}

		// The dialog is shown before the asynchronous task and only dismissed in its success or
		// failure path.
		ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在获取订单");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key keeps the user from closing the dialog while the order
				// request is in flight.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		startPay(context, appkey, order, _callback, dialog);

	}

	private final synchronized void startPay(final Context context,
											 final String appKey,final OrderModel order, final PayBack _callback,
											 final ProgressDialog dialog) {
		// Same key bookkeeping as initSdk, so a pay call with a new key also resets the new-user
		// flag.
		if (!appKey.equals(PreferenceHelper.getAppKey(context))) {
			PreferenceHelper.setAppKey(context, appKey);
			PreferenceHelper.setNewUserFlag(context);
		}
		fetchOrder(context,order, _callback,dialog);

	}

	private final void fetchOrder(final Context context,OrderModel order,final PayBack _callback,
								  final ProgressDialog dialog) {

		PayTask.start(context,order, new OrderCallback() {

			@Override
			public void success(ResultModel result) {
				launchPayActivity(context,result, _callback, dialog);
			}

			@Override
			public void failure(int errCode, String errMsg) {

				// Errors are printed only when the SDK mode is not RELEASE.
				if (SdkMode.RELEASE != PayConfig.mode) {
					System.out.println(String.format("Exception : %d %s", errCode, errMsg));
				}

				dismissDialog(dialog);
				notifyFailure(_callback, errCode, errMsg);
			}
		});

	}

	private final void launchPayActivity(Context context,ResultModel result,final PayBack _callback,
										 final ProgressDialog dialog) {

		// The wrapper is registered before the activity starts, so it is already in place when
		// PayActivity reports a result; a null caller callback is absorbed by notifySuccess and
		// notifyFailure.
		PayActivity.setPayCallBack(new PayBack() {

			@Override
			public void success() {
				notifySuccess(_callback);
			}

			@Override
			public void failure(int errCode, String errMsg) {

				notifyFailure(_callback, errCode, errMsg);
			}

		});
		// The dialog is closed before the new activity starts so it does not stay on screen behind
		// it.
		dismissDialog(dialog);

		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("KEY_RESULT_MODEL", result);
		context.startActivity(intent);

	}

	private final void notifySuccess(final PayBack _callback) {

		if (null != _callback) {
			_callback.success();
		}
	}

	private final void notifyFailure(final PayBack _callback,int errCode,String errMsg) {

		if (null != _callback) {
			_callback.failure(errCode, errMsg);
		}
	}

	private final void dismissDialog(ProgressDialog dialog) {

		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Unlike pay, this path does no input checks and asks PrepayTask for a token instead of an
	 * order.
	 */
	public final synchronized void barePay(final Context context, final BareModel model, final PayBack _callback) {

		final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在获取订单");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		PrepayTask.start(context,model, new BarePayCallback() {

			@Override
			public void success(Map<String, String> result) {
				// The token is read from the result map under "token_id"; if that key is absent,
				// null is passed on as the token.
				launchBarePayActivity(context, result.get("token_id"), model.appId, _callback, dialog);
			}

			@Override
			public void failure(int errCode, String errMsg) {
				if (SdkMode.RELEASE != PayConfig.mode) {
					System.out.println(String.format("Exception : %d %s", errCode, errMsg));
				}

				dismissDialog(dialog);
				notifyFailure(_callback, errCode, errMsg);
			}
		});
	}

	private final void launchBarePayActivity(Context context, String token_id, String appid, final PayBack _callback,
											 final ProgressDialog dialog) {
		PayActivity.setPayCallBack(new PayBack() {

			@Override
			public void success() {
				notifySuccess(_callback);
			}

			@Override
			public void failure(int errCode, String errMsg) {

				notifyFailure(_callback, errCode, errMsg);
			}

		});
		dismissDialog(dialog);

		PayDetailModel detail = new PayDetailModel();
		detail.token_id = token_id;
		// The payment detail combines the prepay token, the caller's app id and the channel code;
		// CHANNEL_WFT_APPID has the value 3, so paytype becomes the string "3".
		detail.services = MainApplication.WX_APP_TYPE;
		detail.appid = appid;
		detail.paytype = String.valueOf(ChannelType.CHANNEL_WFT_APPID.value());

		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("KEY_PAYREQ", detail);
		context.startActivity(intent);
	}
}
