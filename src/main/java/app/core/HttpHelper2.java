/*
 * Sends HTTP requests through RestVolley and returns the reply body as raw text in an
 * HttpResponse, without parsing it. send fills an HttpRequestBuilder and hands it to sendAsync,
 * which runs execute inside an HttpTask2 and reports to an HttpCallback2. fetch calls execute on
 * the calling thread and returns its result directly. execute logs the request, calls syncExecute,
 * and maps the reply, or a missing reply, onto the response fields.
 */
package app.core;

import com.quavivik.ocs.player.common.http.HttpResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

public class HttpHelper2 {

	public static void send(String url, Map<String, Object> params,
			Map<String, String> headers, HttpCallback2 callback) {

		HttpRequestBuilder config = new HttpRequestBuilder();
		config.setUrl(url);
		config.setParams(params);
		config.setHeaders(headers);

		sendAsync(config, callback);
	}

	public static void sendAsync(final HttpRequestBuilder request,
			final HttpCallback2 callback) {
		HttpTask2 task = new HttpTask2() {
			@Override
			public Object doInBackground() throws Exception {
				return HttpHelper2.execute(request);
			}

			@Override
			public void onSuccess(HttpResponse response) {
				// The base hook is empty. A response failing isSuccess goes to onError, so the
				// caller's onFailure receives its status and message instead of onSuccess.
				super.onSuccess(response);

				if (response.isSuccess()) {
					// callback may be null, and the outcome is then discarded.
					if (null != callback) {
						callback.onSuccess(response);
					}
				} else {
					onError(response.status, response.message);
				}
			}

			@Override
			public void onError(int errorCode, String errMessage) {
				super.onError(errorCode, errMessage);
				if (null != callback) {
					callback.onFailure(errorCode, errMessage);
				}
			}
		};
		task.execute();
	}

	public static HttpResponse fetch(String url, Map<String, Object> params) {
		HttpRequestBuilder config = new HttpRequestBuilder();
		config.setUrl(url);
		config.setParams(params);

		return execute(config);
	}

	public static HttpResponse execute(HttpRequestBuilder request) {
		// The request is built first, so an empty URL throws NullPointerException from
		// buildRequest before anything is logged or sent.
		RestVolleyRequest apiRequest = request.buildRequest();
		String url = apiRequest.getUrl();
		Map<String, Object> params = request.getParams();
		Map<String, String> headers = request.getHeaders();

		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("sendRequest[")
				.append(request.getMethodName())
				.append("]:")
				.append(url)
				.append("\n[params: ")
				.append(null != params ? params.toString() + "]" : "null]")
				.append("\n[headers: ")
				.append(null != headers ? headers.toString() + "]" : "null]");
		Logger.log(logBuilder.toString());

		HttpResponse httpResponse = new HttpResponse();
		
		RestVolleyResponse<String> apiResponse = apiRequest.syncExecute();

		if (null != apiResponse) {
			String responseStr = apiResponse.data;
			Logger.log("httpResponse:" + responseStr);
			// The body is kept for status 200 to 299, or when it is a 304 answered from the cache. Otherwise the
			// status and message are copied across and data stays unset.
			if (apiResponse.statusCode >= 200 && apiResponse.statusCode < 300 || apiResponse.notModified) {
				httpResponse.data = responseStr;
			} else {
				httpResponse.status = apiResponse.statusCode;
				httpResponse.message = apiResponse.message;
			}
		} else {
			// A null reply from syncExecute becomes STATUS_NO_RESPONSE (-1), with message and data
			// left unset.
			httpResponse.status = HttpStatus.STATUS_NO_RESPONSE;
		}

		return httpResponse;
	}
}
