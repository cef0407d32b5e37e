/*
 * Uploads journal entries from a local database in the background, either at once or after a delay
 * chosen by upload policy and network type. Every scheduled message runs loadPendingLogs, whatever
 * its kind. That method reads up to 100 unuploaded rows, drops rows already in flight, and sends
 * one row alone or several as a batch. When a request ends, successful rows are marked uploaded
 * and deleted, their ids leave the in-flight map, and handleUploadResult may schedule another
 * round. pendingLogs and retryCount are shared across these callbacks.
 */
package app.core;

import android.content.Context;
import android.os.Message;

import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.dsp.journal.store.DSPJournalDBData;
import com.quavivik.dsp.journal.upload.DSPUploadPolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

public class DSPJournalUploadHandler extends CallbackTask<DSPJournalInfo> {

	private static final long PERIODIC_DELAY_MS = 30000;  // Periodic upload delay in milliseconds.
	private static final long INIT_DELAY_MS = 6000;  // Initialize delay in milliseconds.
	private static final int BATCH_SIZE = 100;  // Max number of entries in each batch upload.
	private static final int MAX_RETRY_COUNT = 6;  // Max number of consecutive failures.

	private static final int MSG_REAL_TIME = 0;
	private static final int MSG_PERIODIC = 1;
	private static final int MSG_INIT = 2;

	private Context appContext;
	private DSPJournalDatabase journalStore;
	private String userAgent;
	private String appKey;

	/**
	 * Ids of rows currently being uploaded. filterPendingLogs adds them and the result callbacks
	 * remove them, so a row returned again by an overlapping query isn't sent twice.
	 */
	private ConcurrentHashMap<Long, DSPJournalDBData> pendingLogs = new ConcurrentHashMap<Long,
		DSPJournalDBData>();
	/**
	 * Counts consecutive failed rounds; a success resets it to zero.
	 */
	private volatile int retryCount = 0;
	/**
	 * Every message kind leads to the same load-and-upload step. The kinds only let hasMessages
	 * tell queued real-time, periodic and initial runs apart.
	 */
	private SessionHandler uploadTimer = new SessionHandler(getSession()) {
		@Override
		protected void onHandleMessage(Message msg) {
			loadPendingLogs();
		}
	};

	private static final String TAG4 = "example:DSPJournalUploadHandler";
	
	public DSPJournalUploadHandler(final Context context, RefCounter refCounter,
		TaskParams params, RequestCallback resultCallback) {
		super(refCounter, params, resultCallback);
		DSPDebugLog.logDebug(TAG4, "DSPJournalUploadHandler->init");
		appContext = context.getApplicationContext();
		journalStore = DSPJournalDatabase.getInstance(context);
		// A first upload round starts six seconds after construction, even if doExecute is never
		// called.
		uploadTimer.sendEmptyMessageDelayed(MSG_INIT, INIT_DELAY_MS);
	}

	@Override
	protected void doExecute(TaskParams params) {
		if (params != null && NetworkUtils3.isUploadEnabled(appContext)) {
			// params must be a DSPUploadPolicy, since it is cast without a check. Nothing is
			// scheduled when params is null or uploads are disabled.
			DSPUploadPolicy policy = (DSPUploadPolicy) params;
			switch (policy) {
				case REAL_TIME:
					scheduleRealTimeUpload();
					break;
				case PER_30_SECONDS:
					schedulePeriodicUpload();
					break;
				default:
					// For other policies the network type decides: types 10 and 3 upload at once,
					// and any other type waits for the periodic delay.
					if (NetworkUtils3.getNetworkType(appContext) == 10
						|| NetworkUtils3.getNetworkType(appContext) == 3) {
						scheduleRealTimeUpload();
					} else {
						schedulePeriodicUpload();
					}
					break;
			}
		}
	}

	private void scheduleRealTimeUpload() {
		// Skipping when a message of the same kind is already queued keeps repeated calls from
		// stacking up rounds. The periodic run fires 30 seconds after the first call, not the
		// last.
		if (!uploadTimer.hasMessages(MSG_REAL_TIME)) {
			uploadTimer.sendEmptyMessage(MSG_REAL_TIME);
		}
	}

