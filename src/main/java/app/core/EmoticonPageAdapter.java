/*
 * Base grid adapter for one emoticon page. The constructor copies the page's emoticons, pads the
 * list with null slots and places the delete slot according to the page's delete-button status,
 * then on the first page prepends a null setting slot at index 0. getView recycles a holder and
 * reattaches click handling that maps a position to DELETE, SETTING or EMOTICON. It leaves drawing
 * to an optional EmoticonItemBinder and sizes each row between minHeight and maxHeight from the
 * parent's measured height. Subclasses reuse items, deleteIndex and the sizing fields.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonAdapterItemType;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType;

import java.util.ArrayList;
import java.util.Collection;

public class EmoticonPageAdapter<T> extends BaseAdapter {
    /**
     * Holds real emoticons plus null slots for padding, the delete button and the first page's
     * setting button.
     */
    protected ArrayList<T> items = new ArrayList<>();

    protected Context context;
    protected LayoutInflater inflater;
    protected EmoticonPageEntity pageEntity;
    protected EmoticonItemClickListener clickListener;

    protected final int columns = 2;
    //每一行的高度是宽度的几倍
    protected double heightRatio = 2;
    //删除Button的下标
    protected int deleteIndex = -1;
    //每一个Item的默认大小
    protected int itemSize;
    /**
     * Dimension read at construction, kept to detect whether itemSize was later changed by a
     * subclass or setItemSize.
     */
    protected final int defaultItemSize;

    /**
     * Zero means not yet set; resizeItem fills them in on first use.
     */
    protected int maxHeight;
    protected int minHeight;

    protected EmoticonItemBinder itemListener;

    public EmoticonPageAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonItemClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.pageEntity = pageEntity;
        this.clickListener = clickListener;
        itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_default);
        defaultItemSize = itemSize;
        // If the emoticons cannot be copied, for example when the page returns null, the error is
        // printed and the page is built from padding only.
        try {
            items.addAll((Collection<T>) pageEntity.getEmoticons());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: padding and deleteIndex are settled first, then the leading slot shifts
        // everything by one.
        applyDelButtonStatus(pageEntity);
        addLeadingPlaceholder(pageEntity);
    }

    private void applyDelButtonStatus(EmoticonPageEntity pageEntity) {
        EmoticonPageEntity.DelBtnStatus status = pageEntity.getDelBtnStatus();
        // Example with 2 lines of 4 and 5 emoticons: GONE pads to 8 with no delete slot; FOLLOW
        // appends one slot right after them, deleteIndex 5; LAST pads to 8 and uses the last slot,
        // deleteIndex 7. Any other status leaves deleteIndex at -1.
        if (EmoticonPageEntity.DelBtnStatus.GONE.equals(status)) {
            int size = pageEntity.getLine() * pageEntity.getRow();
            while (getCount() < size) {
                items.add(null);
            }
        } else if (EmoticonPageEntity.DelBtnStatus.FOLLOW.equals(status)) {
            deleteIndex = getCount();
            items.add(null);
        } else if (EmoticonPageEntity.DelBtnStatus.LAST.equals(status)) {
            int size = pageEntity.getLine() * pageEntity.getRow();
            while (getCount() < size) {
                items.add(null);
            }
            deleteIndex = getCount() - 1;
        }
    }

    private void addLeadingPlaceholder(EmoticonPageEntity pageEntity) {
        // On the first page index 0 becomes the setting slot, so in the LAST example the delete
        // slot moves from 7 to 8; -1 stays -1.
        if (pageEntity.isFirstPage()) {
            items.add(0, null);
            if (deleteIndex >= 0) {
                deleteIndex++;
            }
        }
    }

    /**
     * Real items are always enabled; a null slot is enabled only as the delete or setting slot, so
     * padding cells stay inert.
     */
    protected boolean isEnabledPosition(int position) {
        Object item = getItem(position);
        if (item == null) {
            return position == deleteIndex || (pageEntity.isFirstPage() && position == 0);
        }
        return true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.cc_emoticon_item_emoticon, null);
            holder.itemView = convertView;
            holder.container = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Rebuilt on each bind so a recycled view reports its current position; delete is checked
        // before setting.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    EmoticonClickActionType actionType = EmoticonClickActionType.EMOTICON;
                    if (position == deleteIndex) {
                        actionType = EmoticonClickActionType.DELETE;
                    } else if (pageEntity.isFirstPage() && position == 0) {
                        actionType = EmoticonClickActionType.SETTING;
                    }
                    clickListener.onEmoticonClick(items.get(position), actionType);
                }
            }
        });

        // A disabled view delivers no clicks, which blocks padding cells.
        holder.itemView.setEnabled(isEnabledPosition(position));
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        bindItemView(position, parent, holder);
        resizeItem(holder, parent);
        return convertView;
    }

    protected void bindItemView(final int position, ViewGroup parent, final ItemHolder holder) {
        // The binder gets the slot type along with the item, which is null for delete and setting
        // slots.
        if (itemListener != null) {
            EmoticonAdapterItemType is = EmoticonAdapterItemType.EMOTICON;
            if (position == deleteIndex) {
                is = EmoticonAdapterItemType.DELETE;
            } else if (pageEntity.isFirstPage() && position == 0) {
                is = EmoticonAdapterItemType.SETTING;
            }
            itemListener.onBindItem(position, parent, holder, items.get(position), is);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    protected boolean isDeleteItem(int position) {
        return position == deleteIndex;
    }

    protected boolean isSettingItem(int position) {
        return pageEntity.isFirstPage() && position == 0;
    }

    protected void resizeItem(ItemHolder holder, ViewGroup parent) {
        // Example with itemSize 100 and ratio 2: max 200, min 100; a parent measured at 500 px
        // with 2 lines gives 250, clamped to 200. After the first call the bounds stay fixed, so
        // later setHeightRatio or setItemSize calls don't change them unless setMaxHeight(0) or
        // setMinHeight(0) forces a recompute.
        if (defaultItemSize != itemSize) {
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
        }

        maxHeight = (maxHeight != 0) ? maxHeight : (int) (itemSize * heightRatio);
        minHeight = (minHeight != 0) ? minHeight : itemSize;

        View parentView = (View) parent.getParent();
        int height = parentView.getMeasuredHeight() / pageEntity.getLine();
        height = Math.min(height, maxHeight);
        height = Math.max(height, minHeight);
        holder.container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Used by bindItemView from the next getView onward.
     */
    public void setItemListener(EmoticonItemBinder itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 行高占列宽的倍数
     *
     * @param heightRatio
     */
    public void setHeightRatio(double heightRatio) {
        this.heightRatio = heightRatio;
    }

    /**
     * 设置最大行高
     *
     * @param maxHeight
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * 设置最小行高
     *
     * @param minHeight
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * 设置每一个元素(图片大小)
     *
     * @param itemSize
     */
    public void setItemSize(int itemSize) {
        // Takes effect on the next getView; any value other than the default dimension also forces
        // the image height to it.
        this.itemSize = itemSize;
    }

    /**
     * 设置删除按钮的index
     *
     * @param deleteIndex
     */
    public void setDeleteIndex(int deleteIndex) {
        // Replaces the computed slot; positions here already include the first page's leading
        // slot.
        this.deleteIndex = deleteIndex;
    }

    public static class ItemHolder {
        public View itemView;
        public LinearLayout container;
        public ImageView image;
    }
}
