package com.quavivik.ralnotor.weike.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupListVo;
import com.quavivik.ralnotor.weike.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CourseApi;
import app.core.ExecutorManager;
import app.core.GroupInfo2;
import app.core.ImageViewExtKt2;
import app.core.RetrofitServiceFactory;
import app.core.RxSchedulers;
import app.core.SingleResponseMapper;
import io.reactivex.functions.Consumer;

/**
 * 我的群组列表对话框: the groups of the logged-in user (CourseApi.getUserGroups), shown as a sheet at the bottom; a
 * group tapped is handed to the listener and the dialog closes. The listener also hears how many groups there are.
 */
public class GroupListDialog extends Dialog {

    /** The groups asked for at once. */
    private static final int pageSize = 50;

    private final List<GroupInfo2> groups = new ArrayList<>();

    private OnGroupListListener listener;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public GroupListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cc_weike_dialog_group_list);
        RecyclerView list = findViewById(R.id.group_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cc_weike_item_group_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final GroupInfo2 group = groups.get(position);
                ImageViewExtKt2.displayAvatarImage((ImageView) holder.itemView.findViewById(R.id.group_avatar), group.getAvatar());
                ((TextView) holder.itemView.findViewById(R.id.group_name)).setText(group.getName());
                ((TextView) holder.itemView.findViewById(R.id.group_id)).setText(
                        getContext().getString(R.string.cc_weike_group_id_format, group.getGroupId()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGroupSelected(group);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        list.setAdapter(adapter);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnGroupListListener(OnGroupListListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the user's groups; the count is reported once they are in (a failed load reports none).
     */
    public void load() {
        RetrofitServiceFactory.createAuthenticatedService(CourseApi.class)
                .getUserGroups(AccountLoginManager.getInstance().getUserId(), 1, pageSize)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<GroupListVo>())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<GroupListVo>() {
                    @Override
                    public void accept(GroupListVo vo) throws Exception {
                        groups.clear();
                        if (vo.getItems() != null) {
                            groups.addAll(vo.getItems());
                        }
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onGroupCountChanged(groups.size());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public interface OnGroupListListener {
        void onGroupSelected(GroupInfo2 userGroupVo);

        void onGroupCountChanged(int count);
    }
}