	private void schedulePeriodicUpload() {
		if (!uploadTimer.hasMessages(MSG_PERIODIC)) {
			uploadTimer.sendEmptyMessageDelayed(MSG_PERIODIC, PERIODIC_DELAY_MS);
		}
	}

	private void loadPendingLogs() {

		TaskRunner.executeAsyncWork(getSession(), new BackgroundTask<Object, CopyOnWriteArrayList
			<DSPJournalDBData>>(null) {
			@Override
			protected CopyOnWriteArrayList<DSPJournalDBData> onDoInBackground(Object params) {
				return queryBatch(params);
			}

			@Override
			protected void onPostExecuteForeground(CopyOnWriteArrayList<DSPJournalDBData> result) {
				processBatch(result);
			}

			protected CopyOnWriteArrayList<DSPJournalDBData> queryBatch(Object params) {
				return journalStore.getUnuploadedList(BATCH_SIZE);
			}

			protected void processBatch(CopyOnWriteArrayList<DSPJournalDBData> list) {
				// After in-flight rows are dropped, one remaining row goes to the single-log
				// upload and two or more go to the batch upload. An empty or null result sends
				// nothing and schedules no further round.
				list = filterPendingLogs(list);
				if (list != null && !list.isEmpty()) {
					if (list.size() == 1) {
						uploadSingleLog(list.get(0));
					} else {
						uploadBatch(list);
					}
				}
			}
		});
	}

	private void uploadSingleLog(final DSPJournalDBData log) {
		Preconditions3.checkNotNull(log);
		// The session count raised here is lowered again in the request's onFinished callback.
		getSession().increment();

		DSPSingleUploadData data = new DSPSingleUploadData(JsonUtils3.fromJson(log.getContent(),
			DSPJournalInfo.class));
		data.setAppKey(appKey).setUserAgent(userAgent)
			.setDID(DeviceInfoCache.getDeviceId(appContext))
			.setIMEI(DeviceInfoCache.getImei(appContext))
			.setMac(DeviceInfoCache.getWifiMac(appContext))
			.setModel(DeviceInfoCache.getModel()).setBrand(DeviceInfoCache.getBrand())
			.setResolution(DeviceInfoCache.getScreenSize());

		DSPJournalUploader.uploadSingle(appContext, data, new ResponseCallback
			<BaseDSPJournalResponseData>() {
			@Override
			public void onSuccess(int statusCode, BaseDSPJournalResponseData result,
				Map<String, String> headers, boolean isCacheData, long duration, String error) {
				onSingleUploadResult(true, statusCode, log, result);
			}

			@Override
			public void onFail(int errno, BaseDSPJournalResponseData
				errorData, Map<String, String> headers, boolean isCacheData,
				long duration, String error) {
				onSingleUploadResult(false, errno, log, errorData);
			}

			@Override
			public void onFinished(RestVolleyRequest request) {
				getSession().decrement();
			}
		});
	}
	
	private void onSingleUploadResult(final boolean success, int code,
		final DSPJournalDBData log, BaseDSPJournalResponseData result) {
		// Success is reported as progress and failure as finished. A failed row stays unuploaded
		// in the store, so a later round reads it again.
		if (success) {
			notifyProgress(code, log, result);
		} else {
			notifyFinished(code, log, result);
		}
		TaskRunner.runWithCallbacks(getSession(), new Runnable() {
			@Override
			public void run() {
				if (success) {
					journalStore.updateStatus(log.getId(), DSPJournalDBData.UploadStatus.UPLOADED);
					journalStore.deleteUploaded();
				}  
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Releasing the id lets a later query pick this row up again; a failed row is
				// still unuploaded, so the next round retries it.
				pendingLogs.remove(log.getId());
				handleUploadResult(success);
			}
		});
	}

