/*
 * Backs a list view of public accounts, with one row per entry of the list given to the
 * constructor. Each row shows a circle-cropped avatar, a name and an intro. Rows are recycled: the
 * first inflation stores a holder of the three child views as the view tag, and later calls reuse
 * it.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.ralnotor.model.search.PublicAccountVo;
import com.quavivik.ralnotor.search.R;

import java.util.List;

public class PublicAccountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PublicAccountVo> accounts;

    public PublicAccountAdapter(Context context, List<PublicAccountVo> accounts) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // The list is held as given, so a null list makes this throw a NullPointerException, and
        // later changes to it change the row count.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublicAccountViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children looked up once.
        if (convertView == null) {
            holder = new PublicAccountViewHolder();
            convertView = inflater.inflate(R.layout.cc_search_public_account_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_public_account_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_public_account_name);
            holder.introView = (TextView) convertView.findViewById(R.id.tv_public_account_intro);
            convertView.setTag(holder);
        } else {
            holder = (PublicAccountViewHolder) convertView.getTag();
        }
        PublicAccountVo account = accounts.get(position);
        // Glide clears any earlier request on the same ImageView target, so a recycled row will
        // not later show a previous account's avatar.
        Glide.with(context)
                .load(account.getAvatar())
                .apply(new RequestOptions().circleCrop())
                .into(holder.avatarView);
        holder.nameView.setText(account.getName());
        holder.introView.setText(account.getIntro());
        return convertView;
    }

    static class PublicAccountViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView introView;

        private PublicAccountViewHolder() {
        }
    }
}
