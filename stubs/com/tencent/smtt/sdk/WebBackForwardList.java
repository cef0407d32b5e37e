// Stand-in for the X5 web view SDK (not served): wraps the platform android.webkit.WebBackForwardList.
package com.tencent.smtt.sdk;

public class WebBackForwardList extends android.webkit.WebBackForwardList {

    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return getItemAtIndex(getCurrentIndex());
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    /** Returns null for an index outside the list. */
    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return null;
        }
        android.webkit.WebHistoryItem item = list.getItemAtIndex(index);
        return item == null ? null : new WebHistoryItem(item);
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(list);
    }
}
