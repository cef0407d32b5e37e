package com.quavivik.ralnotor.personal.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.ralnotor.personal.R;

/**
 * 我的关注: the following list with a search box above it. A tap on the box hands it to the activity (SearchListener),
 * which lays the search results over the list; Back or a tap on the results' empty space ends the search.
 */
public class MyFocusFragment extends FocusFansFragment {

    /** The activity that shows the search results for the box. */
    public interface SearchListener {
        void showSearchBox(EditText editText);

        void showContainer();

        void hideContainer();
    }

    private EditText searchEdit;
    private boolean searching;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_personal_fragment_my_focus, container, false);
        ((ViewGroup) view.findViewById(R.id.fl_focus_list)).addView(super.onCreateView(inflater, container, savedInstanceState));
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startSearch();
                }
            }
        });
        return view;
    }

    private void startSearch() {
        if (searching || !(getActivity() instanceof SearchListener)) {
            return;
        }
        searching = true;
        SearchListener listener = (SearchListener) getActivity();
        listener.showSearchBox(searchEdit);
        listener.showContainer();
    }

    /** Back while searching: the box is emptied and the list shows again. */
    public void handleBack() {
        searching = false;
        searchEdit.setText("");
        searchEdit.clearFocus();
        if (getActivity() instanceof SearchListener) {
            ((SearchListener) getActivity()).hideContainer();
        }
    }

    /** A tap on the search results' empty space ends the search as Back does. */
    public void handleTouch() {
        handleBack();
    }
}
