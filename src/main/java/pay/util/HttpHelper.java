/*
 * Sends GET and form-encoded POST requests through one lazily built, shared HttpClient and returns
 * the response body as a string. get and post turn a parameter map into a query string or form
 * pairs and hand off to doGet or doPost. Those return the body only on status 200, and "" on any
 * other status, an exception or an empty URL. getClient is synchronized so concurrent first calls
 * build a single client, and its thread-safe connection manager lets that client serve several
 * threads.
 */
package pay.util;

import android.text.TextUtils;

import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.PayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 */
public class HttpHelper {

	/**
	 * Built on first use by getClient and then reused; it stays null until then, or if building it
	 * fails.
	 */
	private static HttpClient client;

	public static String get(String url, Map<String, String> params) {
		String response = "";
		if (null != params) {
			if (params.isEmpty()) {
				// A null map and an empty map both send the URL unchanged.
				response = doGet(url);
			} else {
				StringBuffer urlParams = new StringBuffer();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					urlParams.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
				}
				// Drops the trailing "&": {a=1, b=2} builds "a=1&b=2&", which becomes "a=1&b=2"
				// and the URL "url?a=1&b=2". Keys and values are appended as given, in the map's
				// iteration order.
				urlParams.delete(urlParams.length() - 1, urlParams.length());
				String buildUrl = String.format("%s?%s", url, urlParams.toString());
				response = doGet(buildUrl);
			}
		} else {
			response = doGet(url);
		}
		return response;
	}

	/**
	 * GET请求，Get方式获取数据
	 * 
	 * @param url
	 * @return String
	 */
	private static String doGet(String url) {

		String result = "";

		if (TextUtils.isEmpty(url)) {
			return result;
		}

		try {

			HttpGet getRequest = new HttpGet(url);
			HttpResponse httpResponse = getClient().execute(getRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			HttpEntity httpEntity = httpResponse.getEntity();
			if (HttpStatus.SC_OK == statusCode) {
				// On any non-200 status, result stays "", so callers get the same value as for an
				// empty body or a network failure.
				result = EntityUtils.toString(httpEntity);
			} else if (null != httpEntity) {
				// The body is still read, so that the connection goes back to the pool.
				httpEntity.consumeContent();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		if (SdkMode.RELEASE != PayConfig.mode) {
			System.out.println("HttpHelper : " + result);
		}
		return result;
	}

	public static String post(String url, Map<String, String> params) {
		if (null != params) {
			List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				urlParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			return doPost(url, urlParams);
		} else {
			// Unlike get, a null map here returns null rather than "", and no request is sent.
			return null;
		}
	}

	/**
	 * 简单Post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param postParams
	 *            请求参数
	 * @return String
	 */
	private static String doPost(String url, List<NameValuePair> postParams) {

		String result = "";

		if (TextUtils.isEmpty(url)) {
			return result;
		}

		try {

			if (null == postParams) {
				// An empty pair list still produces a POST, with an empty form body.
				postParams = new ArrayList<NameValuePair>();
			}

			HttpPost postRequest = new HttpPost(url);

			// Pairs are form-encoded as UTF-8 in the body; for example, a space becomes "+".
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "UTF-8");
			postRequest.setEntity(entity);

			HttpResponse httpResponse = getClient().execute(postRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			HttpEntity httpEntity = httpResponse.getEntity();
			if (HttpStatus.SC_OK == statusCode) {
				result = EntityUtils.toString(httpEntity);
			} else if (null != httpEntity) {
				// The body is still read, so that the connection goes back to the pool.
				httpEntity.consumeContent();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		if (SdkMode.RELEASE != PayConfig.mode) {
			System.out.println("HttpHelper : " + result);
		}

		return result;

	}

	private static synchronized HttpClient getClient() {
		if (client == null) {
			try {
				final HttpParams httpParams = new BasicHttpParams();
				// The 6000 ms limit applies to three waits: taking a pooled connection, opening
				// the socket and each read.
				ConnManagerParams.setTimeout(httpParams, 6000);
				HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
				HttpConnectionParams.setSoTimeout(httpParams, 6000);
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				final SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));
				final ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
				client = new DefaultHttpClient(ccm, httpParams);
			} catch (Exception e) {
			}
		}
		// If building failed, null is returned and execute in doGet or doPost throws a
		// NullPointerException, which their catch turns into "".
		return client;
	}

}
