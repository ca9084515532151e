/*
 * Builds the init and payment requests and parses the server's replies. Each request sends one
 * form field whose value is JSON: "Info" for init, built from device facts, or "Pay" for payment,
 * built from an OrderModel. Both carry a key hashed from the IMEI, IMSI and app key, so it stays
 * the same as long as those stored values do. Outside release mode the URL and the built model are
 * printed.
 */
package pay.util;

import android.content.Context;

import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.PayConfig;
import dxtx.dj.pay.model.InitialModel;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.PayModel;
import dxtx.dj.pay.model.ResultModel;

import java.util.HashMap;
import java.util.Map;

import app.helper.util.HashUtils;
import app.helper.util.JsonMapper;
import pay.sdk.core.helper.SystemUtils;

public class PayApi {

	/**
	 * 构建请求参数
	 * 
	 * @param context
	 * @param type
	 * @param order
	 */
	private static Map<String, String> buildParams(Context context, int type, OrderModel order) {
		Map<String, String> params = new HashMap<String, String>();
		// Type 1 means init and type 2 means payment; any other type returns an empty map, which
		// HttpHelper.post still sends as an empty form.
		if (type == 1) {
			params.put("Info", buildInitParam(context));
		} else if (type == 2) {
			params.put("Pay", buildPayParam(context, order));
		}
		return params;
	}

	/**
	 * 构建SDK初始化参数
	 * 
	 * @param context
	 */
	private static String buildInitParam(Context context) {
		InitialModel model = new InitialModel();
		model.setT_key(HashUtils
				.hash(DeviceInfo.getImei(context) + DeviceInfo.getImsi(context) + PreferenceHelper.getAppKey(context)));
		model.setT_appkey(PreferenceHelper.getAppKey(context));
		model.setT_mark(DeviceInfo.getImei(context));
		model.setT_imsi(DeviceInfo.getImsi(context));
		model.setT_brand(DeviceInfo.getBrand());
		model.setT_system(DeviceInfo.getOsVersion());
		model.setT_hardware(DeviceInfo.getModel());
		model.setT_sdkver("v3.1.2");
		model.setT_screen(DeviceInfo.getScreenSize(context));
		// The flag is read but not set here: the device reports itself as new from setNewUserFlag
		// until a successful init clears the flag.
		model.setT_isnew(DeviceInfo.isNewUser(context));
		model.setT_network(SystemUtils.getNetWorkType(context).str());
		if (SdkMode.RELEASE != PayConfig.mode) {
			System.out.println("Init Param : " + model.toString());
		}
		return JsonMapper.toJson(model);
	}

	private static String buildPayParam(Context context, OrderModel model) {
		PayModel payModel = new PayModel();
		payModel.setO_bizcode(model.getOrderId());
		payModel.setO_appkey(PreferenceHelper.getAppKey(context));
		payModel.setO_term_key(
				HashUtils.hash(DeviceInfo.getImei(context) + DeviceInfo.getImsi(context) + PreferenceHelper.getAppKey(context)));
		payModel.setO_address(model.getAddress());
		payModel.setO_showaddress("");
		payModel.setO_paymode_id(model.getPaymode_id().value());
		payModel.setO_goods_id(model.getGoods_id());
		payModel.setO_goods_name(model.getGoods_name());
		payModel.setO_price(model.getPrice());
		payModel.setO_privateinfo(model.getPrivateinfo());
		if (SdkMode.RELEASE != PayConfig.mode) {
			System.out.println("Pay Param : " + payModel.toString());
		}
		return JsonMapper.toJson(payModel);
	}

	/**
	 * 提交SDK初始化信息
	 * 
	 * @param context
	 * @param url
	 */
	public static String postInitial(Context context, String url) {
		try {
			if (SdkMode.RELEASE != PayConfig.mode) {
				System.out.println("postInitial URL : " + url);
			}
			// A null order is fine for type 1, because only buildPayParam reads it.
			return HttpHelper.post(url, buildParams(context, 1, null));
		} catch (Exception e) {
			e.printStackTrace();
			// null here comes only from an exception while building or sending; HttpHelper's own
			// failures return "" instead, so callers can see either.
			return null;
		}
	}

	/**
	 * 提交支付信息
	 * 
	 * @param context
	 * @param url
	 * @param order
	 */
	public static String postPay(Context context, String url, OrderModel order) {
		try {
			if (SdkMode.RELEASE != PayConfig.mode) {
				System.out.println("postPay URL : " + url);
			}
			return HttpHelper.post(url, buildParams(context, 2, order));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String get(String url) {
		try {
			if (SdkMode.RELEASE != PayConfig.mode) {
				System.out.println("postPay URL : " + url);
			}
			// A null map makes HttpHelper.get request the URL unchanged.
			return HttpHelper.get(url, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析服务器返回数据
	 * 
	 * @param s
	 */
	public static ResultModel parseResult(String s) {
		// s is a body as returned by the methods above, so it may be "" or null.
		return JsonMapper.fromJson(s, ResultModel.class);
	}

}
