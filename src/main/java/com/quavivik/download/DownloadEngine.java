/*
 * Schedules download tasks under a concurrency limit. enqueue wraps an id that is neither pending
 * nor running in a FileDownloadTask, appends it to the pending list and tries to start one.
 * startNextTask moves the head of the pending list to the active list and starts it while fewer
 * than maxConcurrent tasks run. Every task reports to the internal listener, which forwards to the
 * outside callback and, after an error, resume, start or cancel report, may drop the task and
 * start the next one. Both lists are copy-on-write, so iterating them does not throw when they
 * change meanwhile.
 */
package com.quavivik.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.FileDownloadTask;

public class DownloadEngine
{

	private static final String TAG = "DownloadEngine";
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Defaults to the processor count, so an 8-core device runs up to 8 tasks at once.
	 */
	private int maxConcurrent = CPU_COUNT;
	private List<FileDownloadTask> pendingTasks = new CopyOnWriteArrayList<FileDownloadTask>();
	private List<FileDownloadTask> activeTasks = new CopyOnWriteArrayList<FileDownloadTask>();
	/**
	 * The single outside listener. Each enqueue replaces it, so reports for all tasks go to the
	 * listener passed last.
	 */
	private FileDownloadTask.DownloadListener2 callback;
	private FileDownloadTask.DownloadListener2 internalCallback = new FileDownloadTask.DownloadListener2()
	{
		@Override
		public void onError(long taskId, int error, int httpStatus, String msg)
		{
			// The callback hears first. Then the task is cancelled and leaves the active list, and
			// the freed slot goes to the next pending task.
			if (callback != null) callback.onError(taskId, error, httpStatus, msg);
			stopActiveTask(taskId);
			startNextTask();
		}

		@Override
		public void onProgress(long taskId, long downloaded, long total)
		{
			if (callback != null) callback.onProgress(taskId, downloaded, total);
		}

		@Override
		public void onResume(long taskId, long downloadedBytes, long totalBytes)
		{
			if (callback != null) callback.onResume(taskId, downloadedBytes, totalBytes);
			startNextTask();
		}

		@Override
		public void onComplete(long taskId, long downloadedBytes, long totalBytes)
		{
			if (callback != null) callback.onComplete(taskId, downloadedBytes, totalBytes);
		}

		@Override
		public void onStart(long taskId, long downloadedBytes, long totalBytes)
		{
			if (callback != null) callback.onStart(taskId, downloadedBytes, totalBytes);
			stopActiveTask(taskId);
			startNextTask();
		}

		@Override
		public void onPause(long taskId)
		{
			if (callback != null) callback.onPause(taskId);
		}

		@Override
		public void onCancel(long taskId)
		{
			if (callback != null) callback.onCancel(taskId);
			stopActiveTask(taskId);
			startNextTask();
		}
	};
	private Context context;

	public DownloadEngine(Context context)
	{
		super();
		this.context = context.getApplicationContext();
	}

	public DownloadEngine(int maxConcurrent)
	{
		super();
		setMaxConcurrent(maxConcurrent);
	}

	public void setMaxConcurrent(int maxConcurrent)
	{
		// Zero or negative values keep the previous limit. Lowering the limit stops no running
		// task and only holds back later starts.
		if (maxConcurrent > 0)
		{
			this.maxConcurrent = maxConcurrent;
		}
	}

	// Moves a pending task to the head of the queue
	public void moveToFront(long taskId)
	{
		if (pendingTasks.isEmpty() || taskId <= 0) return;
		FileDownloadTask task = null;
		// With pending [A, B, C], moving C removes index 2 and reinserts it at the head, giving
		// [C, A, B]. An id already at index 0 or not found leaves task null and the list
		// unchanged.
		for (int i = 0, k = pendingTasks.size(); i < k; i++)
		{
			if (pendingTasks.get(i).getTaskId() == taskId)
			{
				if (i != 0)
				{
					task = pendingTasks.remove(i);
				}
				break;
			}
		}
		if (task != null)
		{
			pendingTasks.add(0, task);
		}
	}

	public void enqueue(long taskId, String url, String targetPath, long downloadingBytes, FileDownloadTask.DownloadListener2 callback)
	{
		this.callback = callback;
		// A duplicate id adds no task, though the callback above has already been replaced.
		if (!isPending(taskId) && !isActive(taskId))
		{
			FileDownloadTask task = new FileDownloadTask(context, taskId, url, targetPath,
					downloadingBytes, internalCallback);
			pendingTasks.add(task);
			startNextTask();
		}
	}

	private void startNextTask()
	{
		// Starts at most one task per call.
		if (activeTasks.size() < maxConcurrent && !pendingTasks.isEmpty())
		{
			FileDownloadTask task = pendingTasks.remove(0);
			if (task != null)
			{
				activeTasks.add(task);
				task.start();
			}
		}
	}

	public void cancelTask(long taskId)
	{
		// No startNextTask follows, so the freed slot is filled only on the next enqueue or task
		// report.
		stopActiveTask(taskId);
		removePendingTask(taskId);
	}

	private void stopActiveTask(long taskId)
	{
		FileDownloadTask task = findActive(taskId);
		if (task != null)
		{
			task.cancel();
			activeTasks.remove(task);
		}
	}

	private void removePendingTask(long taskId)
	{
		FileDownloadTask task = findPending(taskId);
		if (task != null)
		{
			pendingTasks.remove(task);
		}
	}

	private boolean isPending(long taskId)
	{
		return findPending(taskId) != null;
	}

	private boolean isActive(long taskId)
	{
		return findActive(taskId) != null;
	}

	private FileDownloadTask findPending(long taskId)
	{
		for (FileDownloadTask task : pendingTasks)
		{
			if (task.getTaskId() == taskId)
				return task;
		}
		return null;
	}

	private FileDownloadTask findActive(long taskId)
	{
		for (FileDownloadTask task : activeTasks)
		{
			if (task.getTaskId() == taskId)
				return task;
		}
		return null;
	}

	public void stopAll()
	{
		for (FileDownloadTask task : pendingTasks)
		{
			task.cancel();
		}
		for (FileDownloadTask task : activeTasks)
		{
			task.cancel();
		}
		// The lists are emptied only after every pending and active task has been cancelled.
		pendingTasks.clear();
		activeTasks.clear();
	}
}
