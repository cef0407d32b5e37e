/*
 * Feeds a list of image folders into an Android list view, one row per folder showing its name,
 * image count and cover image, with a check icon on the selected row. Folder data arrives through
 * the constructor or updateFolders, and the selection through setCurrentPosition. Both refresh
 * paths end in notifyDataSetChanged, so the list redraws through getView. Row views are recycled,
 * and each one carries its ViewHolder in its tag.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseAdapter {
    private Activity activity ;
    private List<ImageFolder> folders ;
    private ImagePicker2 imagePicker ;
    private int screenWidth ;
    private LayoutInflater inflater ;
    /**
     * Index of the selected row; it starts at the first folder.
     */
    private int currentPosition = 0 ;

    public FolderListAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity ;
        // Null or empty input is replaced by a fresh list, so getCount never meets null.
        if (null != folders && folders.size() > 0) {
            this.folders = folders ;
        } else {
            this.folders = new ArrayList<>() ;
        }

        imagePicker = ImagePicker2.getInstance() ;
        screenWidth = ScreenUtils.getScreenWidth(activity) ;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) ;
    }

    public void updateFolders(List<ImageFolder> folders) {
        if (null != folders && folders.size() > 0) {
            this.folders = folders ;
        } else {
            // Null or empty input empties the held list in place. A non-empty list is kept by
            // reference, so the list emptied here may be one the caller passed in.
            this.folders.clear() ;
        }

        notifyDataSetChanged() ;
    }


    @Override
    public int getCount() {
        return folders.size();
    }

    public ImageFolder getFolder(int position) {
        return folders.get(position) ;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they shift whenever the folder list changes.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_folder_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row already holds the ViewHolder that its constructor stored in the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder folder = getFolder(position) ;
        holder.folderName.setText(folder.name) ;
        holder.imageCount.setText(activity.getString(R.string.folder_image_count, folder.images.size()));
        imagePicker.getImageLoader().displayImage(activity, folder.cover.path, holder.coverImage, screenWidth, screenWidth);
        // Both branches set visibility because a recycled row keeps whatever state its last folder
        // left.
        if (currentPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // Only the last row hides its divider; with 3 folders, only position 2 does.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView ;
    }

    public void setCurrentPosition(int currentPosition) {
        // Reselecting the same index returns early and skips a needless redraw.
        if (this.currentPosition == currentPosition) return ;
        this.currentPosition = currentPosition ;
        notifyDataSetChanged() ;
    }

    public int getCurrentPosition() {
        return currentPosition ;
    }

    class ViewHolder {
        ImageView coverImage  ;
        TextView folderName ;
        TextView imageCount ;
        ImageView checkIcon ;
        View divider;

        public ViewHolder(View view) {
            coverImage = view.findViewById(R.id.iv_cover) ;
            folderName = view.findViewById(R.id.tv_folder_name) ;
            imageCount = view.findViewById(R.id.tv_image_count) ;
            checkIcon = view.findViewById(R.id.iv_folder_check) ;
            divider = view.findViewById(R.id.divider) ;
            // Style options are optional; without them the check icon keeps its layout drawable.
            if (ImagePicker2.getInstance().getStyleOptions() != null) {
                checkIcon.setImageResource(ImagePicker2.getInstance().getStyleOptions().getCameraIconRes());
            }
            // getView reads this tag back when the row is reused.
            view.setTag(this);
        }
    }


}
