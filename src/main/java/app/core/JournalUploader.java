package app.core;

import android.content.Context;
import android.os.Message;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads the BI records that JournalStoreHandler keeps in the journal database. Each stored
 * record asks for an upload, at once or within 30 seconds by the policy; an upload sends up to
 * BATCH_SIZE waiting records in one request, and the records the server took are deleted.
 */
public class JournalUploader extends CallbackTask<BIJournalData> {

	private static final long PERIODIC_DELAY_MS = 30000;
	private static final int BATCH_SIZE = 100;

	private static final int MSG_REAL_TIME = 0;
	private static final int MSG_PERIODIC = 1;

	private final Context appContext;
	private final JournalDatabase journalStore;
	/** True while an upload is on its way, so records are never sent twice. */
	private volatile boolean uploading;

	private final SessionHandler uploadTimer = new SessionHandler(getSession()) {
		@Override
		protected void onHandleMessage(Message msg) {
			loadPendingJournals();
		}
	};

	public JournalUploader(Context context, RefCounter refCounter, BIUploadPolicy policy, RequestCallback callback) {
		super(refCounter, policy, callback);
		appContext = context.getApplicationContext();
		journalStore = JournalDatabase.getInstance(context);
	}

	@Override
	protected void doExecute(TaskParams params) {
		if (params == BIUploadPolicy.REAL_TIME) {
			if (!uploadTimer.hasMessages(MSG_REAL_TIME)) {
				uploadTimer.sendEmptyMessage(MSG_REAL_TIME);
			}
		} else if (!uploadTimer.hasMessages(MSG_PERIODIC)) {
			uploadTimer.sendEmptyMessageDelayed(MSG_PERIODIC, PERIODIC_DELAY_MS);
		}
	}

	private void loadPendingJournals() {
		if (uploading) {
			return;
		}
		uploading = true;
		TaskRunner.executeAsyncWork(getSession(), new BackgroundTask<Object, CopyOnWriteArrayList<BIJournalDBData>>(null) {
			@Override
			protected CopyOnWriteArrayList<BIJournalDBData> onDoInBackground(Object params) {
				return journalStore.loadPendingJournals(BATCH_SIZE);
			}

			@Override
			protected void onPostExecuteForeground(CopyOnWriteArrayList<BIJournalDBData> journals) {
				if (journals == null || journals.isEmpty()) {
					uploading = false;
				} else {
					upload(journals);
				}
			}
		});
	}

	private void upload(final List<BIJournalDBData> journals) {
		List<Object> records = new ArrayList<>();
		final long[] ids = new long[journals.size()];
		for (int i = 0; i < journals.size(); i++) {
			records.add(JsonUtils3.fromJson(journals.get(i).toData(appContext), Object.class));
			ids[i] = journals.get(i).getId();
		}
		getSession().increment();
		LogUploadApi.uploadJournals(appContext, JsonUtils3.toJson(records), new ResponseCallback<UploadResponse>() {
			@Override
			public void onSuccess(int code, UploadResponse data, Map<String, String> headers, boolean notModified, long ms, String message) {
				final boolean taken = data != null && data.isSuccessCode();
				BILogger.logInfo("upload journals: " + ids.length + ", code: " + code + ", taken: " + taken);
				TaskRunner.runWithCallbacks(getSession(), new Runnable() {
					@Override
					public void run() {
						if (taken) {
							journalStore.updateStatusBatch(BIJournalDBData.UploadStatus.UPLOADED, ids);
							journalStore.deleteUploaded();
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						uploading = false;
					}
				});
				notifyProgress(code, journals.get(0), data);
			}

			@Override
			public void onFail(int code, UploadResponse data, Map<String, String> headers, boolean notModified, long ms, String message) {
				BILogger.logError("upload journals fail, code: " + code + ", message: " + message);
				uploading = false;
				notifyFinished(code, journals.get(0), data);
			}

			@Override
			public void onFinished(RestVolleyRequest request) {
				getSession().decrement();
			}
		});
	}
}
