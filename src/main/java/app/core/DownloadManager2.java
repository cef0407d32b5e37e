/*
 * Keeps a database of download tasks in step with a DownloadEngine and pushes each change to
 * observers as a DownloadInfo. Public calls wrap their database and file work in a BackgroundTask
 * run by TaskExecutor. In the result step they then enqueue, cancel or reorder engine tasks and
 * dispatch updates. Engine callbacks arrive through engineListener, which re-reads the row, moves
 * its status between codes such as 190, 193, 196 and 197, renames the ".dl" temporary file once
 * all bytes arrive, and writes the row back. New tasks first pass checkAndStart, which reports
 * failed checks to the listener before any row is inserted.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.download.DownloadDBHelper;
import com.quavivik.download.DownloadEngine;
import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Obtain through getInstance; after close, the next getInstance builds a fresh engine and database
 * helper.
 */
public class DownloadManager2 extends Observable2
{

	private static final String TAG = "DownloadManager";

	/**
	 * Milliseconds between full lists of status-192 rows sent from onProgress, compared against
	 * differences of System.currentTimeMillis.
	 */
	private static final long DEFAULT_INTERVAL = 1000;

	@Deprecated
	public static final int MODE_SERIAL = 1;

	@Deprecated
	public static final int MODE_PARALLEL = 2;

	/**
	 * Chooses the check path in checkAndStart when no ModeBuilder is given; only MODE_PARALLEL
	 * adds the duplicate-URL check.
	 */
	private int taskMode = MODE_SERIAL;

	/**
	 * Stored without the dot; code that strips it removes its length plus one characters, so
	 * "a.apk.dl" loses ".dl" and becomes "a.apk".
	 */
	public static final String TEMP_EXTENSION = "dl";

	/**
	 * Set in the constructor and set to null by close, as is dbHelper, so no method may run on
	 * this instance after close.
	 */
	private DownloadEngine engine;

	private DownloadDBHelper dbHelper;

	/**
	 * Guards recoverUnfinishedTasks so its status reset runs once per instance, before the first
	 * query completes.
	 */
	private boolean loaded = false;

	/**
	 * Consulted by canOverwrite only when a task has a non-empty etag; the setter ignores null, so
	 * this field stays non-null.
	 */
	private FileConflictPolicy fileConflictPolicy = FileConflictPolicy.getDefault();

	private long progressInterval = DEFAULT_INTERVAL;

	/**
	 * Starts at 0 so the first onProgress sends the full list, since the current time minus 0
	 * exceeds any positive interval.
	 */
	private long lastProgressTime = 0;

	/**
	 * Read by resolveTargetPath through the static instance: true deletes files already at the
	 * target and temp paths, false picks a free numbered name.
	 */
	private boolean keepOriginalName;//是否保留原始文件名

	/**
	 * Result of checkAndStart; in the shown code it is only ever called with true, and only when
	 * no listener stopped the checks.
	 */
	public interface PermissionCallback
	{
		void onChecked(boolean hasPermission);
	}

