/*
 * Feeds a RecyclerView with prop items: position 0 is always a flower item, and each later
 * position shows one PropsVo's image and price. The orientation is fixed at construction and
 * decides both which layouts are inflated and whether each item gets a fixed width or a fixed
 * height of one fifth of the screen. The flower item hosts a FlowerView built by its holder.
 * Binding that holder stores the view in flowerView, and resetFlowerView and getFlowerView then
 * use it, so both see only the most recently bound flower view.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PropsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Position 0 maps to TYPE_FLOWER and every other position to TYPE_PROPS; onCreateViewHolder
     * builds a holder only for these two values.
     */
    private final int TYPE_FLOWER = 0;
    private final int TYPE_PROPS = 1;

    private Context context;
    private List<PropsVo> props;
    /**
     * Set by onBindViewHolder to the flower holder's view; stays null until the flower item is
     * first bound, and each rebind replaces it.
     */
    private FlowerView flowerView;
    private boolean vertical = true;
    private int sceneType;
    /**
     * Handed to the FlowerView only during binding, so setting it after the flower item is bound
     * does not reach that view until it is bound again.
     */
    private AddGroupListener addGroupListener;

    DisplayImageOptions imageOptions;

    /**
     * The constructor computes only one of these two sizes, matching vertical; the other stays 0
     * and is never read, because vertical does not change after construction.
     */
    private int itemWidth;
    private int itemHeight;

    public PropsAdapter(Context context, List<PropsVo> props, int sceneType, boolean isVertical)
    {
        this.context = context;
        this.props = props;
        this.vertical = isVertical;
        this.sceneType = sceneType;

        imageOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.live_icon_props_placeholder);

        // If dpToPx turns 12dp into 36px, a 1080px-wide screen gives (1080 - 36) / 5 = 208px per
        // item; integer division drops any remainder.
        if (isVertical)
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context, 12.0F)) / 5;
        else
            itemHeight = (context.getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(context, 12.0F)) / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_FLOWER)
        {
            View view = null;
            if (vertical)
            {
                // Inflating with a null root discards the layout's own root params, so the params
                // set on the next line alone decide the item size.
                view = inflater.inflate(R.layout.live_props_item_flower_vertical, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                view = inflater.inflate(R.layout.live_props_item_flower_horizontal, null);
                // Horizontal items fill the width and take a fixed fifth of the usable screen
                // height.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }

            viewHolder = new FlowerViewHolder(view);
        }
        else if (viewType == TYPE_PROPS)
        {
            View view = null;

            if (vertical)
            {
                view = inflater.inflate(R.layout.live_props_item_vertical, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                view = inflater.inflate(R.layout.live_props_item_horizontal, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }

            viewHolder = new PropsViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (viewHolder instanceof FlowerViewHolder)
        {
            flowerView = ((FlowerViewHolder) viewHolder).flowerView;
            // Asks the current flower count; no count listener stays attached while the list shows.
            flowerView.getPresenter().registerCallbacks();
            flowerView.getPresenter().refreshFlowerInfo();
            flowerView.setOnAddGroupListener(addGroupListener);
        }
        else if (viewHolder instanceof PropsViewHolder)
        {
            // Shift by one because position 0 is the flower item: position 1 shows props.get(0),
            // and the last position shows props.get(props.size() - 1).
            PropsVo obj = props.get(position - 1);

            ((PropsViewHolder) viewHolder).reset();

            ((PropsViewHolder) viewHolder).price.setText(trimDecimal(String.valueOf(obj.getPrice())));

            ImageLoaderHelper.getInstance().displayImage(obj.getImg(), ((PropsViewHolder) viewHolder).image, imageOptions);
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra slot for the flower item, so an empty props list still shows the flower item
        // alone.
        return props.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
            return TYPE_FLOWER;

        return TYPE_PROPS;
    }

    class FlowerViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout container;
        FlowerView flowerView;

        public FlowerViewHolder(View itemView)
        {
            super(itemView);

            // flower_part must be a FrameLayout in both flower layouts, or this cast throws.
            container = (FrameLayout) itemView.findViewById(R.id.flower_part);

            // Each flower holder builds its own FlowerView with the adapter's context and
            // sceneType, the live room's group id.
            flowerView = new FlowerView(context, sceneType);
            container.addView(flowerView);
        }

        public void reset()
        {
        }
    }

    class PropsViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        TextView price;

        public PropsViewHolder(View itemView)
        {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.props_img);
            price = (TextView) itemView.findViewById(R.id.props_price);
        }

        /**
         * Called before each props bind but empty, so the views keep their previous content until
         * the price and image are set below.
         */
        public void reset()
        {
        }
    }

    /**
     * Drops only a trailing ".0": "12.0" becomes "12", while "12.50" and "12" pass through
     * unchanged.
     */
    private String trimDecimal(String decimal)
    {
        if (decimal.endsWith(".0"))
        {
            return decimal.substring(0, decimal.length() - 2);
        }

        return decimal;
    }

    /**
     * Refreshes the most recently bound flower item; does nothing if no flower item has been bound
     * yet.
     */
    public void resetFlowerView()
    {
        if (flowerView != null)
        {
            flowerView.getPresenter().refreshFlowerInfo();
        }
    }

    public void setAddGroupListener(AddGroupListener addGroupListener)
    {
        this.addGroupListener = addGroupListener;
    }

    /**
     * Returns null before the flower item is bound.
     */
    public FlowerView getFlowerView()
    {
        return flowerView;
    }
}
