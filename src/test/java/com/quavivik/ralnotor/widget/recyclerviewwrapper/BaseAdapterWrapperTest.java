package com.quavivik.ralnotor.widget.recyclerviewwrapper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The load-more footer of a list: asks once per page, shows a failure and the end, and goes away when disabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseAdapterWrapperTest {

    @Test
    public void footerAsksOncePerPageUntilTheListHasNoMore() {
        Application app = RuntimeEnvironment.getApplication();
        BaseAdapterWrapper wrapper = new BaseAdapterWrapper(app, new Items(3));
        final int[] asked = {0};
        wrapper.setOnLoadListener(new AbsAdapterWrapper.OnLoadListener() {
            @Override
            public void onLoadMore() {
                asked[0]++;
            }
        });
        ViewGroup parent = new FrameLayout(app);
        assertEquals(4, wrapper.getItemCount());

        RecyclerView.ViewHolder footer = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(3));
        wrapper.onBindViewHolder(footer, 3);
        wrapper.onBindViewHolder(footer, 3);
        assertEquals(1, asked[0]);

        wrapper.showLoadError();
        wrapper.onBindViewHolder(footer, 3);
        assertEquals(app.getString(com.quavivik.ralnotor.R.string.prl_footer_retry), ((TextView) footer.itemView).getText().toString());
        footer.itemView.performClick();
        wrapper.onBindViewHolder(footer, 3);
        assertEquals(2, asked[0]);

        wrapper.showLoadComplete(false);
        wrapper.onBindViewHolder(footer, 3);
        assertEquals(2, asked[0]);
        assertEquals(app.getString(com.quavivik.ralnotor.R.string.prl_footer_no_more), ((TextView) footer.itemView).getText().toString());

        wrapper.disableLoadMore();
        assertEquals(3, wrapper.getItemCount());
    }

    private static final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
