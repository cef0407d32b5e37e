package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.quavivik.ralnotor.download.vo.DownloadVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Group files downloaded as the file screen asks for them (DownloadManager on the Downloader) while all three
 * slots are taken, so that one more waits in the queue.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: DownloadManager keeps the download folder of the test that made it
@Config(application = Application.class, instrumentedPackages = "groupfiledownloadqueuetest")
public class GroupFileDownloadQueueTest {

    private final BlockingQueue<DownloadVo> statuses = new LinkedBlockingQueue<>();
    private final DownloadCallbackAdapter observer = new DownloadCallbackAdapter() {
        @Override
        public void onProgress(DownloadVo vo) {
        }

        @Override
        public void onStatusChanged(DownloadVo vo) {
            statuses.add(vo);
        }
    };
    /** A host that takes each connection and never answers, so the downloads to it keep running. */
    private ServerSocket host;
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    private Thread accepting;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        ShadowStatFs.registerStats(downloadDir, 1 << 20, 1 << 20, 1 << 20);
        DownloadManager.getInstance().init(app); // as GroupFileModule.install does at the app's start
        DownloadManager.getInstance().addObserver(observer);
        host = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        accepting = new Thread(() -> {
            try {
                while (true) {
                    held.add(host.accept());
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        accepting.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        for (Socket socket : held) {
            socket.close();
        }
        accepting.join();
        DownloadManager.getInstance().removeObserver(observer);
    }

    private DownloadVo download(String url, String name) {
        DownloadVo vo = new DownloadVo();
        vo.setUrl(url);
        vo.setName(name);
        DownloadManager.getInstance().addDownload((code, item) -> false, vo);
        return vo;
    }

    @Test
    public void pausingAllMarksTheQueuedDownloadPausedToo() {
        String base = "http://127.0.0.1:" + host.getLocalPort() + "/file";
        for (int i = 0; i < 3; i++) {
            download(base + i, "slow" + i + ".txt");
        }
        DownloadVo queued = download(base + 3, "slow3.txt");
        ShadowLooper.idleMainLooper();
        assertEquals(8, queued.getStatus());
        statuses.clear();

        DownloadManager.getInstance().unsubscribe(null);
        ShadowLooper.idleMainLooper();
        // the queued one is told paused, as a paused running one is, so the user can start it again
        assertEquals(4, queued.getStatus());
        assertEquals(queued, statuses.poll());
    }
}
