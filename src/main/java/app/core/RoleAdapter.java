/*
 * RecyclerView adapter that shows one row per RoleVo, with background, image, name text and name
 * color taken from the role's resource ids. onCreateViewHolder and the bind methods delegate to
 * public helpers that work on RoleViewHolder. A click on a row reports its view and bound position
 * to the optional RoleClickListener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.interestgudie.R;
import com.quavivik.ralnotor.interestgudie.RoleVo;

import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, and clicks are then ignored.
     */
    private RoleClickListener listener = null;

    private List<RoleVo> roles;

    public RoleAdapter(Context context, RoleClickListener listener, List<RoleVo> roles) {
        this.context = context;
        this.roles = roles;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }



    @Override
    public int getItemCount() {
        // A null role list is shown as zero rows.
        return roles != null ? roles.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createRoleViewHolder builds every holder this adapter creates.
        bindRole((RoleViewHolder) holder, i);
    }

    /**
     * The payload variant delegates to the parent, which calls the two-argument bind, so every
     * update with payloads still rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List payloads) {
        bindRoleWithPayloads((RoleViewHolder) holder, i, payloads);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, because every row uses the same layout.
        return createRoleViewHolder(viewGroup, i);

    }

    public RoleViewHolder createRoleViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so layout params are created, and attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.interest_role_item, viewGroup, false);
        return new RoleViewHolder(itemView);
    }

    /**
     * The position is captured when the row is bound, so a click reports that position until the
     * row is bound again.
     */
    public void bindRole(RoleViewHolder vh, final int position) {
        RoleVo roleVo = roles.get(position);

        vh.background.setBackgroundResource(roleVo.getBgDrawableId());
        vh.image.setImageResource(roleVo.getDrawableId());
        vh.nameText.setText(roleVo.getName());
        // getNameTextColor holds a color resource id that is resolved to a color value here.
        vh.nameText.setTextColor(context.getResources().getColor(roleVo.getNameTextColor()));

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoleClick(v, position);
                }
            }
        });
    }

    public void bindRoleWithPayloads(RoleViewHolder vh, int i, List<Object> payloads) {
        super.onBindViewHolder(vh, i, payloads);
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout background;
        ImageView image;
        TextView nameText;

        public RoleViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every rebind.
            this.background = (LinearLayout) itemView.findViewById(R.id.interest_gudie_role_item_img_bg);
            this.image = (ImageView) itemView.findViewById(R.id.interest_gudie_role_item_img);
            this.nameText = (TextView) itemView.findViewById(R.id.interest_gudie_role_item_role_name);

        }
    }


    public interface RoleClickListener {
        void onRoleClick(View v, int position);
    }

}
