package it.zenladex;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Client of the backend's mobile API. Both calls return the response body, or null on any
 * failure, so callers take their parse-error path.
 */
public class WebService {
	private String baseUrl;

	public WebService(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** GET of baseUrl + path. */
	public String webInvoke(String path) {
		return invoke(path, null);
	}

	/** Form-encoded POST of the pairs to baseUrl + method. */
	public String webInvokePost(String method, List<NameValuePair> params) {
		return invoke(method, params);
	}

	private String invoke(String path, List<NameValuePair> params) {
		try {
			// Accented letters left raw in the path are sent percent-encoded as UTF-8.
			String url = URI.create(server(baseUrl + path)).toASCIIString();
			HttpUriRequest request = new HttpGet(url);
			if (params != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			}
			HttpClient httpclient = new DefaultHttpClient();
			return EntityUtils.toString(httpclient.execute(request).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * With the system property zenladex.server set (for example http://127.0.0.1:8765), the
	 * request goes there instead of the scheme, host and port written in the URL.
	 */
	public static String server(String url) {
		String server = System.getProperty("zenladex.server");
		return server == null ? url : server + url.replaceFirst("^\\w+://[^/]+", "");
	}
}