	/**
	 * Receives engine events for every task this class enqueues. onStart, onResume, onComplete,
	 * onError and onPause defer their work through state.post, re-read the row by id, change it,
	 * save it with update4, and dispatch it unless the status repeated in one of the listed ways.
	 */
	private FileDownloadTask.DownloadListener2 engineListener = new FileDownloadTask.DownloadListener2()
	{
		// Non-positive totalBytes marks the row 196 with error 1. A row already at 192 or 197
		// becomes 193 if bytes remain. When downloadedBytes equals totalBytes it becomes 197 with
		// the temp extension stripped if canOverwrite allows, else 196 with error 14. Any other
		// status keeps its value and only the byte counts change.
		@Override
		public void onStart(final long taskId, final long downloadedBytes, final long totalBytes)
		{
			state.post(new Runnable()
			{
				@Override
				public void run()
				{
					DownloadInfo info = dbHelper.queryById(taskId);
					if (info != null)
					{
						int oldStaus = info.getStatus();
						info.setDownloadedBytes(downloadedBytes);
						info.setTotalBytes(totalBytes);
						if (totalBytes <= 0)
						{
							info.setStatus(196);
							info.setErrorCode(1);
						}
						else if (info.getStatus() == 192
								|| info.getStatus() == 197)
						{
							// Example: 5000 of 5000 bytes on "/d/a.apk.dl" renames the file to
							// "/d/a.apk"; if renameTo fails the row keeps the ".dl" path but is
							// still marked 197.
							if (downloadedBytes == totalBytes)
							{
								File tempFile = new File(info.getPath());
								if (canOverwrite(info.getEtag(), info.getPath()))
								{
									info.setStatus(197);
									String newPath = info.getPath().substring(0, info.getPath().length()
											- (TEMP_EXTENSION.length() + 1));
									if (tempFile.renameTo(new File(newPath)))
									{
										info.setPath(newPath);
									}
								}
								else
								{
									info.setStatus(196);
									info.setErrorCode(14);
								}
							}
							else
							{
								info.setStatus(193);
							}
						}
						dbHelper.update4(info);
						// Skips dispatch when the status stayed at 193 or stayed at 196, so
						// repeated starts do not re-notify; the row has still been saved above.
						if (oldStaus == 193 && info.getStatus() == 193)
						{
							return;
						}
						if(oldStaus == 196 && info.getStatus() == 196)
						{
							return;
						}
						dispatchTaskUpdate(info);
					}
				}
			});

		}

		// Does nothing unless totalBytes is positive. Unlike onStart it applies the completion
		// check whatever the current status, clears the error code on success, and also suppresses
		// dispatch for a repeated 197.
		@Override
		public void onResume(final long taskId, final long downloadedBytes, final long totalBytes)
		{
			state.post(new Runnable()
				{
					@Override
					public void run() {
						DownloadInfo info = dbHelper.queryById(taskId);
						if (info != null && totalBytes > 0) {
							final int oldStaus = info.getStatus();
							if (downloadedBytes == totalBytes) {
								File tempFile = new File(info.getPath());
								if (canOverwrite(info.getEtag(), info.getPath())) {
									info.setStatus(197);
									info.setErrorCode(0);
									String newPath = info.getPath().substring(0, info.getPath().length()
											- (TEMP_EXTENSION.length() + 1));
									if (tempFile.renameTo(new File(newPath))) {
										info.setPath(newPath);
									}
								} else {
									info.setStatus(196);
									info.setErrorCode(14);
								}
							} else {
								info.setStatus(193);
							}
							info.setDownloadedBytes(downloadedBytes);
							info.setTotalBytes(totalBytes);
							dbHelper.update4(info);
							if (oldStaus == 193
									&& info.getStatus() == 193) {
								return;
							}
							if (oldStaus == 196 && info.getStatus() == 196) {
								return;
							}
							if (oldStaus == 197 && info.getStatus() == 197) {
								return;
							}
							dispatchTaskUpdate(info);
						}
					}
				});
		}

		// Not deferred through state: it writes the row directly with ContentValues. The status is
		// 192 while downloadedBytes is below totalBytes and 197 otherwise, including 0 of 0.
		// Per-task progress goes to observers on every call, but the full list of 192 rows is sent
		// at most once per progressInterval. With 1000 ms and the last list sent at time T, calls
		// at T+400 and T+1100 send a list only at T+1100.
		@MethodTag2
		@Override
		public void onProgress(long taskId, long downloadedBytes, long totalBytes)
		{
			ContentValues values = new ContentValues();
			values.put("_id", taskId);
			values.put("downloaded_bytes", downloadedBytes);
			values.put("total_bytes", totalBytes);
			values.put("task_modify_time", System.currentTimeMillis());
			values.put("error_code", 0);
			values.put("http_status", 200);
			values.put("task_status", downloadedBytes < totalBytes ? 192
					: 197);
			dbHelper.updateValues(values);
			notifyProgress(taskId, downloadedBytes, totalBytes);
			if (System.currentTimeMillis() - lastProgressTime >= progressInterval)
			{
				QueryOptions queryOptions = new QueryOptions();
				queryOptions.fromBuilder(new QueryBuilder()
						.whereInt("task_status", Conditions.equal(), 192));
				DownloadInfo[] infos = dbHelper.queryWithOptions(queryOptions);
				notifyObservers(infos);
				lastProgressTime = System.currentTimeMillis();
			}
		}

		// Passes the progress on to every registered observer
		private void notifyProgress(long taskId, long downloadedBytes, long totalBytes)
		{
			for (Object observer : observers)
			{
				((DownloadObserver) observer).onProgress(taskId, downloadedBytes, totalBytes);
			}
		}

		// Sets status 192 with error 0 and HTTP 200, records bytes and modify time, and always
		// dispatches.
		@Override
		public void onComplete(final long taskId, final long downloadedBytes, final long totalBytes)
		{
			state.post(new Runnable()
			{
				@Override
				public void run()
				{
					DownloadInfo info = dbHelper.queryById(taskId);
					if (info != null)
					{
						info.setStatus(192);
						info.setErrorCode(0);
						info.setHttpStatus(200);
						info.setDownloadedBytes(downloadedBytes);
						info.setTotalBytes(totalBytes);
						info.setModifyTime(System.currentTimeMillis());
						dbHelper.update4(info);
						dispatchTaskUpdate(info);
					}
				}
			});

		}

		// Stores the engine's HTTP status and error code with status 196; errorMsg is not stored.
		// A further error while already 196 is saved but not dispatched.
		@Override
		public void onError(final long taskId, final int httpStatus, final int errorCode, String errorMsg)
		{
			state.post(new Runnable()
			{
				@Override
				public void run()
				{
					DownloadInfo info = dbHelper.queryById(taskId);
					if (info != null)
					{
						int oldStaus = info.getStatus();
						info.setStatus(196);
						info.setErrorCode(errorCode);
						info.setHttpStatus(httpStatus);
						dbHelper.update4(info);
						if(oldStaus == 196
								&& info.getStatus() == 196)
						{
							return;
						}
						dispatchTaskUpdate(info);
					}
				}
			});

		}

		// Sets 191 and dispatches every time, with no repeat check.
		@Override
		public void onPause(final long taskId)
		{
			state.post(new Runnable()
			{
				@Override
				public void run()
				{
					DownloadInfo info = dbHelper.queryById(taskId);
					if (info != null)
					{
						info.setStatus(191);
						dbHelper.update4(info);
						dispatchTaskUpdate(info);
					}
				}
			});

		}

		@Override
		public void onCancel(long taskId)
		{
		}

	};

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile DownloadManager2 instance;

	/**
	 * Null, or a total of 0, counts as not finished, so a task of unknown size is re-enqueued
	 * rather than marked 197. Example: 0 of 0 gives false, 300 of 300 gives true.
	 */
	private boolean isFinished(DownloadInfo info)
	{
		if(info == null)
		{
			return false;
		}
		return info.getTotalBytes() == 0? false : info.getDownloadedBytes() == info.getTotalBytes();
	}

	/**
	 * Reads the context from AppConfig6 and the server URL from NetworkConfig, so both must be
	 * ready before the first getInstance.
	 */
	private DownloadManager2()
	{
		Context context = AppConfig6.getInstance().getContext();
		engine = new DownloadEngine(context);
		dbHelper = new DownloadDBHelper(context,NetworkConfig.getServerUrl());
	}

