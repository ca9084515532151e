/*
 * Answers two device questions: which kind of network is active and whether a package is
 * installed. The network checks run in a fixed order, so the first match wins: no connected
 * network, then Wi-Fi, then a WAP APN, then the mobile subtype.
 */
package pay.sdk.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import dxtx.dj.pay.enums.NetWorkType;

/**
 * 系统助手
 */
public class SystemUtils {

	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 */
	public static NetWorkType getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts the same as none.
		if (null == info || !info.isConnected()) {
			return NetWorkType.NET_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkType.NET_WIFI;
		}
		// A mobile connection through a wap APN, such as "cmwap", counts as WAP whatever its speed.
		String apn = info.getExtraInfo();
		// Lowercasing also catches CMWAP. The test maps LTE on cmwap to WAP, while HSPA on cmnet
		// falls through to 3G.
		if (null != apn && apn.toLowerCase().contains("wap")) {
			return NetWorkType.NET_WAP;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetWorkType.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetWorkType.NET_3G;
		default:
			// Any subtype not listed, LTE or unknown alike, is reported as 4G.
			return NetWorkType.NET_4G;
		}
	}

	/**
	 * 检测应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 only ask whether the package exists, and a NameNotFoundException is how a
			// missing package is signalled.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
