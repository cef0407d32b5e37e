/*
 * Shows fission templates as a recycler list with at most one selected row. setTemplates swaps in
 * a new list and redraws everything. Each row loads its icon through ImageLoaderHelper with a
 * default placeholder and labels itself with its 1-based position. The selected icon and
 * background mark the row whose position equals selectedIndex, and setSelectedIndex redraws only
 * the old and new rows.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FissionTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FissionTemplateVo> templates;
    /**
     * -1 means nothing is selected, and getTemplate(-1) then returns null.
     */
    private int selectedIndex = -1;
    private DisplayImageOptions displayOptions;

    public FissionTemplateAdapter() {
        // Built once with the default template drawable and reused for every row's image load.
        displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.fission_template_default_image);
    }

    public void setTemplates(List<FissionTemplateVo> templates) {
        this.templates = templates;
        this.notifyDataSetChanged();
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fission_choose_style, parent, false);
        return new FissionTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FissionTemplateViewHolder) {
            ((FissionTemplateViewHolder) holder).reset();

            FissionTemplateVo template = templates.get(position);
            // The image load is asynchronous through the loader, and the placeholder comes from
            // displayOptions.
            ImageLoaderHelper.getInstance().displayImage(template.getIconImgUrl(), ((FissionTemplateViewHolder) holder).thumbnail, displayOptions);

            ((FissionTemplateViewHolder) holder).selectedIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            ((FissionTemplateViewHolder) holder).containerView.setBackgroundResource(
                    selectedIndex == position ? R.drawable.fission_template_bg_selected : R.drawable.fission_template_bg_unselected);

            ((FissionTemplateViewHolder) holder).nameText.setText(String.valueOf(position + 1));
        }
    }

    @Override
    public int getItemCount() {
        // Before setTemplates the list is null, so a count of 0 keeps onBindViewHolder from
        // reading it.
        if (templates == null) {
            return 0;
        }
        return templates.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        // Only the previous and new rows are rebound, so moving from 2 to 5 redraws rows 2 and 5.
        // The non-null payload still reaches the two-argument onBindViewHolder through the
        // adapter's default three-argument version.
        notifyItemChanged(lastSelectedIndex, true);
        notifyItemChanged(this.selectedIndex, true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public FissionTemplateVo getTemplate(int position) {
        // Returns null for a negative or too-large position, and also when no list has been set,
        // because getItemCount is then 0.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return templates.get(position);
    }

    static class FissionTemplateViewHolder extends RecyclerView.ViewHolder {
        View containerView;
        ImageView thumbnail;
        View selectedIcon;
        TextView nameText;

        public FissionTemplateViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.templateItemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            selectedIcon = itemView.findViewById(R.id.icon_selected);
            nameText = (TextView) itemView.findViewById(R.id.templateName);
        }

        /**
         * Only the icon needs resetting, because onBindViewHolder sets the background on every
         * bind.
         */
        void reset() {
            selectedIcon.setVisibility(View.GONE);
        }
    }
}
