/*
 * Sends log files to the server through LogUploadApi. uploadFile forwards one file and hands the
 * result code, message and response to an optional ResultCallback. uploadJournalData runs inside a
 * TaskScheduler background task. It builds upload metadata from the journal, adds the app key and
 * device details, serializes the metadata to JSON and uploads it together with the journal's file.
 * After a successful upload the local file is deleted; a failed upload is only logged and leaves
 * the file on disk.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;

import java.io.File;
import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class JournalUploader2 {
	/**
	 * The callback may be null, in which case the result is dropped.
	 */
	public static void uploadFile(Context context, String appKey, File file, ResultCallback<UploadResponse> callback) {
		LogUploadApi.uploadCommonFile(context, appKey, file, new ResponseCallback<UploadResponse>() {
			@Override
			public void onSuccess(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
				if (callback != null) {
					callback.onSuccess(code, errorMessage, data);
				}
			}

			@Override
			public void onFail(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
				if (callback != null) {
					callback.onSuccess(code, errorMessage, data);
				}
			}
		});
	}

	public static void uploadJournalData(final Context context, final BIJournalData journalData) {
		// The journal is the task input. onDoInBackground runs doUpload, and its return value
		// reaches handleResult through onPostExecuteForeground.
		TaskScheduler.executeTask(new BackgroundTask<Object, Object>(journalData) {
			@Override
			protected Object onDoInBackground(Object input) {
				return doUpload((BIJournalData) input);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				handleResult((Boolean) result);
			}

			protected Boolean doUpload(BIJournalData journal) {

				// The builder's result is cast to BIUploadFileData, so it must be of that type or
				// a ClassCastException is thrown.
				BIUploadFileData fileData = (BIUploadFileData) JournalDataBuilder.buildLogData(context, journalData);

				fileData.setAppKey(BiDeviceInfo.getAppKey(context));
				// 设备信息
				fileData.setDeviceID(BiDeviceInfo.getDeviceId(context));
				fileData.setDeviceName(DeviceUtils.getDeviceName());
				fileData.setResolution(BiDeviceInfo.getResolution().toString());
				// The path is cleared before serializing; the file itself goes to uploadCrashLog
				// as a separate argument.
				fileData.setFilePath(null);

				LogUploadApi.uploadCrashLog(context, JsonUtils3.toJson(fileData), journal.getUploadFile(), new ResponseCallback<UploadResponse>() {

					@Override
					public void onSuccess(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
						logSuccess(code, data, headers, isSendBack, requestId, errorMessage);
					}

					@Override
					public void onFail(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
						logFailure(code, data, headers, isSendBack, requestId, errorMessage);
					}

					// Runs on success: it logs first, then deletes the journal's file if the file
					// is still present.
					public void logSuccess(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
						// 日志
						BILogger.logInfo("upload file: " + journal.getUploadFile().getPath() + ", success, code: " + code + "message: " + errorMessage
								+ ",data: " + data.toString());
						// 删除文件
						if (journal.getUploadFile() != null && journal.getUploadFile().exists() && !journal.getUploadFile().delete()) {
							// A false return from delete() is only logged, and the file stays on
							// disk.
							BILogger.logError("delete file :" + journal.getUploadFile().getPath() + ", fail.");
						}
					}

					public void logFailure(int code, UploadResponse data, Map<String, String> headers, boolean isSendBack, long requestId, String errorMessage) {
						BILogger.logError("upload file: " + journal.getUploadFile().getPath() + ", fail, code: " + code + "message: " + errorMessage
								+ ",data: " + String.valueOf(data));
					}
				});
				// doUpload returns null without waiting for the upload callback, so handleResult
				// receives null and does nothing.
				return null;
			}

			protected void handleResult(Boolean result) {

			}
		});
	}
}
