/*
 * Builds a signed XML order request from the order fields held in the model. create fills a
 * parameter map, adds the device IP read through the given Android Context, signs the map with
 * wftKey through createSign, and converts the map, sign entry included, to XML. The fields are
 * public and are set once by the constructor.
 */
package dxtx.dj.pay.model;

import android.content.Context;

import com.switfpass.pay.utils.MD5;
import com.switfpass.pay.utils.SignUtils;
import com.switfpass.pay.utils.XmlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import pay.util.DeviceInfo;

public class BareModel implements Serializable {
	
	public String goodName;
	public String mchId; 
	public String wftKey; 
	public String notifyUrl; 
	public String randomStr; 
	public String orderId; 
	public int money;

	public String appId;

	public BareModel(final String appId, final String goodName, final String mchId, final String wftKey, final String notifyUrl,
					 final String randomStr, final String orderId, final int money) {

		this.appId = appId;
		this.goodName = goodName; 
		this.mchId = mchId;
		this.wftKey = wftKey;
		this.notifyUrl = notifyUrl;
		this.randomStr = randomStr;
		this.orderId = orderId;
		this.money = money;
	}

	public String create(final Context ctx) {
		Map<String, String> params = new HashMap<>();
		params.put("body", goodName);
		params.put("service", "unified.trade.pay");
		params.put("version", "2.0");
		params.put("mch_id", mchId); // 商户号
		params.put("notify_url", notifyUrl);
		params.put("nonce_str", randomStr); // 随机数
		params.put("out_trade_no", orderId); // 订单号
		params.put("mch_create_ip", DeviceInfo.getIpAddress(ctx));
		// The amount is sent as the plain integer in money, with no decimal formatting; for
		// example, 100 becomes "100".
		params.put("total_fee", String.valueOf(money));
		params.put("limit_credit_pay", String.valueOf(0)); // 限制信用卡支付
		// The sign is computed before it is put into the map, so the signature covers every other
		// parameter but not itself; adding sign earlier would change what is signed.
		params.put("sign", createSign(wftKey, params));
		return XmlUtils.toXml(params);
	}

	/**
	 * 创建签名
	 * @param key
	 * @param packageParams
	 * @return
	 */
	public String createSign(String key, Map<String, String> packageParams) {
		// The capacity is only a size hint: with the 10 parameters from create it starts at
		// (10+1)*10 = 110 chars and grows as needed.
		StringBuilder sb = new StringBuilder((packageParams.size() + 1) * 10);
	    SignUtils.buildPayParams(sb, packageParams, false);
		// The key goes after the serialized parameters, so the digest input ends in "&key=" plus
		// wftKey; the MD5 hex is then upper-cased.
		sb.append("&key=").append(key);
		return MD5.md5s(sb.toString()).toUpperCase();
	}

}
