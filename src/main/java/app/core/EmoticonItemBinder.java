/*
 * Callback contract that lets a caller draw each cell of the base emoticon grid, given its slot
 * type.
 */
package app.core;

import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.listener.EmoticonAdapterItemType;

public interface EmoticonItemBinder<T> {
    //绑定每个ITEM VIEW
    void onBindItem(int position, ViewGroup parent, EmoticonPageAdapter.ItemHolder itemHolder, T t, EmoticonAdapterItemType itemType);
}
