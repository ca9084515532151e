/*
 * Holds build-wide SDK settings: the mode constant decides which host the info and pay endpoint
 * URLs are formatted with.
 */
package dxtx.dj.pay.iter;

import dxtx.dj.pay.enums.SdkMode;

// sdk 环境配置
public interface PayConfig {

	public static final SdkMode mode = SdkMode.RELEASE;

	// sdk 参数获取地址
	static final String infoUrl = String.format("https://%s/Info.ashx",
			SdkMode.DEV == mode ? "192.168.1.218:12815" : "sdk-info.example");

	// sdk 支付与查询地址
	static final String payUrl = String.format("https://%s/Pay.ashx",
			SdkMode.DEV == mode ? "192.168.1.218:12815" : "sdk-pay.example");
}
