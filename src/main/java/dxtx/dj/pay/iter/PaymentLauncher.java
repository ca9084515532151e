/*
 * Starts a payment of the given type and reports its outcome through a PayBack.
 */
package dxtx.dj.pay.iter;

import dxtx.dj.pay.enums.PayType;

// 支付实现接口
public interface PaymentLauncher {
	public void startPay(PayType payType, PayBack callback);
}
