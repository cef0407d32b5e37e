package com.quavivik.ralnotor.widget.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The load-more list asks for the next page near its end, again once the last load has finished. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreRecyclerViewTest {

    @Test
    public void aLoadThatFinishesAtOnceLetsTheNextScrollLoadAgain() {
        Application app = RuntimeEnvironment.getApplication();
        final LoadMoreRecyclerView list = new LoadMoreRecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new Rows(20));
        list.setHasMore(true);
        final int[] asked = {0};
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                asked[0]++;
                // the page came from a cache, so the load is over before the listener returns
                list.setLoading(false);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        assertEquals(0, asked[0]);

        list.getRecyclerView().scrollBy(0, 1500);
        assertEquals(1, asked[0]);
        list.getRecyclerView().scrollBy(0, -50);
        assertEquals(2, asked[0]);
    }

    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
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
