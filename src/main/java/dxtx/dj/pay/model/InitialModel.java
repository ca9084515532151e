/*
 * Serializable holder of eleven t_ fields, ten strings and one int. Each field has a setter that
 * only assigns it, and each field is also public, so it can be read or written directly. toString
 * lists every field in declaration order, for logging.
 */
package dxtx.dj.pay.model;

import java.io.Serializable;

public final class InitialModel implements Serializable {

	public String t_key;
	public String t_appkey;
	public String t_mark;
	public String t_imsi;
	public String t_brand;
	public String t_system;
	public String t_hardware;
	public String t_sdkver;
	public String t_screen;
	/**
	 * Defaults to 0 until setT_isnew is called, whereas the string fields default to null.
	 */
	public int t_isnew;
	public String t_network;

	public void setT_key(String t_key) {
		this.t_key = t_key;
	}

	public void setT_appkey(String t_appkey) {
		this.t_appkey = t_appkey;
	}

	public void setT_mark(String t_mark) {
		this.t_mark = t_mark;
	}

	public void setT_imsi(String t_imsi) {
		this.t_imsi = t_imsi;
	}

	public void setT_brand(String t_brand) {
		this.t_brand = t_brand;
	}

	public void setT_system(String t_system) {
		this.t_system = t_system;
	}

	public void setT_hardware(String t_hardware) {
		this.t_hardware = t_hardware;
	}

	public void setT_sdkver(String t_sdkver) {
		this.t_sdkver = t_sdkver;
	}

	public void setT_screen(String t_screen) {
		this.t_screen = t_screen;
	}

	public void setT_isnew(int t_isnew) {
		this.t_isnew = t_isnew;
	}

	public void setT_network(String t_network) {
		this.t_network = t_network;
	}

	@Override
	public String toString() {
		// Unset string fields print as null (for example, t_key=null), since concatenation does
		// not check them.
		return "InitialModel [t_key=" + t_key + ", t_appkey=" + t_appkey
				+ ", t_mark=" + t_mark + ", t_imsi=" + t_imsi + ", t_brand="
				+ t_brand + ", t_system=" + t_system + ", t_hardware="
				+ t_hardware + ", t_sdkver=" + t_sdkver + ", t_screen="
				+ t_screen + ", t_isnew=" + t_isnew + ", t_network="
				+ t_network + "]";
	}

}
