/*
 * Abstract activity, typed by a group type G and a child type C, that subclasses finish by
 * implementing initCatalogue. In onCreate it adds one empty CatalogueGroup to items. It then
 * builds a local typed group with an empty child list and a mapper, and calls
 * OCSDownloadManager.select with a selector and an empty OCSDownloadInfo array.
 */
package com.quavivik.ralnotor.course.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.ItemListResponseMapper;
import app.core.CatalogueGroup;
import app.core.OCSDownloadManager;
import app.core.Observable2;

public abstract class AbsDownloadCatalogueActivity<G, C> extends AbstractActivity {
    private final int mode = 1;
    List<CatalogueGroup> items = new ArrayList<>();

    public static void prepare() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate call adds one raw, untyped group, so items holds one entry after a normal
        // start.
        items.add(new CatalogueGroup());
                CatalogueGroup<G, C> item = new CatalogueGroup<G, C>();
                item.setChildren(new ArrayList<C>());
                ItemListResponseMapper<G, C> mapper = new ItemListResponseMapper<G, C>();
                OCSDownloadManager.getInstance().select(new Observable2.Selector<OCSDownloadInfo>() {
                    @Override
                    public boolean onResult(int errCode, OCSDownloadInfo[] ocsDownloadInfos) {
                        // Returns false for every error code and result array.
                        return false;
                    }
                }, new OCSDownloadInfo[0]);
    }
    abstract void initCatalogue();

}
