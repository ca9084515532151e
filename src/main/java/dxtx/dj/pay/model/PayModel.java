/*
 * Serializable holder of ten o_ order fields: seven strings, two ints and a double total. Each
 * field has a setter that only assigns it, and each field is also public. toString prints strings
 * quoted and numbers bare, for logging.
 */
package dxtx.dj.pay.model;

import java.io.Serializable;

public final class PayModel implements Serializable {

	public String o_bizcode;
	public String o_appkey;
	public String o_term_key;
	public String o_address;
	public String o_showaddress;
	/**
	 * The numeric ids default to 0 until their setters run.
	 */
	public int o_paymode_id;
	public int o_goods_id;
	public String o_goods_name;
	/**
	 * As a double it can hold fractional amounts such as 0.01. toString prints it in Java's double
	 * form, so 1 appears as 1.0.
	 */
	public double o_price;// 总金额
	public String o_privateinfo;

	public void setO_bizcode(String o_bizcode) {
		this.o_bizcode = o_bizcode;
	}

	public void setO_appkey(String o_appkey) {
		this.o_appkey = o_appkey;
	}

	public void setO_term_key(String o_term_key) {
		this.o_term_key = o_term_key;
	}

	public void setO_address(String o_address) {
		this.o_address = o_address;
	}

	public void setO_showaddress(String o_showaddress) {
		this.o_showaddress = o_showaddress;
	}

	public void setO_paymode_id(int o_paymode_id) {
		this.o_paymode_id = o_paymode_id;
	}

	public void setO_goods_name(String o_goods_name) {
		this.o_goods_name = o_goods_name;
	}

	public void setO_goods_id(int o_goods_id) {
		this.o_goods_id = o_goods_id;
	}

	public void setO_price(double o_price) {
		this.o_price = o_price;
	}

	public void setO_privateinfo(String o_privateinfo) {
		this.o_privateinfo = o_privateinfo;
	}

	@Override
	public String toString() {
		return "PayModel{" +
				"o_bizcode='" + o_bizcode + '\'' +
				", o_appkey='" + o_appkey + '\'' +
				", o_term_key='" + o_term_key + '\'' +
				", o_address='" + o_address + '\'' +
				", o_showaddress='" + o_showaddress + '\'' +
				", o_paymode_id=" + o_paymode_id +
				", o_goods_id=" + o_goods_id +
				", o_goods_name='" + o_goods_name + '\'' +
				", o_price=" + o_price +
				", o_privateinfo='" + o_privateinfo + '\'' +
				'}';
	}
}
