/*
 * Sends HTTP requests like HttpHelper2 but parses the reply body as JSON with Gson, into
 * HttpResponse<String> or a caller-given Type. send and sendWithType go through sendAsync, which
 * runs execute in an HttpTask2 and forwards the parsed result to an HttpCallback2. fetch and
 * fetchWithType call execute on the current thread. send and fetch pass a null Type, which execute
 * replaces with the default.
 */
package app.core;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.common.http.HttpResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON请求帮助类
 */
public class JsonHttpHelper {

	public static void send(final String url, final Map<String, Object> params, final HttpCallback2 callback) {
		sendWithType(url, params, callback, null);
	}

	public static void sendWithType(final String url, final Map<String, Object> params,
									final HttpCallback2 callback, final Type type) {
		HttpRequestBuilder config = new HttpRequestBuilder();
		config.setUrl(url);
		config.setParams(params);

		sendAsync(config, callback, type);
	}

	public static void sendAsync(final HttpRequestBuilder request,
			final HttpCallback2 callback, final Type type) {

		HttpTask2 task = new HttpTask2() {
			@Override
			public Object doInBackground() throws Exception {
				return JsonHttpHelper.execute(request, type);
			}

			@Override
			public void onSuccess(HttpResponse response) {
				super.onSuccess(response);

				// A parsed response that fails isSuccess goes to onError, so the callback's
				// onFailure gets the status and message taken from the JSON.
				if (response.isSuccess()) {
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

	public static HttpResponse fetch(final String url, final Map<String, Object> params) {
		return fetchWithType(url, params, null);
	}

	public static HttpResponse fetchWithType(final String url, final Map<String, Object> params, final Type type) {
		HttpRequestBuilder config = new HttpRequestBuilder();
		config.setUrl(url);
		config.setParams(params);

		return execute(config, type);
	}

	public static HttpResponse execute(HttpRequestBuilder request, Type type) {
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
			// Any non-null body is parsed whatever the HTTP status code; only a null body copies
			// statusCode and message from the raw reply.
			if (null != responseStr) {
				try {
					// The Type must describe an HttpResponse, because the Gson result is assigned
					// to httpResponse.
					if (null == type) {
						type = new TypeToken<HttpResponse<String>>() {
						}.getType();
					}
					httpResponse = JsonUtils3.getGson().fromJson(
							responseStr, type);
					// If Gson yields null, a fresh response marked STATUS_PARSE_ERROR (-2)
					// replaces it, so no path returns null.
					if (null == httpResponse) {
						httpResponse = new HttpResponse();
						httpResponse.status = HttpStatus.STATUS_PARSE_ERROR;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// The fromJson assignment never completed, so these fields land on the empty
					// response created before syncExecute.
					httpResponse.status = HttpStatus.STATUS_PARSE_ERROR;
					httpResponse.message = e.getMessage();
				}
			}else{
				httpResponse.status = apiResponse.statusCode;
				httpResponse.message = apiResponse.message;
			}
		} else {
			httpResponse.status = HttpStatus.STATUS_NO_RESPONSE;
		}

		return httpResponse;
	}
}
