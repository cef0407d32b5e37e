/*
 * Sends journal payloads as JSON to a single-log path or a batch path. The base address is picked
 * from the runtime mode and SDK environment, and both uploads share one retry policy and the
 * request engine that getJournal returns for the context. A null payload sends nothing and reports
 * failure straight to the callback.
 */
package app.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class DSPJournalUploader extends JournalProvider {

	public static final String PROD_BASE_URL = "https://journal.example";
	public static final String ALPHA_BASE_URL = "http://alpha.journal.example/";
	public static final String BETA_BASE_URL = "http://beta.journal.example";
	public static final String QA_BASE_URL = "http://qa.journal.example/";

	public static final String LOG_PATH = "/v2/log";
	public static final String BATCH_PATH = "v2/logbatch";

	/**
	 * Volley's DefaultRetryPolicy with a 1000 ms initial timeout and up to 3 retries. Each retry
	 * grows the timeout by 1.5 times itself, giving 1000, 2500, 6250 and 15625 ms.
	 */
	private static final RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(1000, 3, 1.5f);

	private static String getBaseUrl() {
		// Outside non-dev mode every upload goes to the QA address. In non-dev mode the alpha and
		// beta environments get their own addresses, and any other environment falls back to
		// production.
		if (AppConfig6.getInstance().getMode() == HJEnvironment.Mode.MODE_NON_DEV) {
			switch (DSPSdk.getEnvironment()) {
				case ENV_ALPHA:
					return ALPHA_BASE_URL;
				case ENV_BETA:
					return BETA_BASE_URL;
				default:
					return PROD_BASE_URL;
			}
		} else {
			return QA_BASE_URL;
		}
	}

	public static void uploadSingle(Context context, DSPSingleUploadData data,
		ResponseCallback<BaseDSPJournalResponseData> callback) {
		if (data != null) {
			new RestVolleyUpload(context)
				.setRequestEngine(getJournal(context))
				.url(getBaseUrl(), LOG_PATH)
				.setRetryPolicy(RETRY_POLICY)
				.addHeader("Content-Encoding", "gzip")
				.addHeader("Content-Type", "application/json")
				.setBody(JsonUtils3.toJson(data))
				.execute(BaseDSPJournalResponseData.class, callback);
		} else if (callback != null) {
			// The error code -1 and a null body mark a failure that never reached the network;
			// onFinished is not called on this path.
			callback.onFail(-1, null, null, false, 0, "DSPSingleUploadData is null");
		}
	}

	public static void uploadBatch(Context context, DSPBatchUploadData data,
		ResponseCallback<BaseDSPJournalResponseData> callback) {
		if (data != null) {
			new RestVolleyUpload(context)
				.setRequestEngine(getJournal(context))
				.url(getBaseUrl(), BATCH_PATH)
				.setRetryPolicy(RETRY_POLICY)
				.addHeader("Content-Encoding", "gzip")
				.addHeader("Content-Type", "application/json")
				.setBody(JsonUtils3.toJson(data))
				.execute(BaseDSPJournalResponseData.class, callback);
		} else if (callback != null) {
			callback.onFail(-1, null, null, false, 0, "DSPBatchUploadData is null");
		}
	}

}
