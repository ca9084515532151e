/*
 * Delivers an order result as a ResultModel, or an error code and message.
 */
package dxtx.dj.pay.iter;

import dxtx.dj.pay.model.ResultModel;

// 下单回调结果
public interface OrderCallback {
	public void success(ResultModel rst);
	public void failure(int code, String msg);
}
