/*
 * Reports a payment outcome: success with no data, or failure with a code and message.
 */
package dxtx.dj.pay.iter;

// 支付回调结果
public interface PayBack extends PayApi {
	public void success();
	public void failure(int code, String msg);
}
