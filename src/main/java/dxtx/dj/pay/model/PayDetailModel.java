/*
 * Serializable holder of payment details: public string fields for order and token data, then a
 * second group of pay parameters. Getters exist for the first group except wxapi; wxapi and the
 * pay-parameter fields have none. getPayChannel turns the paytype string into a ChannelType, which
 * PayActivity checks in onActivityResult to choose its H5 result handling.
 */
package dxtx.dj.pay.model;

import dxtx.dj.pay.enums.ChannelType;

import java.io.Serializable;

import android.text.TextUtils;

public final class PayDetailModel implements Serializable {

	public String token_id;
	public String services;
	public String appid;
	public String sign;
	public String status;
	public String charset;
	public String version;
	public String sign_type;
	public String pay;
	public String orderid;
	public String query;
	public String wxapi;

	/// 支付参数

	public String timestamp;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	public String pkg;
	public String paytype;

	public String getToken_id() {
		return token_id;
	}

	public String getAppid() {
		return appid;
	}

	public String getServices() {
		return services;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus() {
		return status;
	}

	public String getCharset() {
		return charset;
	}

	public String getVersion() {
		return version;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getPay() {
		return pay;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getQuery() {
		return query;
	}

	public ChannelType getPayChannel() {
		// A null or empty paytype maps to 0. Otherwise it must be a decimal integer, so "2" gives
		// 2, and a non-numeric value throws NumberFormatException.
		int type = TextUtils.isEmpty(this.paytype) ? 0 : Integer.parseInt(this.paytype);
		// This is ChannelType's own int lookup, not the String-based enum valueOf; which constant
		// each number yields is decided there.
		return ChannelType.valueOf(type);
	}

	@Override
	public String toString() {
		// Every field, including those without getters, is printed quoted, so a null field shows
		// as 'null'.
		return "PayDetailModel{" +
				"token_id='" + token_id + '\'' +
				", services='" + services + '\'' +
				", appid='" + appid + '\'' +
				", sign='" + sign + '\'' +
				", status='" + status + '\'' +
				", charset='" + charset + '\'' +
				", version='" + version + '\'' +
				", sign_type='" + sign_type + '\'' +
				", pay='" + pay + '\'' +
				", orderid='" + orderid + '\'' +
				", wxapi='" + wxapi + '\'' +
				", query='" + query + '\'' +
				", timestamp='" + timestamp + '\'' +
				", noncestr='" + noncestr + '\'' +
				", partnerid='" + partnerid + '\'' +
				", prepayid='" + prepayid + '\'' +
				", pkg='" + pkg + '\'' +
				", paytype='" + paytype + '\'' +
				'}';
	}

}
