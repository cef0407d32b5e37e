/*
 * Base for category grids: a vertical LinearLayout of horizontal rows, where subclasses supply the
 * counts, build rows and bind one item to a TextView cell. The constructor runs init and then
 * builds getRowCount rows: the first is HEADER, the last FOOTER and the rest CENTER. setItemData
 * resizes the rows just before the last one, pools up to three removed rows and binds items in
 * row-major order. Clicks on bound cells reach the listener along with the stored selectedIndex.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import java.util.ArrayList;
import java.util.List;

import app.core.Logger;

public abstract class CategoryView<T> extends LinearLayout implements View.OnClickListener {

    private static final int MAX_POOL_SIZE = 3;

    private List<LinearLayout> rows = new ArrayList<>();
    private List<LinearLayout> recycledRows = new ArrayList<>(MAX_POOL_SIZE);
    private int selectedIndex;


    public enum Position {
        HEADER, CENTER, FOOTER
    }

    public CategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must run before buildRows, because createRow reads the sizes it computes. Subclass
        // fields set in init must have no initializers, since those run after this constructor and
        // would overwrite them.
        init();
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        recycledRows.clear();

        int rowCount = getRowCount();
        for (int index = 0; index < rowCount; index++) {
            Position pos = Position.CENTER;
            if (index == 0) {
                pos = Position.HEADER;
            } else if (index == rowCount - 1) {
                pos = Position.FOOTER;
            }
            LinearLayout row = createRow(pos);
            rows.add(row);
            addView(row);
        }
        Logger.d("CategoryView",
                "hashCode = " + hashCode());
    }

    private int getIndex(int rowIndex, int columnIndex) {
        // Row-major position: with three columns, row 1 and text cell 2 give 3 * 1 + 2 = 5.
        return getColumnCount() * rowIndex + columnIndex;
    }

    private void bindCells(List<T> dataSets, int rows) {
        int dataSize = dataSets.size();
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            ViewGroup viewGroup = this.rows.get(rowIndex);
            int childCount = viewGroup.getChildCount();
            int index = 0;
            // Only TextView children are counted, so divider views are skipped and index counts
            // text cells rather than all children.
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View view = viewGroup.getChildAt(childIndex);
                if (!(view instanceof TextView)) {
                    continue;
                }
                TextView title = (TextView) view;
                int dataIndex = getIndex(rowIndex, index);
                index++;
                if (dataIndex < dataSize) {
                    title.setTag(dataSets.get(dataIndex));
                    bindView(title, dataSets.get(dataIndex));
                } else {
                    // Cells past the end of the data are cleared and their tag set to null, which
                    // makes onClick ignore them.
                    title.setTag(null);
                    title.setText("");
                    title.setBackgroundResource(R.color.discover_white);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int selectedIndex);
    }

    public void setItemData(List<T> dataSets, int selectedIndex) {
        if (dataSets == null) {
            return;
        }
        this.selectedIndex = selectedIndex;

        int columnCount = getColumnCount();
        int size = dataSets.size();
        // The row count is size / columns rounded up, with a minimum of one. For example, 7 items
        // over 3 columns give 2 plus a remainder of 1, so 3 rows, and 0 items give 1 row.
        int remnantSize = size % columnCount;
        int rowCount = size / columnCount;
        int rowSize = rows.size();
        if (size == 0) {
            // 弹出规则为一行
            rowCount = 1;
        } else if (remnantSize != 0) {
            // 行数自动+1
            rowCount += 1;
        }

        if (rowSize > rowCount) {
            int diffSize = rowSize - rowCount;
            for (int index = 0; index < diffSize; index++) {
                // remove previous view
                LinearLayout removedRow = rows.remove(rows.size() - 2);
                removeView(removedRow);
                // keep the removed row for reuse while the pool has room
                if (recycledRows.size() < MAX_POOL_SIZE) {
                    recycledRows.add(removedRow);
                }
            }
        } else if (rowSize < rowCount) {
            int diffSize = rowCount - rowSize;
            int recyclerCount = recycledRows.size();
            int poolSize = recyclerCount;
            for (int index = 0; index < diffSize; index++) {
                LinearLayout row;
                if (index < poolSize) {
                    // Reuse starts from the end of the pool, and CENTER rows are created once the
                    // pool runs out. Each row goes just before the last row, in both the list and
                    // the child views, so the last row stays at the end.
                    row = recycledRows.remove(--recyclerCount);
                } else {
                    row = createRow(Position.CENTER);
                }
                rows.add(rows.size() - 1, row);
                addView(row, rowSize + index - 1);
            }
        }
        // Reused rows still hold old content, so all rowCount rows are rebound here.
        bindCells(dataSets, rowCount);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View view) {
        // A null tag marks an empty cell. The listener gets the selectedIndex from the last
        // setItemData, and the item can be read from the view's tag.
        if (view.getTag() == null) {
            Logger.d("CategoryView",
                    "abandon click event...");
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, selectedIndex);
        }
    }

    protected abstract void bindView(TextView title, T single);

    protected abstract int getRowCount();

    protected abstract LinearLayout createRow(Position position);

    protected abstract void init();

    protected abstract int getColumnCount();
}
