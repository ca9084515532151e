package pay.util;

import android.content.Context;

import java.util.UUID;

import app.helper.util.PrefsStore;

/**
 * 偏好操作助手
 */
public class PreferenceHelper {

	/**
	 * 记录AppKey
	 * 
	 * @param context
	 * @param appKey
	 */
	public static void setAppKey(Context context, String appKey) {
		PrefsStore.putString(context, "pre_app_key", appKey);
	}

	/**
	 * 获取AppKey
	 * 
	 * @param context
	 */
	public static String getAppKey(Context context) {
		return PrefsStore.getString(context, "pre_app_key", "");
	}

	/**
	 * 记录IMEI的值
	 * 
	 * @param context
	 * @param imei
	 */
	public static void setImei(Context context, String imei) {
		PrefsStore.putString(context, "pre_imei", imei);
	}

	/**
	 * 获取IMEI的值
	 * 
	 * @param context
	 * @return String
	 */
	public static String getImei(Context context) {
		return PrefsStore.getString(context, "pre_imei", "");
	}

	/**
	 * 设置IMSI
	 * 
	 * @param context
	 * @param imsi imsi
	 */
	public static void setImsi(Context context, String imsi) {
		PrefsStore.putString(context, "pre_imsi", imsi);
	}

	/**
	 * 获取IMSI
	 * 
	 * @param context
	 * @return String
	 */
	public static String getImsi(Context context) {
		return PrefsStore.getString(context, "pre_imsi", "");
	}

	/**
	 * 设置初始化step
	 * 
	 * @param context
	 * @param step
	 */
	public static void setInitialStep(Context context, long step) {
		PrefsStore.putLong(context, "pre_initial_step", step);
	}

	/**
	 * 获取初始化step
	 * 
	 * @param context
	 * @return long
	 */
	public static long getInitialStep(Context context) {
		// Defaults to 1 when no step has been stored yet.
		return PrefsStore.getLong(context, "pre_initial_step", 1L);
	}

	/**
	 * 设置新用户标志
	 * 
	 * @param context
	 */
	public static void setNewUserFlag(Context context) {
		// Any non-empty value marks the user as new; the random UUID only ensures the value is
		// non-empty.
		PrefsStore.putString(context, "pre_is_new_user", UUID.randomUUID().toString());
	}

	/**
	 * 获取新用户标志
	 * 
	 * @param context
	 * @return String
	 */
	public static String getNewUserFlag(Context context) {
		return PrefsStore.getString(context, "pre_is_new_user", "");
	}

	/**
	 * 清除新用户标志
	 * 
	 * @param context
	 */
	public static void clearNewUserFlag(Context context) {
		PrefsStore.remove(context, "pre_is_new_user");
	}
}
