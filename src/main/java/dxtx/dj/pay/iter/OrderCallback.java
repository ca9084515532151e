package dxtx.dj.pay.iter;

import dxtx.dj.pay.model.ResultModel;

// 下单回调结果
public interface OrderCallback {
	public void onResult(ResultModel rst);
	public void onError(int code, String msg);
}
