package com.quavivik.ralnotor.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.model.search.HotWordData;
import com.quavivik.ralnotor.model.search.HotWordInfo;

import java.util.Collections;
import java.util.List;

import app.core.AppDataCache;

/**
 * The hot words of the search screens: those of the "hot_word" argument, else those that the app
 * loaded at its start, one word a line. A tap hands the word's index and text to the listener.
 */
public class HotWordFragment extends Fragment {

    public interface OnHotWordClickListener {
        void onHotWordClick(int index, String hotWord);
    }

    private OnHotWordClickListener listener;

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    public void setListener(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    public boolean hasHotWords() {
        return !hotWords().isEmpty();
    }

    private List<HotWordInfo> hotWords() {
        HotWordData data = getArguments() == null ? null : (HotWordData) getArguments().getSerializable("hot_word");
        if (data == null) {
            data = AppDataCache.getInstance().getHotWordData();
        }
        return data == null || data.getHotWords() == null ? Collections.<HotWordInfo>emptyList() : data.getHotWords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout words = new LinearLayout(inflater.getContext());
        words.setOrientation(LinearLayout.VERTICAL);
        List<HotWordInfo> hotWords = hotWords();
        for (int i = 0; i < hotWords.size(); i++) {
            final int index = i;
            final String word = hotWords.get(i).getHotWord();
            TextView wordView = new TextView(inflater.getContext());
            wordView.setText(word);
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotWordClick(index, word);
                    }
                }
            });
            words.addView(wordView);
        }
        return words;
    }
}
