package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.core.imageloader.download.AuthImageDownloader;

/**
 * Closure of the woven URL creation in AuthImageDownloader: state holds the downloader, the URL
 * string (as the advice hands it on) and the join point.
 */
public class AuthImageDownloaderBundleCall extends StatefulTask {

    public AuthImageDownloaderBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        return AuthImageDownloader.createUrl((AuthImageDownloader) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
