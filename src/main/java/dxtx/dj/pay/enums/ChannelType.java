/*
 * Numeric payment channel codes, converted in both directions by valueOf and value().
 */
package dxtx.dj.pay.enums;

public enum ChannelType {
	// 错误
	CHANNEL_ERROR(0),
	// 威富通WAP支付
	CHANNEL_WFT_WAP(1),
	// 微信H5
	CHANNEL_H5(2),
	// 威富通APPID支付
	CHANNEL_WFT_APPID(3),
	// 微信官方支付
	CHANNEL_OFFICIAL_APPID(4),
	// 汇元WAP支付
	CHANNEL_HY_WAP(6);

	private int type = 0;

	private ChannelType(int type) {
		this.type = type;
	}

	/**
	 * Code 5 has no constant, so 5 and every other unknown value fall back to CHANNEL_ERROR.
	 */
	public static ChannelType valueOf(int value) {
		switch (value) {
		case 0:
			return CHANNEL_ERROR;
		case 1:
			return CHANNEL_WFT_WAP;
		case 2:
			return CHANNEL_H5;
		case 3:
			return CHANNEL_WFT_APPID;
		case 4:
			return CHANNEL_OFFICIAL_APPID;
		case 6:
			return CHANNEL_HY_WAP;

		default:
			return CHANNEL_ERROR;
		}
	}

	public int value() {
		return this.type;
	}

}
