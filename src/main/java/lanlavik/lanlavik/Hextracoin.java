/*
 * Fetches a page, from the first argument or a default login address, through Downloader and
 * prints its raw body, or a message when the result is null. Its own download does one blocking
 * GET, returns the response only for status 200 and returns null otherwise, without following
 * redirects.
 */
package lanlavik.lanlavik;

import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Response;

import java.util.concurrent.Future;

public class Hextracoin {

	public static void main(String[] args) throws Exception {

		Response res = Downloader.download(args.length > 0 ? args[0] : "https://hextracoin.co/login");
		if (res == null) {
			System.out.println("Khong tai duoc trang.");
			return;
		}
		System.out.println(res.getResponseBody());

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
			} else {
				System.out.println("Khong tai duoc trang. Ma tra ve: " + r.getStatusCode());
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
