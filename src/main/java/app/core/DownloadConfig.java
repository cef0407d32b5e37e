package app.core;

/**
 * Settings of the {@link Downloader}: how many downloads run at once and how many threads each one uses.
 */
public class DownloadConfig {
    private int maxConcurrentTasks = 3;
    private int threadsPerTask = 1;

    public int getMaxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    public void setMaxConcurrentTasks(int maxConcurrentTasks) {
        this.maxConcurrentTasks = maxConcurrentTasks;
    }

    public int getThreadsPerTask() {
        return threadsPerTask;
    }

    public void setThreadsPerTask(int threadsPerTask) {
        this.threadsPerTask = threadsPerTask;
    }
}
