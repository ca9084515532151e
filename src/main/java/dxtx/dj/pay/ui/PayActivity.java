/*
 * Android activity that starts a payment from its launch intent and relays the outcome to one
 * static PayBack. onCreate reads a ResultModel extra, or failing that a PayDetailModel extra, and
 * hands the details to PayHandler with the activity itself as callback. The app id it stores is
 * later used to parse WeChat callbacks in onNewIntent. Results from onResp or onActivityResult end
 * in success or failure, which forward to the static callback and finish. setPayCallBack must be
 * called before each launch, since onDestroy clears it.
 */
package dxtx.dj.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dxtx.dj.pay.enums.ChannelType;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.iter.PayApi;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.iter.PaymentLauncher;
import dxtx.dj.pay.model.PayDetailModel;
import dxtx.dj.pay.model.ResultModel;

import app.helper.util.ToastHelper;
import app.pay.task.QueryTask;
import pay.util.PayHandler;

public class PayActivity extends Activity implements IWXAPIEventHandler,
		PayBack, PayApi {

	private PayDetailModel payDetail;
	private PayType payType;
	// 微信回调
	private String appId;

	// 只设置一个回调。
	private static PayBack payCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (null == getIntent()) {
				return;
			}

			// A ResultModel takes priority. The bare PayDetailModel path is used only when it is
			// absent, and it always pays as PAY_WX_APP.
			ResultModel rst = (ResultModel) getIntent().getSerializableExtra(
					"KEY_RESULT_MODEL");
			if (null == rst) {
				payDetail = (PayDetailModel) getIntent().getSerializableExtra(
						"KEY_PAYREQ");
				if (null != payDetail)
					startPayWithDetail(this, payDetail);
			} else {
				startPayWithResult(this, rst);
			}
		} catch (Exception e) {
			// Any exception while launching, such as a null pay type reaching the switch, ends in
			// a toast and finish without calling the callback.
			showError();
		}
	}

	private final void startPayWithResult(final Context ctx,
			final ResultModel rst) {
		this.payType = rst.getPayType();
		this.payDetail = rst.getData();
		PaymentLauncher payment = null;

		// Only the two WeChat types get a launcher. Any other type leaves payment null, so nothing
		// starts and the activity stays open.
		switch (payType) {
		case PAY_WX_APP:
		case PAY_WX:
			appId = payDetail.getAppid();
			payment = new PayHandler(ctx, payDetail);
			break;

		default:
			break;
		}
		if (null != payment)
			payment.startPay(payType, this);
	}

	private final void startPayWithDetail(final Context ctx,
			final PayDetailModel detail) {
		PaymentLauncher payment = new PayHandler(ctx, detail);
		appId = detail.getAppid();
		payment.startPay(PayType.PAY_WX_APP, this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Relies on appId having been set by a start method. handleIntent passes the WeChat
		// response on to onResp.
		try {
			// 处理微信回调
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appId);
			msgApi.handleIntent(intent, this);
		} catch (Exception e) {
			showError();
		}
	}

	public static void setPayCallBack(final PayBack callback) {
		PayActivity.payCallBack = callback;
	}

	@Override
	public void success() {
		if (null != payCallBack)
			payCallBack.success();
		finish();
	}

	@Override
	public void failure(final int code, final String msg) {
		if (null != payCallBack)
			payCallBack.failure(code, msg);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Because the callback is static, clearing it here means the next launch needs a fresh
		// setPayCallBack.
		if (null != payCallBack)
			payCallBack = null;
		appId = null;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信支付回调
	 *
	 */
	@Override
	public void onResp(BaseResp resp) {
		try {
			// 5 为微信支付回调类型
			if (resp.getType() == 5) {
				// errCode 0 is success, and any other code reports failure with code -1; other
				// response types are ignored.
				if (resp.errCode == 0) {
					success();
				} else {
					failure(-1, "支付失败");
				}
			}
		} catch (Exception e) {
			showError();
		}
	}

	/**
	 * 重写返回键
	 *
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In RELEASE the back key is swallowed by returning false unless the type is
			// PAY_WX_APP, which includes the case where payType was never set. DEV passes it to
			// the default handling.
			switch (PayConfig.mode) {
			case DEV:
				return super.onKeyDown(keyCode, event);
			case RELEASE:
				return PayType.PAY_WX_APP == payType ? super.onKeyDown(keyCode, event) : false;
			default:
				break;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// H5回调
			if (ChannelType.CHANNEL_H5 == payDetail.getPayChannel() && requestCode == 0x100) {
				QueryTask.start(this, payDetail.getQuery(), this);
				return;
			}

			if (resultCode == 0x1020) {
				String respCode = data.getExtras().getString("respCode");

				if (!TextUtils.isEmpty(respCode)) {
					/**
					 * 在respCode=01时，支付成功
					 */
					if ("01".equals(respCode)) {
						success();
					} else {// 00 或 -1 为失败
						// Other respCode values neither succeed nor fail, so the activity stays
						// open.
						if ("00".equals(respCode) || "-1".equals(respCode)) {
							failure(-1, "支付失败");
						}
					}
				}
			} else {
				if (data != null) {
					String payResult = data.getExtras().getString("resultCode");
					// The comparison ignores case, so SUCCESS counts. An empty code goes to
					// failure with that null or empty message.
					if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
						success();
					} else
						failure(-1, payResult);
				} else {
					// A null intent finishes without any callback, so the caller hears nothing.
					finish();
				}
			}

		} catch (Exception e) {
			showError();
		}

	}

	/**
	 * Finishes without notifying payCallBack, so errors reach only the user, as a toast.
	 */
	private void showError() {
		ToastHelper.getInstance(this).show("支付异常");
		finish();
	}

}
