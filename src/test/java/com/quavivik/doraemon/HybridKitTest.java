package com.quavivik.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import appserver.AppServer;

/**
 * The hybrid kit keeps a hybrid package up to date: loading it asks the resource server for
 * updates, downloads the newer package, checks its MD5 and unpacks it; the next load gives its
 * pages from the app's data folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hybridkittest")
public class HybridKitTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void newerPackageIsDownloadedUnpackedAndLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);
        // a package of its own: the account tests' update check of hjPassport may still be writing that download
        com.google.gson.JsonObject notes = server.records().find("mmpPackages", "name", "hjPassport").deepCopy();
        notes.addProperty("name", "classNotes");
        server.records().add("mmpPackages", notes);
        final List<DoraemonStatus> steps = new ArrayList<>();
        DoraemonStatusHelper.getInstance().registerObserver(new DoraemonStatusObserver() {
            @Override
            public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> params) {
                // only this package's steps: another test's update of hjPassport may still be reporting
                if ("classNotes".equals(resource.getOriginalName())) {
                    steps.add(status);
                }
            }
        });

        HJKitResource notesPackage = new HJKitResource("classNotes", HJKitResourceType.HYBRID);
        final List<BaseAssembledResourceModel> local = new ArrayList<>();
        DoraemonSDK.getInstance().loadResource(app, notesPackage, new DoraemonSDK.LoadResourceCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D result) {
                local.add(result);
            }
        });
        // Nothing is bundled, so the first model has no package.
        assertNull(((HJKitHybridAssembledResourceModel) local.get(0)).getHJKitHybridPackageConfig());

        for (int i = 0; i < 1000 && !steps.contains(DoraemonStatus.UNZIPPED) && !steps.contains(DoraemonStatus.UNZIP_FAILED); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(DoraemonStatus.UNZIPPED, steps.get(steps.size() - 1));
        assertTrue(steps.contains(DoraemonStatus.VERIFIED));

        HJKitHybridAssembledResourceModel loaded = (HJKitHybridAssembledResourceModel)
                DoraemonSDK.getInstance().loadResource(app, new HJKitResource("classNotes", HJKitResourceType.HYBRID));
        assertEquals("pages/index.html", loaded.getHJKitHybridPackageConfig().getMainFileName());
        String page = loaded.getMainPagePath();
        assertTrue(page, page.startsWith(DoraemonSDK.DATA_PREFIX) && page.endsWith("/classnotes/2/pages/index.html"));
        assertTrue(new File(page.substring(DoraemonSDK.DATA_PREFIX.length() - 1)).exists());
    }
}
