/*
 * Performs a blocking HTTP GET with a new AsyncHttpClient for each call and returns the Response
 * only on status 200. A 301 is followed by resolving its Location header against the current link
 * and recursing. Other statuses are logged and yield null, as does any exception.
 */
package lanlavik.lanlavik;

import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Response;

import java.net.URL;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Downloader {
	private static final Logger LOGGER = LoggerFactory.getLogger(Downloader.class);

	/**
	 * Only static use; no instances.
	 */
	private Downloader() {
	}

	public static Response download(final String link) {
		AsyncHttpClient asyncHttpClient = null;
		try {
			asyncHttpClient = new AsyncHttpClient();
			Future<Response> res = asyncHttpClient.prepareGet(link).execute();
			Response r = res.get();
			asyncHttpClient.close();
			if (r.getStatusCode() == 200) {
				return r;
			} else if (r.getStatusCode() == 301) {
				URL url = new URL(link);
				String fullLink = new URL(url, r.getHeader("location")).toString();
				return download(fullLink);
			} else {
				LOGGER.warn("Khong tai duoc trang. Ma tra ve: " + r.getStatusCode());
				return null;
			}
		} catch (Exception ex) {
			if (asyncHttpClient != null) {
				asyncHttpClient.close();
			}
			return null;
		}
	}
}
