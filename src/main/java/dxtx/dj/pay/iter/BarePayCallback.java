/*
 * Receives either a result map on success or an error code and message.
 */
package dxtx.dj.pay.iter;

import java.util.Map;

public interface BarePayCallback {
	public void success(Map<String, String> rst);
	public void failure(int code, String msg);
}
