/*
 * Maps each footer view status, by its ordinal, to a fixed case number so code can switch on plain
 * ints.
 */
package app.core;

import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter;

public final class LoadMoreFooterViewStatusMap {
    /**
     * Sized to the enum and filled in the static block: DEFAULT 1, FAIL 2, NO_MORE 3; any other
     * status reads 0.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$support$pullrefreshlayout$footer$LoadMoreFooter$ViewStatus = new int[LoadMoreFooter.ViewStatus.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$support$pullrefreshlayout$footer$LoadMoreFooter$ViewStatus[LoadMoreFooter.ViewStatus.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$support$pullrefreshlayout$footer$LoadMoreFooter$ViewStatus[LoadMoreFooter.ViewStatus.FAIL.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$support$pullrefreshlayout$footer$LoadMoreFooter$ViewStatus[LoadMoreFooter.ViewStatus.NO_MORE.ordinal()] = 3;
    }
}
