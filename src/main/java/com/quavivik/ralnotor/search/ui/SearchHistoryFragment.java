package com.quavivik.ralnotor.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.search.R;

import java.util.ArrayList;
import java.util.List;

import app.core.SearchHistoryAdapter;
import app.core.ServiceLocator;

/**
 * The user's recent searches, newest first, under the search box while nothing is typed. A tap
 * hands the entry's index and text to the listener; "clear" deletes every entry shown.
 */
public class SearchHistoryFragment extends Fragment {

    public interface OnHistoryListener {
        void onHistoryClick(int index, String hotWord);

        void onClearHistory();
    }

    /** As many as the history keeps (SearchHistoryManager trims it to 20). */
    private static final int MAX_COUNT = 20;

    private final List<SearchHistoryVo> historyList = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    private TextView clearView;
    private OnHistoryListener listener;

    public void setListener(OnHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(inflater.getContext());
        adapter = new SearchHistoryAdapter(inflater.getContext(), historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onHistoryClick(position, historyList.get(position).getContent());
                }
            }
        });
        clearView = new TextView(inflater.getContext());
        clearView.setText(R.string.cc_search_history_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SearchHistoryVo history : historyList) {
                    ServiceLocator.getInstance().getAccountRepository().removeHistory(history.getContent());
                }
                refresh();
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
        layout.addView(listView);
        layout.addView(clearView);
        refresh();
        return layout;
    }

    /** Reads the stored history again. */
    public void refresh() {
        historyList.clear();
        historyList.addAll(ServiceLocator.getInstance().getAccountRepository().getRecentHistory(MAX_COUNT));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            clearView.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
