/*
 * Holds one app order as public fields with getters; being Serializable, it can be written into an
 * Intent extra or a stream.
 */
package dxtx.dj.pay.model;

import dxtx.dj.pay.enums.PayType;

import java.io.Serializable;

// 应用下单信息
public class OrderModel implements Serializable {

	public String orderId;
	/**
	 * PAY_ERROR here makes pay refuse the order with the pay-type toast.
	 */
	public PayType paymode_id;
	public int goods_id;
	public String goods_name;
	/**
	 * Pay refuses prices under 0.01, so 0.009 fails while 6.0 passes.
	 */
	public double price;
	public String address;
	public String privateinfo;

	public OrderModel(final String orderId, final PayType paymode_id, final int goods_id, final String goods_name,
					  final double price, final String address, final String privateinfo) {
		this.orderId = orderId;
		this.paymode_id = paymode_id;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.price = price;
		this.address = address;
		this.privateinfo = privateinfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public PayType getPaymode_id() {
		return paymode_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public double getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getPrivateinfo() {
		return privateinfo;
	}
}
