/*
 * Fetches a JSON signal document, from the first argument or a default address, through Downloader
 * and prints its buy and sell marks as date/value lines. The body's "result" field holds a second
 * JSON object encoded as a string, so parsing happens twice. A null download prints a message and
 * stops, while missing or mistyped fields raise runtime exceptions from Gson.
 */
package lanlavik.lanlavik;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Response;

import java.util.concurrent.Future;

public class App {

	public static void main(String[] args) throws Exception {

		Response res = Downloader.download(args.length > 0 ? args[0]
				: "https://signal.exacoin.co/trade-signal/ai/get_signal.php?currency=BTC-HXT");
		if (res == null) {
			System.out.println("Khong tai duoc trang.");
			return;
		}
		String responseStr = res.getResponseBody();
		JsonObject ob = new JsonParser().parse(responseStr.replaceAll("\\\"", "\"")).getAsJsonObject();
		JsonElement el = ob.get("result");
		// getAsString throws if "result" is absent or not a primitive; its text is parsed as the
		// inner object.
		JsonObject ob2 = new JsonParser().parse(el.getAsString()).getAsJsonObject();
		JsonElement buyEl = ob2.get("mark_buy");
		JsonArray buyArray = buyEl.getAsJsonArray();
		System.out.println("---------------- BUY ------------------");
		// Each mark must be an object with "date" and "value"; a missing key gives null, so
		// getAsString throws.
		for (JsonElement markEl : buyArray) {
			JsonObject markObj = markEl.getAsJsonObject();
			String date = markObj.get("date").getAsString();
			String value = markObj.get("value").getAsString();
			System.out.println(date + " ---> " + value);
		}
		JsonElement sellEl = ob2.get("mark_sell");
		JsonArray sellArray = sellEl.getAsJsonArray();
		System.out.println("---------------- SELL ------------------");
		for (JsonElement markEl : sellArray) {
			JsonObject markObj = markEl.getAsJsonObject();
			String date = markObj.get("date").getAsString();
			String value = markObj.get("value").getAsString();
			System.out.println(date + " ---> " + value);
		}

	}

	/**
	 * Does a single blocking GET without following redirects, returning the response only for
	 * status 200 and null for other statuses or any exception.
	 */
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
