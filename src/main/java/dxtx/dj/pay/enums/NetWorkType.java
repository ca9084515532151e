/*
 * Maps network type codes 0 to 5 to constants and gives each one a warning message and a short
 * tag.
 */
package dxtx.dj.pay.enums;

/**
 * 网络类型
 */
public enum NetWorkType {
	// 不可用
	NET_INVALID(0),
	// wap
	NET_WAP(1),
	// 2g
	NET_2G(2),
	// 3g
	NET_3G(3),
	// 4g
	NET_4G(4),
	// wifi
	NET_WIFI(5);

	private int type = 0;

	private NetWorkType(int type) {
		this.type = type;
	}

	/**
	 * Any code outside 0 to 5 becomes NET_INVALID, so the unknown case reads as "no network".
	 */
	public static NetWorkType valueOf(int value) {
		switch (value) {
		case 0:
			return NET_INVALID;
		case 1:
			return NET_WAP;
		case 2:
			return NET_2G;
		case 3:
			return NET_3G;
		case 4:
			return NET_4G;
		case 5:
			return NET_WIFI;

		default:
			return NET_INVALID;
		}
	}

	/**
	 * Parse returns the Chinese notice shown to the user; for the WAP, 2G, 3G and 4G codes it
	 * warns that continuing may incur charges.
	 */
	public String parse() {
		switch (value()) {
		case 0:
			return "当前网络不可用,请确认已经联网";
		case 1:
			return "你当前连接的网络是WAP网络，继续可能会产生费用";
		case 2:
			return "你当前连接的网络是2G网络，继续可能会产生费用";
		case 3:
			return "你当前连接的网络是3G网络，继续可能会产生费用";
		case 4:
			return "你当前连接的网络是4G网络，继续可能会产生费用";
		case 5:
			return "你当前连接的网络是WIFI网络";
		default:
			return "当前网络不可用,请确认已经联网";
		}
	}

	/**
	 * Returns a short lowercase tag per type.
	 */
	public String str() {
		switch (value()) {
		case 0:
			return "invalid";
		case 1:
			return "wap";
		case 2:
			return "2g";
		case 3:
			return "3g";
		case 4:
			return "4g";
		case 5:
			return "wifi";
		default:
			return "invalid";
		}
	}

	public int value() {
		return this.type;
	}

}
