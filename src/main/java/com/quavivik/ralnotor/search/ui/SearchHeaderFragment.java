package com.quavivik.ralnotor.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.model.search.AutoCompleteData;

import java.util.ArrayList;
import java.util.List;

import app.core.SearchHistoryAdapter;

/**
 * Heads the suggestions while a keyword is typed: the user's earlier searches that match it. A tap
 * hands the entry's index and text to the listener.
 */
public class SearchHeaderFragment extends Fragment {

    public interface OnHeaderClickListener {
        void onHeaderClick(int index, String keyword);
    }

    private final List<SearchHistoryVo> historyList = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    private ListView listView;
    private boolean headerVisible;
    private OnHeaderClickListener listener;

    public void setListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new SearchHistoryAdapter(inflater.getContext(), historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onHeaderClick(position, historyList.get(position).getContent());
                }
            }
        });
        setHeaderVisible(headerVisible);
        return listView;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** True while the header shows at least one matching search. */
    public boolean hasContent() {
        return headerVisible && !historyList.isEmpty();
    }

    public void updateData(String keyword, AutoCompleteData autoCompleteData, List<SearchHistoryVo> matches) {
        historyList.clear();
        if (matches != null) {
            historyList.addAll(matches);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
