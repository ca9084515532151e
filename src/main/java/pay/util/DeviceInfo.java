/*
 * Gathers device facts as strings: the network address, telephony identifiers, screen size, build
 * fields, a new-user marker, online state and a daily gate for init requests. The IMEI and IMSI
 * readers check PreferenceHelper first and ask TelephonyManager only when nothing is stored, then
 * write back what they got, so the stored value wins on later calls. Build-field and telephony
 * readers fall back to "404"; the IP reader falls back to an empty string.
 */
package pay.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import dxtx.dj.pay.enums.NetWorkType;
import pay.sdk.core.helper.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

/**
 * 设备信息助手
 */
public class DeviceInfo {

    /**
     * 获取设备IP地址
     * 
     * @param context 应用上下文
     * @return IP地址
     */
    public static String getIpAddress(Context context) {

        String ipAddress = "";

        try {
            // Every address of every interface is scanned and ipAddress is overwritten on each
            // match, so the result is the last non-loopback IPv4 address in enumeration order, not
            // the first; with no match, or on SocketException, it stays "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enIpAddress = networkInterface.getInetAddresses(); enIpAddress
                        .hasMoreElements();) {
                    InetAddress inetAddress = enIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }

        return ipAddress;
    }

    public static String getImei(Context context) {
        try {
            String imei = PreferenceHelper.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                // An empty reading is stored as "404" too, so later calls return the cached "404"
                // without asking TelephonyManager again.
                if (TextUtils.isEmpty(imei)) {
                    imei = "404";
                }
                PreferenceHelper.setImei(context, imei);
            }
            // Any exception, such as a SecurityException from getDeviceId, lands in the catch and
            // yields "404" without caching anything.
            return imei.trim();
        } catch (Exception e) {
            return "404";
        }

    }

    public static String getImsi(Context context) {
        try {
            String imsi = PreferenceHelper.getImsi(context);
            if (TextUtils.isEmpty(imsi)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
                // Same caching as getImei: the "404" fallback is also written to preferences.
                if (TextUtils.isEmpty(imsi)) {
                    imsi = "404";
                }
                PreferenceHelper.setImsi(context, imsi);
            }
            return imsi.trim();
        } catch (Exception e) {
            return "404";
        }
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels, joined by "*": a 1080 by 1920 display gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "404" : Build.BRAND.trim();
    }

    public static String getOsVersion() {
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "404" : Build.VERSION.RELEASE.trim();
    }

    public static String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "404" : Build.MODEL.trim();
    }

    /**
     * Returns 1 once setNewUserFlag has written a flag and 0 while none is stored; a successful
     * init clears the flag.
     */
    public static int isNewUser(Context context) {
        // 记录新用户标志时返回1
        String flag = PreferenceHelper.getNewUserFlag(context);
        if (TextUtils.isEmpty(flag)) {
            return 0;
        } else {
            return 1;
        }
    }

    public static boolean isOnline(Context context) {
        // Reports offline only for NET_INVALID; every other network type counts as online.
        return NetWorkType.NET_INVALID != SystemUtils.getNetWorkType(context);
    }

    /**
     * 初始化限制: another init is allowed once a day has passed since the last successful one.
     */
    public static boolean isRequestAllowed(Context context) {
        // With no stored time the preference default is 1, so now minus 1 ms far exceeds
        // 86,400,000 ms and the first call is allowed; after recordRequest at time T, calls before
        // T + 86,400,000 return false.
        return System.currentTimeMillis() - PreferenceHelper.getInitialStep(context) >= TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Keeps the time of a successful init for isRequestAllowed.
     */
    public static void recordRequest(Context context) {
        PreferenceHelper.setInitialStep(context, System.currentTimeMillis());
    }
}
