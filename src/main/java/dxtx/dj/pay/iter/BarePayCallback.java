package dxtx.dj.pay.iter;

import java.util.Map;

public interface BarePayCallback {
	public void onResult(Map<String, String> rst);
	public void onError(int code, String msg);
}