	private void uploadBatch(final CopyOnWriteArrayList<DSPJournalDBData> logs) {
		Preconditions3.checkNotNull(logs);
		Preconditions3.checkArgument(!logs.isEmpty());
		getSession().increment();

		DSPBatchUploadData data = new DSPBatchUploadData();
		data.setAppKey(appKey).setUserAgent(userAgent)
			.setDID(DeviceInfoCache.getDeviceId(appContext))
			.setIMEI(DeviceInfoCache.getImei(appContext))
			.setMac(DeviceInfoCache.getWifiMac(appContext))
			.setModel(DeviceInfoCache.getModel()).setBrand(DeviceInfoCache.getBrand())
			.setSDKVersion(DeviceInfoCache.getSdkVersion()).setResolution(DeviceInfoCache.getScreenSize());
		for (DSPJournalDBData log : logs) {
			data.addLog(JsonUtils3.fromJson(log.getContent(), DSPJournalInfo.class));
		}
		
		DSPJournalUploader.uploadBatch(appContext, data, new ResponseCallback<BaseDSPJournalResponseData>() {

			@Override
			public void onSuccess(int statusCode, BaseDSPJournalResponseData result,
				Map<String, String> headers, boolean isCacheData, long duration, String error) {
				onBatchUploadResult(true, statusCode, logs, result);
			}

			@Override
			public void onFail(int errno, BaseDSPJournalResponseData errorData,
				Map<String, String> headers, boolean isCacheData, long duration, String error) {
				onBatchUploadResult(false, errno, logs, errorData);
			}

			@Override
			public void onFinished(RestVolleyRequest request) {
				getSession().decrement();
			}
		});
	}
	
	private void onBatchUploadResult(final boolean success, int code,
		final CopyOnWriteArrayList<DSPJournalDBData> logs, BaseDSPJournalResponseData result) {
		if (success) {
			notifyProgress(code, logs, result);
		} else {
			notifyFinished(code, logs, result);
		}
		TaskRunner.runWithCallbacks(getSession(), new Runnable() {
			@Override
			public void run() { 
				DSPDebugLog.logDebug(TAG4, "uploadBatchDataSuccessful:" + success);
				int size = logs.size();
				if (success) {
					long[] ids = new long[size];
					for (int i = 0; i < size; i++) {
						ids[i] = logs.get(i).getId();
					}
					journalStore.updateStatusByIds(DSPJournalDBData.UploadStatus.UPLOADED, ids);
					journalStore.deleteUploaded();
				} 
			}
		}, new Runnable() {
			@Override
			public void run() {
				int size = logs.size();
				for (int i = 0; i < size; i++) {
					pendingLogs.remove(logs.get(i).getId());
				}
				handleUploadResult(success);
			}
		});
	}

	private CopyOnWriteArrayList<DSPJournalDBData> filterPendingLogs(
		CopyOnWriteArrayList<DSPJournalDBData> list) {
		if (list != null) {
			DSPJournalDBData logData = null;
			// Walking from the end lets list.remove(i) drop an element without shifting the ones
			// still to be visited. For example, with ids 7, 8 and 9 and id 8 in flight, 9 is
			// claimed, 8 is removed and 7 is claimed, leaving 7 and 9.
			int i = list.size() - 1;
			while (i >= 0) {
				logData = list.get(i);
				if (pendingLogs.containsKey(logData.getId())) {
					list.remove(i);
				} else {
					// Claiming the id here, before any request starts, is what stops an
					// overlapping round from sending the same row.
					pendingLogs.put(logData.getId(), logData);
				}
				i--;
			}
		}
		return list;
	}
	
	private void handleUploadResult(boolean success) {
		// The check uses retryCount before this result updates it, and reschedules only while the
		// store still holds rows. After five straight failures the count is 5, so the sixth
		// failure still schedules a round and sets it to 6. From the seventh failure on, no new
		// round is scheduled until a success resets the count or doExecute is called from outside.
		if (retryCount < MAX_RETRY_COUNT && journalStore.count() > 0) {
			doExecute(getRequest());
		}
		if (!success) {
			retryCount++;
		} else {
			retryCount = 0;
		}
	}

	public DSPJournalUploadHandler setAppKey(String appKey) {
		this.appKey = appKey;
		return this;
	}
	
	public DSPJournalUploadHandler setUserAgent2(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

}
