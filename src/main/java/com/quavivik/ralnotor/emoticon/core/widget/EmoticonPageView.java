package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.widget.preview.EmoticonPreviewListener;

import java.lang.ref.WeakReference;

import app.core.AdapterShared;

/**
 * One page of the emoticon panel: a grid of emoticons, or a text when its group holds none. On a
 * sticker page, holding a sticker down previews it.
 */
public class EmoticonPageView extends FrameLayout {

    private final GridView gridView;
    private final TextView emptyView;

    public EmoticonPageView(Context context) {
        super(context);
        gridView = new GridView(context);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getEmoticonsGridView() {
        return gridView;
    }

    public void setNumColumns(int columns) {
        gridView.setNumColumns(columns);
    }

    public void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(VISIBLE);
        gridView.setVisibility(GONE);
    }

    /** Sticker pages preview a sticker held down; other pages don't. */
    public void setPreviewHelper(EmoticonGroupType groupType) {
        if (groupType != EmoticonGroupType.STICKER) {
            gridView.setOnItemLongClickListener(null);
            return;
        }
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                WeakReference<EmoticonPreviewListener> listener = AdapterShared.getWeakPreviewListener();
                if (!(item instanceof Emoticon) || listener == null || listener.get() == null) {
                    return false;
                }
                listener.get().onEmoticonPreview((Emoticon) item);
                return true;
            }
        });
    }

    public void setPreviewHelper(Context context, EmoticonGroupType groupType) {
        setPreviewHelper(groupType);
    }
}
