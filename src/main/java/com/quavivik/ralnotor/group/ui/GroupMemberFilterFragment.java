package com.quavivik.ralnotor.group.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.Arrays;

import app.core.MemberFilterAdapter;

/**
 * The member list's filter panel, shown over the list by GroupMemberActivity: mode 0 lists everyone, mode 1 leaves
 * the guests out. The mode picked is marked and handed to the host activity, which is the FilterListener.
 */
public class GroupMemberFilterFragment extends AbstractFragment implements AdapterView.OnItemClickListener {

    private int filterMode;

    private MemberFilterAdapter adapter;

    public interface FilterListener {
        void onFilterSelected(int mode);
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.cc_group_fragment_member_filter, container, false);
        adapter = new MemberFilterAdapter(getActivity(), Arrays.asList(getString(R.string.cc_group_member_filter_all),
                getString(R.string.cc_group_member_filter_no_guest)));
        adapter.setSelectedIndex(filterMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        filterMode = position;
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof FilterListener) {
            ((FilterListener) getActivity()).onFilterSelected(position);
        }
    }
}
