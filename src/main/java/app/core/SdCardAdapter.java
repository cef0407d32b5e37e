/*
 * Fills a list of storage locations, one row per SDCardVO, showing name, icon, free and total
 * capacity, a used-space bar, a selection mark and a divider. getView reuses recycled rows through
 * a view holder stored as the row's tag. getItem returns null and getItemId returns 0, so callers
 * read entries from the list by position.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.common.model.SDCardVO;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 位置选择
 */
public class SdCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference, not copied; getCount and getView read the caller's list directly.
     */
    private List<SDCardVO> sdCards;

    public SdCardAdapter(Context context, List<SDCardVO> sdCards) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.sdCards = sdCards;
    }

    @Override
    public int getCount() {
      return sdCards.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SdCardViewHolder holder;
        // A new row is inflated and its child views cached in the holder; the else branch assumes
        // every recycled row carries such a holder as its tag.
        if (convertView == null) {
            holder = new SdCardViewHolder();
            convertView = inflater.inflate(R.layout.location_item, parent, false);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.setting_image_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.setting_text_phone);
            holder.capacityText = (TextView) convertView.findViewById(R.id.setting_text_capacity_phone);
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.setting_image_selected_phone);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_phone);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (SdCardViewHolder) convertView.getTag();
        }
        SDCardVO sdCard = sdCards.get(position);
        holder.nameText.setText(sdCard.getName());
        // A name equal to the setting_location_1 string shows the phone drawable; any other name,
        // including null, shows the sim drawable.
        if (context.getString(R.string.setting_location_1).equals(sdCard.getName())) {
            holder.iconImage.setImageResource(R.drawable.phone);
        } else {
            holder.iconImage.setImageResource(R.drawable.sim);
        }
        String free = FileSizeFormatter.formatFileSize(sdCard.getFreeSize());
        String total = FileSizeFormatter.formatFileSize(sdCard.getTotalSize());
        holder.capacityText.setText(context.getString(R.string.setting_location_capacity, free, total));
        if (sdCards.get(position).isSelected()) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }
        // Used share in percent, truncated toward zero: total 64 and free 16 gives 100 * 48 / 64 =
        // 75. A total of zero or less shows a full bar of 100 and avoids dividing by zero.
        int progress = (int) (sdCard.getTotalSize() > 0 ? 100 * (sdCard.getTotalSize() - sdCard.getFreeSize()) / sdCard.getTotalSize() : 100);
        holder.progressBar.setProgress(progress);

        // Only the last row hides its divider.
        if (sdCards.size() - 1 == position) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Formats a Number with one decimal place, so 3.14159 becomes "3.1"; a non-number makes
     * DecimalFormat throw IllegalArgumentException.
     */
    private String formatSize(Object mSize) {
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(mSize);
    }

    class SdCardViewHolder {
        TextView nameText;
        TextView capacityText;
        ImageView selectedImage;
        ImageView iconImage;
        ProgressBar progressBar;
        View divider;
    }
}
