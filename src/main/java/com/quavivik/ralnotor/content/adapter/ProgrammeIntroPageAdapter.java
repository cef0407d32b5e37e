package com.quavivik.ralnotor.content.adapter;

import android.view.View;

import com.quavivik.ralnotor.adapter.ChatPanelViewPagerAdapter;

import java.util.List;

/**
 * The programme page's introduction pages (ProgrammeActivity): one view a page, from the list the screen fills and
 * redraws with notifyDataSetChanged.
 */
public class ProgrammeIntroPageAdapter extends ChatPanelViewPagerAdapter {

    public ProgrammeIntroPageAdapter(List<View> pages) {
        setViews(pages);
    }
}
