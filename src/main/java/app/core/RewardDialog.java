/*
 * Shows a list of PropsVo items in a dialog. It can appear as a horizontal bottom sheet or as a
 * vertical panel from the right. initViews inflates the layout and wires clicks, then
 * configureLayout sets the window, layout manager, divider and a new PropsAdapter. Adapter
 * position 0 is the flower, and position p maps to props.get(p - 1). setProps and setFromBottom
 * update the shared props list or rebuild the layout after construction. Selections go to
 * PropsSelectListener, and the adapter receives an AddGroupListener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView;
import com.quavivik.ralnotor.widget.RecycleDivider;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RewardDialog extends Dialog {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private PropsAdapter adapter;
    /**
     * The list instance is never replaced: both the constructor and setProps copy into it. This
     * same list is given to every PropsAdapter that configureLayout creates.
     */
    private List<PropsVo> props = new ArrayList<>();
    private RecycleDivider divider;
    /**
     * When true, the dialog sits at the bottom with a horizontal list and no divider. When false,
     * it sits on the right with a vertical list and a divider.
     */
    private boolean fromBottom = true;
    /**
     * This value is passed only to PropsAdapter.
     */
    private int mode;

    public RewardDialog(@NonNull Context context, List<PropsVo> props, boolean fromBottom,
            int mode) {
        super(context, R.style.live_loading_dialog_style);
        this.context = context;
        this.fromBottom = fromBottom;
        this.mode = mode;
        // A null list leaves props empty instead of failing.
        if (props != null) {
            this.props.addAll(props);
        }

        // context, fromBottom, mode and props must be set before this call, because
        // configureLayout reads all of them. adapterCallback is still null at this point.
        initViews();
    }

    @Override
    public void dismiss() {
        if (adapter != null) {
            // The flower view is reset before the dialog closes. The null check covers the case
            // where no adapter exists.
            adapter.resetFlowerView();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setProps(List<PropsVo> props) {
        // The list is cleared first, so passing null empties it instead of keeping old items.
        this.props.clear();
        if (props != null) {
            this.props.addAll(props);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.live_dialog_props_list, null);
        // On Android, a window feature must be requested before content is added, so this call has
        // to stay before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        recyclerView = contentView.findViewById(R.id.props_list);
        // The divider is created once and added or removed as the orientation changes; here its
        // height is set to 1.
        divider = new RecycleDivider(context.getResources().getDrawable(R.drawable.live_gradient_divider), 1);
        divider.setHeight(1);
        configureLayout();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context) {
            @Override
            protected void onItemClick(View view, int position) {
                // The first item is the flower, the props follow it
                if (position == 0) {
                    if (itemListener != null) {
                        itemListener.onFlowerSelected(adapter.getFlowerView());
                    }
                } else {
                    if (itemListener != null) {
                        PropsVo props = RewardDialog.this.props.get(position - 1);
                        itemListener.onPropsSelected(position - 1, props);
                    }
                }
            }
        });
    }

    /**
     * Tracks whether the divider is on the RecyclerView. This lets repeated setFromBottom calls
     * add it at most once and remove it only when it is present.
     */
    private boolean decorationAttached;

    private void configureLayout() {
        if (fromBottom) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The window attributes are read, changed and written back with setAttributes.
            // Changing them alone would not apply the new size.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            if (decorationAttached) {
                recyclerView.removeItemDecoration(divider);
                decorationAttached = false;
            }
        } else {
            Window window = getWindow();
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(R.style.cc_uikit_popup_window_from_right);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            if (!decorationAttached) {
                recyclerView.addItemDecoration(divider);
                decorationAttached = true;
            }
        }
        // A new adapter is built on every call. A callback passed to setAdapterCallback reaches an
        // adapter only on the next configureLayout, so call setAdapterCallback before
        // setFromBottom.
        adapter = new PropsAdapter(context, props, mode, fromBottom);
        adapter.setAddGroupListener(adapterCallback);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces props with the list from the notify repository and refreshes the adapter. On
     * failure it shows a toast and leaves props unchanged.
     */
    private void loadRewardList() {
        (ServiceLocator.getInstance()).getNotifyRepository().queryProps(new ResultCallback<List<PropsVo>>() {
            @Override
            public void onSuccess(List<PropsVo> data) {
                props.clear();
                props.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer code, String message) {
                ToastUtils.show(context, context.getString(R.string.live_reward_get_list_fail));
            }
        });
    }

    public void setFromBottom(boolean fromBottom) {
        // Reapplies the window gravity, animation, size, orientation and divider, and swaps in a
        // new adapter.
        this.fromBottom = fromBottom;
        configureLayout();
    }

    private AddGroupListener adapterCallback;

    public void setAdapterCallback(AddGroupListener callback) {
        adapterCallback = callback;
    }

    private PropsSelectListener itemListener;

    /**
     * The position passed to onPropsSelected is the index into props. It is one less than the
     * adapter position.
     */
    public interface PropsSelectListener {
        void onPropsSelected(int position, PropsVo props);

        void onFlowerSelected(FlowerView flowerView);
    }

    public void setItemListener(PropsSelectListener itemListener) {
        this.itemListener = itemListener;
    }
}
