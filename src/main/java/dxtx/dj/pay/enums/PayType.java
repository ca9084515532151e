/*
 * Payment methods that an order may carry; PAY_ERROR marks a missing or invalid method.
 */
package dxtx.dj.pay.enums;

public enum PayType {
	// 错误
	PAY_ERROR(0),
	// 微信WAP H5支付
	PAY_WX(2),
	// 微信APP支付
	PAY_WX_APP(5);

	private int type = 0;

	private PayType(int type) {
		this.type = type;
	}

	/**
	 * Codes 1, 3, 4 and anything else unlisted map to PAY_ERROR, which PayuPlugin.pay rejects.
	 */
	public static PayType valueOf(int value) {
		switch (value) {
		case 0:
			return PAY_ERROR;
		case 2:
			return PAY_WX;
		case 5:
			return PAY_WX_APP;
		default:
			return PAY_ERROR;
		}
	}

	public int value() {
		return this.type;
	}

}
