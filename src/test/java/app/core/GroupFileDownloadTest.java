package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.quavivik.icek.NativeEnumType;
import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.remote.model.GroupFileResult;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * A group's files listed as the file list asks for them (GroupFileApi), and one downloaded as the file screen asks
 * for it (DownloadManager on the Downloader).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "groupfiledownloadtest")
public class GroupFileDownloadTest {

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
    private AppServer server;
    private File downloadDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        // the account module as the app's start injects it, here with no one signed in (the file list asks for no user)
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return null; }
            public String getDisplayText() { return null; }
            public int getResultCode() { return NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value(); }
        }, null, null);
        server = AppServer.pointAppAt(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        ShadowStatFs.registerStats(downloadDir, 1 << 20, 1 << 20, 1 << 20);
        DownloadManager.getInstance().init(app); // as GroupFileModule.install does at the app's start
        DownloadManager.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().removeObserver(observer);
        AppServer.stop();
    }

    private DownloadVo download(String url, String name) {
        DownloadVo vo = new DownloadVo();
        vo.setUrl(url);
        vo.setName(name);
        DownloadManager.getInstance().addDownload((code, item) -> false, vo);
        return vo;
    }

    /** Waits for the status that ends the download of {@code url} (complete 6 or failed 5). */
    private int endStatus(String url) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            DownloadVo vo = statuses.poll(50, TimeUnit.MILLISECONDS);
            if (vo != null && vo.getUrl().equals(url) && (vo.getStatus() == 6 || vo.getStatus() == 5)) {
                return vo.getStatus();
            }
        }
        return -1;
    }

    private GroupFileResult listFiles() throws InterruptedException {
        BlockingQueue<GroupFileResult> pages = new LinkedBlockingQueue<>();
        GroupFileApi.getGroupFileList(20001, "", 0, 20, 0, 0, new RemoteServiceCallback<GroupFileResult>() {
            @Override
            public void onDataReceived(GroupFileResult data) {
                pages.add(data);
            }

            @Override
            public boolean onErrorIntercepted(int code, String message) {
                return true;
            }
        });
        for (int i = 0; i < 100 && pages.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return pages.poll();
    }

    @Test
    public void listedFileIsSavedAndItsRecordReadBackWhileAMissingOneFails() throws Exception {
        GroupFileResult page = listFiles();
        assertEquals(1, page.getData().getTotal());
        GroupFileItemVO item = page.getData().getItems().get(0);
        assertEquals("speaking-practice.txt", item.getFileName());
        String url = item.getFilePath();
        DownloadVo vo = download(url, item.getFileName());

        assertEquals(6, endStatus(url));
        File saved = new File(downloadDir, "speaking-practice.txt");
        assertEquals(saved.getPath(), vo.getFilePath());
        assertEquals("Read the dialogue on page 12 aloud and record it.\n",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        BlockingQueue<List<DownloadVo>> found = new LinkedBlockingQueue<>();
        DownloadManager.getInstance().loadItems(url, (code, items) -> found.add(items));
        DownloadVo stored = found.poll(1, TimeUnit.SECONDS).get(0);
        assertEquals(100, stored.getProgress());
        assertEquals(6, stored.getStatus());

        String missing = server.url("https://zone.api.example/zone/v1/group/20001/file/79999/content");
        download(missing, "gone.txt");
        assertEquals(5, endStatus(missing));
        assertEquals(0, new File(downloadDir, "gone.txt").length());
    }
}
