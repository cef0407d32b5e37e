package app.core;

/**
 * Holds the file download injected through HSDownloadHammer, for the download interface to hand its items to.
 */
public final class DownloadHolder {
    private static final DownloadHolder INSTANCE = new DownloadHolder();

    private IDownload download;

    private DownloadHolder() {
    }

    public static DownloadHolder getInstance() {
        return INSTANCE;
    }

    public void inject(IDownload download) {
        this.download = download;
    }
}