	public static DownloadManager2 getInstance()
	{
		if (instance == null)
		{
			synchronized (DownloadManager2.class)
			{
				if (instance == null)
				{
					instance = new DownloadManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * Forwards the value straight to the engine; it is not checked here.
	 */
	public void setMaxTasks(int maxTasks)
	{
		engine.setMaxConcurrent(maxTasks);
	}

	public void setFileConflictPolicy(FileConflictPolicy fileConflictPolicy)
	{
		if (fileConflictPolicy != null)
		{
			this.fileConflictPolicy = fileConflictPolicy;
		}
	}

	/**
	 * Values other than MODE_SERIAL or MODE_PARALLEL are ignored, leaving the previous mode.
	 */
	@Deprecated
	public void setTaskMode(int taskMode)
	{
		if (taskMode == MODE_SERIAL || taskMode == MODE_PARALLEL)
		{
			this.taskMode = taskMode;
		}
	}

	/**
	 * Runs on the worker of whichever query comes first. It moves rows at 192, 191, 188 or 190 to
	 * 193. Then, for every row, it resets downloaded bytes to the current file length, or to 0
	 * with status 193 when the file is gone, and writes all rows back. Only the query methods call
	 * it, not the action methods.
	 */
	private void recoverUnfinishedTasks()
	{
		if (!loaded)
		{
			QueryOptions options = new QueryOptions();
			options.fromBuilder(new QueryBuilder()
					.whereInt("task_status", Conditions.equal(), 192)
					.or().whereInt("task_status", Conditions.equal(), 191)
					.or().whereInt("task_status", Conditions.equal(), 188)
					.or().whereInt("task_status", Conditions.equal(), 190));

			ContentValues values = new ContentValues();
			values.put("task_status", 193);
			dbHelper.updateValuesWhere(values, options);
			DownloadInfo[] infos = dbHelper.queryAll();
			if (!CollectionUtils.isEmpty(infos))
			{
				for (DownloadInfo info : infos)
				{
					File file = new File(info.getPath());
					if(file.exists())
					{
						info.setDownloadedBytes(file.length());
					}
					else
					{
						info.setDownloadedBytes(0);
						info.setStatus(193);
					}
				}
				dbHelper.updateInfos(infos);
			}
		}
		// Set even when the table is empty, so later calls skip the reset.
		loaded = true;
	}

	/**
	 * Runs recovery, then passes every row to callback.match with code 0 on the result step.
	 */
	@Override
	public void queryAll(final Matcher2 callback)
	{
		final BackgroundTask task = new BackgroundTask(null)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object param)
			{
				recoverUnfinishedTasks();
				return dbHelper.queryAll();
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (callback != null)
				{
					callback.match(0, data);
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Runs recovery, then passes the result of queryInfosNotWithStatus197 to callback.match with
	 * code 0.
	 */
	@Override
	public void deleteAll(final Matcher2 callback)
	{
		final BackgroundTask task = new BackgroundTask(null)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object param)
			{
				recoverUnfinishedTasks();
				return dbHelper.queryInfosNotWithStatus197();
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (callback != null)
				{
					callback.match(0, data);
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Routes base-class notifications through dispatchTaskUpdate so a 197 row is renamed before
	 * observers see it.
	 */
	@Override
	protected void notifyObserver(Object data)
	{
		dispatchTaskUpdate((DownloadInfo) data);
	}

	/**
	 * Adds the item as a new task with no ModeBuilder, so the default taskMode applies;
	 * updateItems does the same for an array.
	 */
	@Override
	public void updateItem(Object data, Selector listener)
	{
		addSingleTask((DownloadInfo) data, listener);
	}

	@Override
	public void updateItems(Selector listener, Object[] data)
	{
		addTasksDefault(listener, (DownloadInfo[]) data);
	}

	/**
	 * Runs recovery, then passes the rows from queryInfosWithStatus197 to the callback.
	 */
	@Override
	public void queryActive(final Matcher2 callback)
	{
		final BackgroundTask task = new BackgroundTask(null) {

			@Override
			protected Object onDoInBackground(Object param) {
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object param) {
				recoverUnfinishedTasks();
				return dbHelper.queryInfosWithStatus197();
			}

			protected void deliverResult(DownloadInfo[] data) {
				if (callback != null) {
					callback.match(0, data);
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Runs an arbitrary query after recovery; clearTask uses it to find the rows at 192.
	 */
	@Override
	public void enqueueWithCallback(QueryOptions queryOptions, final Matcher2 callback)
	{
		final BackgroundTask task = new BackgroundTask(queryOptions) {

			@Override
			protected Object onDoInBackground(Object param) {
				return loadInBackground((QueryOptions) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(QueryOptions queryOptions) {
				recoverUnfinishedTasks();
				return dbHelper.queryWithOptions(queryOptions);
			}

			protected void deliverResult(DownloadInfo[] data) {
				if (callback != null) {
					callback.match(0, data);
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Wraps a found row in a one-element array and passes null when the id has no row.
	 */
	public void queryTask(final long taskId, final Matcher2<DownloadInfo> callback)
	{
		final BackgroundTask task = new BackgroundTask(null) {
			@Override
			protected Object onDoInBackground(Object param) {
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				deliverResult((DownloadInfo) result);
			}

			protected DownloadInfo loadInBackground(Object id) {
				recoverUnfinishedTasks();
				return dbHelper.queryById(taskId);
			}

			protected void deliverResult(DownloadInfo data) {
				if (callback != null) {
					callback.match(0, data == null ? null : new DownloadInfo[]{data});
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * In the background, moves every row at 188, 191, 190 or 192 to 193; then cancels each in the
	 * engine and dispatches it. The codes go through IdFormatter.formatStatus because
	 * whereStringArray matches strings.
	 */
	@Override
	public void startAll()
	{
		final BackgroundTask task = new BackgroundTask(null)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object param)
			{
				QueryOptions options = new QueryOptions();
				String[] statuszArray = new String[] { IdFormatter.formatStatus(188),
						IdFormatter.formatStatus(191), IdFormatter.formatStatus(190),
						IdFormatter.formatStatus(192)};
				QueryBuilder queryBuilder = new QueryBuilder();
				queryBuilder.whereStringArray("task_status", Conditions.isIn(statuszArray.length),
						statuszArray);
				options.fromBuilder(queryBuilder);
				DownloadInfo[] infos = dbHelper.queryWithOptions(options);
				if(!CollectionUtils.isEmpty(infos))
				{
					for(DownloadInfo info : infos)
					{
						info.setStatus(193);
					}
					dbHelper.updateInfos(infos);
				}
				return infos;
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (!CollectionUtils.isEmpty(data))
				{
					for (DownloadInfo info : data)
					{
						engine.cancelTask(info.getId());
						dispatchTaskUpdate(info);
					}
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Same steps as startAll, but for the rows matched by queryOptions, whatever their current
	 * status.
	 */
	@Override
	public void enqueue(QueryOptions queryOptions)
	{
		final BackgroundTask task = new BackgroundTask(queryOptions)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground((QueryOptions) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(QueryOptions queryOptions)
			{
				DownloadInfo[] infos = dbHelper.queryWithOptions(queryOptions);
				if(!CollectionUtils.isEmpty(infos))
				{
					for(DownloadInfo info : infos)
					{
						info.setStatus(193);
					}
					dbHelper.updateInfos(infos);
				}
				return infos;
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (!CollectionUtils.isEmpty(data))
				{
					for (DownloadInfo info : data)
					{
						engine.cancelTask(info.getId());
						dispatchTaskUpdate(info);
					}
				}
			}

		};
		TaskExecutor.executeTask(task);

	}

	/**
	 * Delegates to pauseTaskInternal, which sets 193 and cancels the engine task.
	 */
	@Override
	public void start(long taskId)
	{
		pauseTaskInternal(taskId, null);
	}

	/**
	 * Writes 193 by id through ContentValues even when no row was read, but cancels and dispatches
	 * only when the row exists. The callback always gets an array, empty if the row was missing,
	 * and clearTask relies on this to continue.
	 */
	private void pauseTaskInternal(final long taskId, final ListCallback<DownloadInfo> callback) {
		final BackgroundTask task = new BackgroundTask(taskId) {
			@Override
			protected Object onDoInBackground(Object param) {
				return loadInBackground((Long) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				deliverResult((DownloadInfo) result);
			}

			protected DownloadInfo loadInBackground(Long param) {
				DownloadInfo info = dbHelper.queryById(taskId);
				if (info != null) {
					info.setStatus(193);
				}
				ContentValues values = new ContentValues();
				values.put("_id", taskId);
				values.put("task_status", 193);
				dbHelper.updateValues(values);
				return info;
			}

			protected void deliverResult(DownloadInfo data) {
				if (data != null) {
					engine.cancelTask(data.getId());
					dispatchTaskUpdate(data);
				}
				if (callback != null) {
					callback.accept(data == null ? new DownloadInfo[]{} : new DownloadInfo[]{data});
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * For every row not at 197, refreshes downloaded bytes from the file and marks the row 197 if
	 * complete or 190 otherwise; then it enqueues the unfinished ones. The resume position is the
	 * stored byte count only when the file still exists, else 0, so a lost file restarts from the
	 * beginning. Example: 700 of 1000 bytes with the file present resumes at 700.
	 */
	@Override
	public void pauseAll()
	{
		final BackgroundTask task = new BackgroundTask(null)
		{
			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object data)
			{
				DownloadInfo[] infos = dbHelper.queryInfosNotWithStatus197();
				if (!CollectionUtils.isEmpty(infos))
				{
					for (DownloadInfo info : infos)
					{
						File file = new File(info.getPath());
						if(file.exists())
						{
							info.setDownloadedBytes(file.length());
						}
						info.setStatus(isFinished(info) ? 197 : 190);
					}
					dbHelper.updateInfos(infos);
				}
				return infos;
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (!CollectionUtils.isEmpty(data))
				{
					for (DownloadInfo info : data)
					{
						if (!isFinished(info))
						{
							File file = new File(info.getPath());
							long resumePos = file.exists() ? info.getDownloadedBytes() : 0;
							engine.enqueue(info.getId(), info.getUrl(), info.getPath(), resumePos, engineListener);
						}
						dispatchTaskUpdate(info);
					}
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Runs the same steps as pauseAll on the rows matched by queryOptions.
	 */
	@Override
	public void remove(QueryOptions queryOptions)
	{
		final BackgroundTask task = new BackgroundTask(queryOptions)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground((QueryOptions) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(QueryOptions data)
			{
				DownloadInfo[] infos = dbHelper.queryWithOptions(queryOptions);
				if (!CollectionUtils.isEmpty(infos))
				{
					for (DownloadInfo info : infos)
					{
						File file = new File(info.getPath());
						if(file != null && file.exists())
						{
							info.setDownloadedBytes(file.length());
						}
						info.setStatus(isFinished(info) ? 197 : 190);
					}
					dbHelper.updateInfos(infos);
				}
				return infos;
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (!CollectionUtils.isEmpty(data))
				{
					for (DownloadInfo info : data)
					{
						if (!isFinished(info))
						{
							File file = new File(info.getPath());
							long resumePos = file.exists() ? info.getDownloadedBytes() : 0;
							engine.enqueue(info.getId(), info.getUrl(), info.getPath(), resumePos, engineListener);
						}
						dispatchTaskUpdate(info);
					}
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Delegates to refreshTask, which re-enqueues the task if it is unfinished.
	 */
	@Override
	public void cancel(long taskId)
	{
		refreshTask(taskId, null);
	}

	/**
	 * The single-row form of pauseAll's steps; a missing row gives the callback an empty array and
	 * leaves the engine untouched.
	 */
	public void refreshTask(final long taskId, final ArrayConsumer<DownloadInfo> callback) {
		final BackgroundTask task = new BackgroundTask(taskId) {
			@Override
			protected Object onDoInBackground(Object data) {
				return loadInBackground((Long) data);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				deliverResult((DownloadInfo) result);
			}

			protected DownloadInfo loadInBackground(Long taskId) {
				DownloadInfo info = dbHelper.queryById(taskId);
				if (info != null) {
					File file = new File(info.getPath());
					if(file != null && file.exists())
					{
						info.setDownloadedBytes(file.length());
					}
					info.setStatus(isFinished(info) ? 197 : 190);
					dbHelper.update4(info);
				}
				return info;
			}

			protected void deliverResult(DownloadInfo data) {
				if (data != null) {
					if (!isFinished(data)) {
						File file = new File(data.getPath());
						long resumePos = file.exists() ? data.getDownloadedBytes() : 0;
						engine.enqueue(data.getId(), data.getUrl(), data.getPath(), resumePos, engineListener);
					}
					dispatchTaskUpdate(data);
				}
				if (callback != null) {
					callback.accept(data == null ? new DownloadInfo[]{} : new DownloadInfo[]{data});
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Deletes the row and its file on the worker, then cancels the engine task by id even when no
	 * row was found. callback.test receives null for a missing row.
	 */
	@Override
	public void queryById(final long taskId, final Filter callback)
	{
		final BackgroundTask task = new BackgroundTask(taskId)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground((Long) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo) result);
			}

			protected DownloadInfo loadInBackground(Long id)
			{
				final DownloadInfo info = dbHelper.queryById(taskId);
				if (info != null)
				{
					dbHelper.deleteById(taskId);
					File file = new File(info.getPath());
					file.delete();
				}
				return info;
			}

			protected void deliverResult(DownloadInfo data)
			{
				engine.cancelTask(taskId);
				if (callback != null)
				{
					callback.test(0, data == null ? null : new DownloadInfo[] { data });
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * As queryById, except that keepFiles true leaves the file on disk; the row is deleted either
	 * way.
	 */
	public void deleteTaskFiles(final boolean keepFiles, final long taskId, final Filter<DownloadInfo> callback)
	{
		final BackgroundTask task = new BackgroundTask(taskId)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground((Long) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo) result);
			}

			protected DownloadInfo loadInBackground(Long id)
			{
				final DownloadInfo info = dbHelper.queryById(taskId);
				if (info != null)
				{
					dbHelper.deleteById(taskId);
					if (!keepFiles)
					{
						File file = new File(info.getPath());
						file.delete();
					}
				}
				return info;
			}

			protected void deliverResult(DownloadInfo data)
			{
				engine.cancelTask(taskId);
				if (callback!=null)
				{
					callback.test(0, data == null ? null :new DownloadInfo[] { data });
				}
			}

		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Deletes the rows and files for the given ids through deleteTasksInternal.
	 */
	@Override
	public void queryByIds(final Filter callback, long... taskIds)
	{
		deleteTasksInternal(false, callback, taskIds);
	}

	/**
	 * Returns before scheduling anything, and without calling the callback, when no ids are given.
	 * Files are deleted before the rows because their paths are read from the rows. The callback
	 * always receives an empty array rather than the removed rows.
	 */
	public void deleteTasksInternal(final boolean keepFiles, final Filter<DownloadInfo> callback, final long... taskIds)
	{
		if (taskIds == null || taskIds.length == 0)
		{
			return;
		}
		final BackgroundTask task = new BackgroundTask(null)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(Object data)
			{
				if (!keepFiles)
				{
					for (long id : taskIds)
					{
						DownloadInfo info = dbHelper.queryById(id);
						if (info != null)
						{
							File file = new File(info.getPath());
							file.delete();
						}
					}
				}
				dbHelper.deleteByIds(taskIds);
				return new DownloadInfo[] {};
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				for (long id : taskIds)
				{
					engine.cancelTask(id);
				}
				if (callback != null)
				{
					callback.test(0, data);
				}
			}
		};
		TaskExecutor.executeTask(task);
	}

	/**
	 * Deletes every row matched by queryOptions together with its file.
	 */
	@Override
	public void queryByTask(QueryOptions queryOptions, final Filter callback)
	{
		deleteTasksByQueryInternal(false, queryOptions, callback);
	}

	/**
	 * Collects the matched ids so one deleteByIds call removes them; the callback runs only when
	 * something matched, so an empty match gives no reply.
	 */
	public void deleteTasksByQueryInternal(final boolean keepFiles, final QueryOptions queryOptions,
			final Filter<DownloadInfo> callback)
	{
		final BackgroundTask task = new BackgroundTask(queryOptions)
		{

			@Override
			protected Object onDoInBackground(Object param)
			{
				return loadInBackground((QueryOptions) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				deliverResult((DownloadInfo[]) result);
			}

			protected DownloadInfo[] loadInBackground(QueryOptions queryOptions)
			{
				DownloadInfo[] infos = dbHelper.queryWithOptions(queryOptions);
				if (!CollectionUtils.isEmpty(infos))
				{
					if (!keepFiles)
					{
						for (DownloadInfo info : infos)
						{
							File file = new File(info.getPath());
							file.delete();
						}
					}
					long[] ids = new long[infos.length];
					for (int i = 0; i < infos.length; i++)
					{
						ids[i] = infos[i].getId();
					}
					dbHelper.deleteByIds(ids);
				}
				return infos;
			}

			protected void deliverResult(DownloadInfo[] data)
			{
				if (!CollectionUtils.isEmpty(data))
				{
					for (DownloadInfo info : data)
					{
						engine.cancelTask(info.getId());
					}
					if (callback != null)
					{
						callback.test(0, data);
					}
				}
			}

		};
		TaskExecutor.executeTask(task);
	}


	public void addTasksDefault(Selector<DownloadInfo> listener, DownloadInfo... tasks)
	{
		addTasksWithOptions(listener, null, tasks);
	}

	/**
	 * Empty input returns without calling the listener. Once checkAndStart passes, each task's
	 * path is replaced by a fresh temp path from resolveTargetPath and the batch is inserted. Each
	 * inserted row is then enqueued from its stored byte count. The listener gets code 0 with the
	 * inserted rows, or null if insertInfos returned null.
	 */
	public void addTasksWithOptions(final Selector<DownloadInfo> listener,
			final ModeBuilder builder, final DownloadInfo... tasks)
	{
		if (CollectionUtils.isEmpty(tasks))
		{
			return ;
		}
		checkAndStart(new PermissionCallback()
		{

			@Override
			public void onChecked(boolean hasPermission)
			{
				if (hasPermission)
				{
					final BackgroundTask task = new BackgroundTask(tasks)
					{

						@Override
						protected Object onDoInBackground(Object param)
						{
							return loadInBackground((DownloadInfo[]) param);
						}

						@Override
						protected void onPostExecuteForeground(Object result)
						{
							deliverResult((DownloadInfo[]) result);
						}

						protected DownloadInfo[] loadInBackground(DownloadInfo[] data)
						{
							for (DownloadInfo info : data)
							{
								info.setPath(resolveTargetPath(info.getPath(), TEMP_EXTENSION));
							}
							return dbHelper.insertInfos(data);
						}

						protected void deliverResult(DownloadInfo[] data)
						{
							if (data != null)
							{
								if (data.length > 0)
								{
									for (DownloadInfo info : data)
									{
										engine.enqueue(info.getId(), info.getUrl(), info.getPath(), info.getDownloadedBytes(),
												engineListener);
									}
								}
							}
							if (listener != null)
							{
								listener.select(0, data);
							}
						}

					};
					TaskExecutor.executeTask(task);
				}
			}

		}, builder, listener, tasks);
	}

	/**
	 * The local DownloadInfo only feeds checkAndStart's checks. The row actually stored is built
	 * by createAndInsert from the arguments and the resolved temp path.
	 */
	public void createTask(final String url, final String fileName, final String path, final String mimeType, final String etag,
			final ModeBuilder builder, final Selector<DownloadInfo> listener)
	{
		final DownloadInfo task = new DownloadInfo();
		task.setUrl(url);
		task.setFileName(fileName);
		task.setPath(path);
		task.setMimeType(mimeType);
		task.setEtag(etag);
		task.setStatus(190);
		checkAndStart(new PermissionCallback()
		{
			@Override
			public void onChecked(boolean hasPermission)
			{
				if (hasPermission)
				{
					// This BackgroundTask shadows the outer task variable; only the method
					// arguments are used inside it.
					BackgroundTask task = new BackgroundTask(null)
					{

						@Override
						protected Object onDoInBackground(Object param)
						{
							return loadInBackground(param);
						}

						@Override
						protected void onPostExecuteForeground(Object result)
						{
							deliverResult((DownloadInfo) result);
						}

						protected DownloadInfo loadInBackground(Object param)
						{
							String targetFilePath = resolveTargetPath(path, TEMP_EXTENSION);
							return dbHelper.createAndInsert(url, fileName, targetFilePath, mimeType, etag);
						}

						protected void deliverResult(DownloadInfo data)
						{
							if (data != null)
							{
								engine.enqueue(data.getId(), data.getUrl(), data.getPath(), data.getDownloadedBytes(),
										engineListener);
							}
							if (listener != null)
							{
								listener.select(0, data == null ? null : new DownloadInfo[] { data });
							}
						}

					};
					TaskExecutor.executeTask(task);
				}
			}
		}, builder, listener, task);
	}

	public void addSingleTask(DownloadInfo task, Selector<DownloadInfo> listener)
	{
		addTaskWithOptions(task, null, listener);
	}

	/**
	 * A null task returns without calling the callback. The resolved temp path is set on the given
	 * DownloadInfo before insert2, and the returned row is what gets enqueued and reported.
	 */
	public void addTaskWithOptions(final DownloadInfo task, final ModeBuilder builder, final Selector<DownloadInfo> callback)
	{
		if (task == null)
		{
			return;
		}
		checkAndStart(new PermissionCallback()
		{
			@Override
			public void onChecked(boolean hasPermission)
			{
				if (hasPermission)
				{
					BackgroundTask insertTask = new BackgroundTask(task)
					{

						@Override
						protected Object onDoInBackground(Object param)
						{
							return loadInBackground((DownloadInfo) param);
						}

						@Override
						protected void onPostExecuteForeground(Object result)
						{
							deliverResult((DownloadInfo) result);
						}

						protected DownloadInfo loadInBackground(DownloadInfo data)
						{
							data.setPath(resolveTargetPath(data.getPath(), TEMP_EXTENSION));
							return dbHelper.insert2(data);
						}

						protected void deliverResult(DownloadInfo data)
						{
							DownloadInfo info = data;
							if (info != null)
							{
								engine.enqueue(info.getId(), info.getUrl(), info.getPath(), info.getDownloadedBytes(), engineListener);
							}
							if (callback != null)
							{
								callback.select(0, data == null ? null : new DownloadInfo[] { data });
							}
						}

					};
					TaskExecutor.executeTask(insertTask);
				}
			}

		}, builder, callback, task);
	}

	public void createTaskDefault(String url, String fileName, String path, String mimeType, String etag, Selector<DownloadInfo> listener)
	{
		createTask(url, fileName, path, mimeType, etag, null, listener);
	}

	/**
	 * Runs on a TaskExecutor thread and checks, in order, the network, storage, whether the first
	 * task's parent directory is writable, and whether the URLs are http. Each failing check calls
	 * listener.select with a code (2, 8, 9 or 10). The checks stop only if select returns true;
	 * false lets them go on. With a null listener the checks never stop the flow.
	 */
	private void checkAndStart(final PermissionCallback callback, final ModeBuilder builder, final Selector<DownloadInfo> listener,
									  final DownloadInfo... tasks)
	{
		// tasks[0] is read below, so callers must pass at least one task; the add methods check
		// this before calling.
		assert (tasks != null && tasks.length > 0);
		TaskExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// 网络不可用
				if (!NetworkUtils3.isNetworkAvailable(AppConfig6.getInstance().getApplication()))
				{
					if (listener != null)
					{
						if (listener.select(2, tasks))
						{
							return;
						}
					}
				}

				// 存储空间不足
				if (!StorageUtils.isStorageAvailable())
				{
					if (listener != null)
					{
						if (listener.select(8, tasks))
						{
							return;
						}
					}
				}

				// 存储路径无权限写入
				File file = new File(tasks[0].getPath());
				// Only the first task's directory is checked, so a batch spread over several
				// directories is judged by that one.
				String parentPath = file.getParent();
				if (StorageUtils.isPathUnwritable(parentPath))
				{
					if (listener != null)
					{
						if (listener.select(9, tasks))
						{
							return;
						}
					}
				}

				// URL 非法
				List<DownloadInfo> invalidTaskList = new ArrayList<DownloadInfo>();
				for (DownloadInfo task : tasks)
				{
					if (!UrlUtils.isHttpUrl(task.getUrl()))
					{
						invalidTaskList.add(task);
					}
				}
				// Only the invalid tasks are passed with code 10, so the listener can tell which
				// URLs failed.
				if (invalidTaskList != null && !invalidTaskList.isEmpty() && listener != null)
				{
					DownloadInfo[] errorTasks = new DownloadInfo[invalidTaskList.size()];
					invalidTaskList.toArray(errorTasks);
					if (listener.select(10, errorTasks))
					{
						return;
					}
				}

				//并行模式需要进行本地文件查重
				int mode = builder == null ? taskMode : builder.getMode();
				// A ModeBuilder overrides taskMode for this call only.
				if (mode == MODE_PARALLEL)
				{
					TaskExecutor.execute(new Runnable(){
						@Override
						public void run() {
							final List<DownloadInfo> repeatList = new ArrayList<DownloadInfo>();
							for(DownloadInfo task : tasks)
							{
								// A task counts as a repeat when any row has its URL, whatever
								// that row's status. For each other task, the existing final file
								// and the path plus ".dl" are deleted so the new download starts
								// clean. That temp name has the same form resolveTargetPath
								// builds.
								DownloadInfo[] infos = dbHelper.queryWithOptions(new QueryOptions().fromBuilder(new QueryBuilder().whereString("task_url", Conditions.equal(), task.getUrl())));
								if(infos != null && infos.length > 0)
								{
									repeatList.add(task);
								}
								else
								{
									String tempPath = task.getPath() + "." +  TEMP_EXTENSION;
									File actualFile = new File(task.getPath());
									if(actualFile.exists())
									{
										actualFile.delete();
									}
									File tempFile = new File(tempPath);
									if(tempFile.exists())
									{
										tempFile.delete();
									}
								}
							}
							// The verdict is posted to mainHandler. With repeats, code 6 is
							// reported and a true return from select stops the add; otherwise, or
							// with no listener, the callback proceeds.
							mainHandler.post(new Runnable(){
								@Override
								public void run() {
									// 文件未下载完成就重复添加
									if (repeatList != null && !repeatList.isEmpty())
									{
										if (listener != null)
										{
											DownloadInfo[] errorTasks = new DownloadInfo[repeatList.size()];
											repeatList.toArray(errorTasks);
											if (!listener.select(6, errorTasks) && callback != null)
											{
												callback.onChecked(true);
											}
										}
										else if (callback != null)
										{
											callback.onChecked(true);
										}
									}
									else if(callback != null)
									{
										callback.onChecked(true);
									}
								}
							});
						}
					});
				}
				else
				{

					// Serial mode skips the duplicate check and proceeds at once.
					if(callback != null)
					{
						callback.onChecked(true);
					}
				}
			}

		});
	}
	/**
	 * Example with dir /d, base a and extension apk: if /d/a.apk exists it tries /d/a_1.apk, then
	 * /d/a_2.apk, until one is free. An empty extension still gets a trailing dot.
	 */
	private static String nextAvailablePath(String targetFilePath)
	{
		String path = targetFilePath;
		String dir = FileUtils3.getDirectoryPath(targetFilePath);
		String baseName = FileUtils3.getBaseName(targetFilePath);
		String extension = FileUtils3.getExtension(targetFilePath);
		int suffix = 0;
		File file = new File(path);
		while (file.exists())
		{
			path = dir + File.separator + baseName + "_" + (++suffix) + "." + extension;
			file = new File(path);
		}
		return path;
	}

	// Returns the temporary download path (target path plus the temp extension)
	private static String resolveTargetPath(String targetFilePath, String tempExt)
	{
		// Example: dir /d, base a and extension apk give the temp extension "apk.dl" and the temp
		// path /d/a.apk.dl; base readme with no extension gives /d/readme.dl. With
		// keepOriginalName false and either /d/a.apk or /d/a.apk.dl present, it tries /d/a_1.apk
		// with /d/a_1.apk.dl, then _2, until both are absent. This avoids both a finished file and
		// an unfinished temp file.
		String dir = FileUtils3.getDirectoryPath(targetFilePath);
		String baseName = FileUtils3.getBaseName(targetFilePath);
		String extension = FileUtils3.getExtension(targetFilePath);
		String tempExtension = TextUtils.isEmpty(extension) ? tempExt : (extension + "." + tempExt);
		String tempPath = dir + File.separator + baseName + "." + tempExtension;
		File actualFile = new File(targetFilePath);
		File tempFile = new File(tempPath);
		// With keepOriginalName true, existing files at both paths are deleted so the download
		// reuses the exact name.
		if (instance.keepOriginalName) {//保留原始文件名
			if (actualFile.exists()) {
				actualFile.delete();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}
			return tempPath;
		} else {//不保留原始名,根据命名规则重命名
			int suffix = 0;
			while (actualFile.exists() || tempFile.exists()) {
				String actualPath = dir + File.separator + baseName + "_" + (++suffix)
						+ (TextUtils.isEmpty(extension) ? "" : "." + extension);
				actualFile = new File(actualPath);
				tempPath = dir + File.separator + baseName + "_" + suffix + "." + tempExtension;
				tempFile = new File(tempPath);
			}
			return tempPath;
		}
	}

	/**
	 * Stops the engine, closes the database and drops observers, then clears instance so the next
	 * getInstance builds a new manager.
	 */
	@Override
	public void close()
	{
		engine.stopAll();
		dbHelper.close();
		clearObservers();
		engine = null;
		dbHelper = null;
		instance = null;
	}

	/**
	 * A null or empty etag always allows overwriting; otherwise the policy decides, given the etag
	 * and the file at path.
	 */
	private boolean canOverwrite(String etag, String path)
	{
		if (TextUtils.isEmpty(etag))
		{
			return true;
		}
		return fileConflictPolicy.shouldOverwrite(etag, new File(path));
	}

	/**
	 * Values of 0 or below are ignored, keeping the previous interval.
	 */
	public void setProgressInterval(long progressInterval)
	{
		if (progressInterval > 0)
		{
			this.progressInterval = progressInterval;
		}
	}

	/**
	 * Moves taskId to the front of the engine queue, then queries the rows at 192 and takes only
	 * the first. That task is set to 193 and cancelled. 250 ms later refreshTask re-enqueues it
	 * from its saved bytes and moves it to the front as well. The matcher returns true even when
	 * nothing matched.
	 */
	public void clearTask(final long taskId)
	{
		engine.moveToFront(taskId);
		QueryOptions queryOptions = new QueryOptions();
		queryOptions.fromBuilder(new QueryBuilder()
								.whereInt("task_status", Conditions.equal(), 192));
		enqueueWithCallback(queryOptions, new Matcher2<DownloadInfo>()
		{
			@Override
			public boolean match(int priority, DownloadInfo[] data)
			{
				if(!CollectionUtils.isEmpty(data))
				{
					final long infoId = data[0].getId();
					pauseTaskInternal(infoId, new ListCallback<DownloadInfo>()
					{
						@Override
						public void accept(DownloadInfo[] data)
						{
							mainHandler.postDelayed(new Runnable(){

								@Override
								public void run() {
									refreshTask(infoId,new ArrayConsumer<DownloadInfo>()
									{
										@Override
										public void accept(DownloadInfo[] data)
										{
											engine.moveToFront(infoId);
										}
									});
								}

							}, 250);
						}
					});
				}
				return true;
			}
		});
	}

	/**
	 * Posted through state, so observers see the row only after restoreFileName has run. It calls
	 * super.notifyObserver directly because this class's override routes back here.
	 */
	protected void dispatchTaskUpdate(final DownloadInfo info)
	{
		state.post(new Runnable() {
			@Override
			public void run() {
				restoreFileName(info);
				DownloadManager2.super.notifyObserver(info);
			}
		});
	}


	/**
	 * 下载完成修改文件名
	 *
	 */
	private void restoreFileName(DownloadInfo downloadInfo) {
		// Only 197 rows are handled. When the file name in the path differs from the task's
		// fileName and the path ends with ".dl", the last three characters are dropped and the row
		// is saved with the new path. Example: /d/a_1.apk.dl becomes /d/a_1.apk when fileName is
		// a.apk. A failed rename is only logged.
		if (downloadInfo.getStatus() != 197) {
			return;
		}
		// Any exception, such as a null fileName or a path shorter than three characters, is
		// printed and swallowed, so dispatchTaskUpdate still notifies observers afterwards.
		try {
			String taskFileName = downloadInfo.getFileName();
			final int pathLen = downloadInfo.getPath().length();
			final String path = downloadInfo.getPath();
			String fileName = FileUtils3.getFileName(downloadInfo.getPath());
			if (!taskFileName.equals(fileName)) {
				if (".dl".equals(path.substring(pathLen - 3, pathLen))) {
					final File file = new File(path);
					final String newPath = path.substring(0, pathLen - 3);
					Logger.log(TAG, "rename taskFileName :" + taskFileName + "--->pathFileName :" + fileName);
					if (file.renameTo(new File(newPath))) {
						downloadInfo.setPath(newPath);
						dbHelper.update4(downloadInfo);
					} else {
						Logger.log(TAG, "rename error");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置是否保留原始文件名
	 * @param keepOriginalName true:保留  false:不保留
	 */
	public void setKeepOriginalName(boolean keepOriginalName) {
		this.keepOriginalName = keepOriginalName;
	}

}
