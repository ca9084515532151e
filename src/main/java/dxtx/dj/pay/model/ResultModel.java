/*
 * Carries a result code, a message and a PayDetailModel, plus a PayType assigned through
 * setPayType; PayActivity reads the type and the data to pick its launcher.
 */
package dxtx.dj.pay.model;

import dxtx.dj.pay.enums.PayType;

import java.io.Serializable;

public class ResultModel implements Serializable {

	public int result;
	public String message;
	public PayDetailModel data;

	public PayType mPayType; // 支付类型

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public PayDetailModel getData() {
		return data;
	}

	public PayType getPayType() {
		return mPayType;
	}

	public void setPayType(PayType payType) {
		this.mPayType = payType;
	}

	@Override
	public String toString() {
		// result is an int but is printed inside quotes, like the string fields.
		return "ResultModel{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", data=" + data +
				", mPayType=" + mPayType +
				'}';
	}
}
