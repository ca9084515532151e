package pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heepay.plugin.api.HeepayPlugin;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dxtx.dj.pay.enums.ChannelType;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PaymentLauncher;
import dxtx.dj.pay.model.PayDetailModel;

import pay.sdk.core.helper.SystemUtils;
import app.helper.util.ToastHelper;

public class PayHandler implements PaymentLauncher {

	private Context context;
	private PayDetailModel detailModel;

	public PayHandler(Context context, PayDetailModel detailModel) {
		this.context = context;
		this.detailModel = detailModel;
		// Only the official-app channel registers its app id with the WeChat SDK, and it does so
		// at construction, before payWxApp builds its own IWXAPI to send the request.
		if (ChannelType.CHANNEL_OFFICIAL_APPID == detailModel.getPayChannel()) {
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			api.registerApp(detailModel.getAppid());
		}
	}

	@Override
	public void startPay(PayType type, PayBack back) {
		try {
			if (isWeChatInstalled(context)) {
				// type and back are not read on any path.
				switch (detailModel.getPayChannel()) {

				case CHANNEL_WFT_WAP:
					payWftH5(context, detailModel);
					break;

				case CHANNEL_H5:
					payH5WebView();
					break;

				case CHANNEL_WFT_APPID:
					payWftApp(context, detailModel);
					break;

				case CHANNEL_OFFICIAL_APPID:
					payWxApp(context, detailModel);
					break;

				case CHANNEL_HY_WAP:
					payHeepay(context, detailModel);
					break;

				default:
					// Any unlisted channel reaches the catch below, so it gets the same toast and
					// finish as any other failure.
					throw new NullPointerException();

				}
			} else {
				ToastHelper.getInstance(context).show("手机没有安装微信，请先安装微信");
				((Activity) context).finish();
			}
		} catch (Exception e) {

			ToastHelper.getInstance(context).show("支付信息异常");
			((Activity) context).finish();

		}
	}

	/**
	 * 威富通h5支付
	 * 
	 * @param context
	 * @param detailModel
	 */
	private final void payWftH5(Context context, PayDetailModel detailModel) {
		RequestMsg msg = new RequestMsg();
		msg.setTokenId(detailModel.getToken_id());
		msg.setTradeType(detailModel.getServices());
		// H5 pay passes only the token and the trade type, while the app variant below also passes
		// the app id.
		PayPlugin.unifiedH5Pay((Activity) context, msg);
	}

	/**
	 * 威富通app支付
	 * 
	 * @param context
	 * @param detailModel
	 */
	private final void payWftApp(Context context, PayDetailModel detailModel) {
		RequestMsg msg = new RequestMsg();
		msg.setTokenId(detailModel.getToken_id());
		msg.setTradeType(detailModel.getServices());
		msg.setAppId(detailModel.getAppid());
		PayPlugin.unifiedAppPay((Activity) context, msg);
	}

	/**
	 * 微信支付
	 * 
	 * @param context
	 * @param detailModel
	 */
	private final void payWxApp(Context context, PayDetailModel detailModel) {
		PayReq req = new PayReq();
		// The request carries the server's prepay fields unchanged, including the signature.
		req.appId = detailModel.appid;
		req.partnerId = detailModel.partnerid;
		req.prepayId = detailModel.prepayid;
		req.packageValue = detailModel.pkg;
		req.nonceStr = detailModel.noncestr;
		req.timeStamp = detailModel.timestamp;
		req.sign = detailModel.sign;
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.sendReq(req);
	}

	/**
	 * 检测微信是否安装
	 * 
	 * @param context
	 */
	private final boolean isWeChatInstalled(Context context) {
		return SystemUtils.isPackageInstalled(context, "com.tencent.mm");
	}

	public class PayWebViewClient extends WebViewClient {

		private Context context;
		private boolean hasRedirected = false;

		public PayWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (!hasRedirected && url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					((Activity) context).startActivityForResult(intent, 0x100);
					hasRedirected = true;
					return true;
				} else if (url.startsWith("http://www.baidu.com")) {
					// This URL is treated as the end of the flow: the WebView is taken off the screen and
					// destroyed instead of loading it, and the screen closes unless WeChat's result is awaited.
					((ViewGroup) view.getParent()).removeView(view);
					view.destroy();
					if (!hasRedirected)
						((Activity) context).finish();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every other URL, and any URL whose handling threw above, gets WebViewClient's
			// default handling, so the WebView loads it itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	private void payH5WebView() {

		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(0xbb000001);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		WebView webView = new WebView(context);
		// The WebView is added but hidden, and this method never makes it visible, so the progress
		// row is what the user sees while the page runs.
		webView.setVisibility(View.GONE);
		layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ProgressBar progressBar = new ProgressBar(context);
		TextView textView = new TextView(context);
		textView.setText("正在处理订单");
		textView.setTextSize(15);

		linearLayout.addView(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layout.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		linearLayout.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new PayWebViewClient(context));
		WebSettings webSetting = webView.getSettings();
		webSetting.setSaveFormData(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(false);
		webSetting.setDomStorageEnabled(true);

		if (TextUtils.isEmpty(detailModel.getToken_id())) {
			// Without a token, the wxapi field is rendered as inline HTML; with one, the token
			// itself is loaded as the page URL.
			webView.loadData(detailModel.wxapi, "text/html", "UTF-8");
		} else {
			webView.loadUrl(detailModel.getToken_id());
		}
		((Activity) context).setContentView(layout);

	}

	/**
	 * 汇元支付
	 * 
	 * @param context
	 * @param detailModel
	 */
	private void payHeepay(Context context, PayDetailModel detailModel) {
		// Only the token is passed to the plugin; no other field of the detail model is used.
		HeepayPlugin.pay((Activity) context, detailModel.token_id);
	}

}
