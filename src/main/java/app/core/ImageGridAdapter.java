/*
 * Grid adapter that shows image thumbnails in square cells, three per row, and lets the user tap
 * cells to select or deselect images. The selection list is passed in by the caller and changed in
 * place. Each change is reported to the hosting Context as an OnSelectionChangedListener, and a
 * tap that would go over maxCount shows a toast. Images are matched by originPath, not by object
 * identity, so equal paths count as the same image.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.framework.adapter.BaseGridAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的适配器
 */
public class ImageGridAdapter extends BaseGridAdapter {
    private Context context;
    private int maxCount; //最多允许选择的图片数    
    private List<ImageItem> items; //当前需要显示的图片数据 
    private OnSelectionChangedListener listener;
    private ArrayList<ImageItem> selectedItems;

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    @Override
    protected void onBindItemView(View convertView, Object item, int position, ViewGroup parent) {
        bindImageView(convertView, (ImageItem) item, position, parent);
    }

    public ImageGridAdapter(Context context, List<ImageItem> myphoto, ArrayList<ImageItem> tempSelectBitmap, int maxCount) {
        super(context, myphoto);
        this.context = context;
        this.items = myphoto;
        this.selectedItems = tempSelectBitmap;
        // The constructor requires the context to implement OnSelectionChangedListener; any other
        // context fails here with a ClassCastException.
        this.listener = (OnSelectionChangedListener) context;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ImageItem getImageItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        items = list;
        notifyDataSetChanged();
    }

    @Override
    protected View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View convertView = inflater.inflate(R.layout.image_selector_item_select_photo_gridview, null);
        // Each cell is a third of the screen width after an 8dp gutter. If dpToPx gives 24 for 8dp
        // on a 1080-pixel screen, the cells are (1080-24)/3 = 352 pixels square.
        int size = (ScreenUtils.getScreenSize(context).x - ScreenUtils.dpToPx(context, 8.0F)) / 3;
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        holder.imageView = (RoundedImageView) convertView.findViewById(R.id.image_view);
        holder.checkedImageView = (ImageView) convertView.findViewById(R.id.checked_image_view);
        holder.checkedImageView.setImageResource(ImageSelectorHelper.getInstance().getCheckIcon());
        convertView.setTag(holder);
        return convertView;
    }

    protected void bindImageView(View convertView, final ImageItem item, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        if (items == null || items.size() <= position) {
            holder.imageView.setImageResource(R.drawable.image_selector_ic_launcher);
        } else {
            holder.imageView.setTag(item.originPath);
            try {
                final String filePath =
                        TextUtils.isEmpty(item.thumbnailPath) ? "file://" + item.originPath :
                        "file://" + item.thumbnailPath;
                HJImageLoader.displayImage(filePath, holder.imageView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // The check mark shows selection by originPath, so a recycled cell is reset to match the
        // item it now shows.
        holder.checkedImageView.setVisibility(indexOfItem(selectedItems, item) >= 0 ?
                View.VISIBLE : View.GONE);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleSelection(item)) {
                    // The mark flips its current visibility instead of checking the list again.
                    // This relies on it having been set from the selection when the cell was
                    // bound.
                    holder.checkedImageView.setVisibility(holder.checkedImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    listener.onSelectionChanged(selectedItems);
                } else {
                    ToastUtils.show(context, context.getString(
                            R.string.image_selector_can_not_select_photos_tip, maxCount));
                }
            }
        });
    }

    /**
     * This returns false only when adding an item while maxCount items are already selected;
     * removing always works. With maxCount 3 and three picks, tapping a new image fails and
     * tapping a picked one removes it.
     */
    private boolean toggleSelection(ImageItem item) {
        int index = indexOfItem(selectedItems, item);
        if (index < 0) {
            if (selectedItems.size() >= maxCount) {
                return false;
            }
            selectedItems.add(item);
        } else {
            selectedItems.remove(index);
        }
        return true;
    }

    private int indexOfItem(ArrayList<ImageItem> list, ImageItem item) {
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals treats two null paths as equal, so items with no originPath all
            // match the first one of them.
            if (TextUtils.equals(list.get(i).originPath, item.originPath)) {
                return i;
            }
        }
        return -1;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<ImageItem> selectedItems);
    }

    class ViewHolder {
        RoundedImageView imageView;
        ImageView checkedImageView;
    }

}
