/*
 * Shows one business's student assignments as a paged list filtered by submission status, and lets
 * the user open, submit, preview, ignore or delete an assignment. Counts and display type come
 * from the launching intent in onCreate. Each page is fetched through the AssignmentApi in
 * loadData and handed to the base class, which fills the shared items list that the adapter also
 * renders. Item actions arrive through the adapter listener and find their row from the view tag.
 * They then either route to another screen or call the API, after which removeAssignment edits
 * items and the header counts. Picking a filter or receiving a matching zone notification updates
 * the header through updateFilterUi and then calls refresh.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentActionResultVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuAssignmentItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ApiConfigHolder;
import app.core.ArticleEditRouter;
import app.core.AssignmentApi;
import app.core.StuAssignmentListAdapter;
import app.core.ConcurrentPublisher;
import app.core.ConfirmListener;
import io.reactivex.functions.Consumer;
import app.core.DialogHelper;
import app.core.ConfigManager;
import app.core.GroupZoneNotifier;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.RemoteConsumer;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * 全部作业页面
 */

public class AllAssignmentFragment extends AbsAssignmentFragment<StuAssignmentItemVO>
        implements StuAssignmentListAdapter.OnItemActionListener {
    private static final String TAG = "AllAssignmentFragment";
    private static final int PAGE_SIZE = 20; // 分页大小

    private RelativeLayout descContainer;
    private TextView descriptionText;
    private RelativeLayout filterContainer;
    private TextView waitCommitText;
    private View lineView;
    private TextView completelyText;
    private TextView filterText;
    private int statusFilter = 0; // 0, 全部状态；1: 未提交；2: 已提交未点评；3: 已点评
    /**
     * Business id, display type and name come from intent extras in onCreate; the id is sent with
     * every list request and compared against incoming notifications.
     */
    private long businessId;
    private int assignmentType;
    private String businessName;
    /**
     * These counts start from intent extras; removeAssignment and the notification listener then
     * raise or lower them, clamping each decrement at zero.
     */
    private int committedCount; // 已经提交的作业个数
    private int uncommittedCount; // 未提交
    private int commentCount; // 点评的个数
    /**
     * The same list instance is given to the adapter and returned by getDataList, so changes must
     * be made to it in place rather than by assigning a new list.
     */
    private List<StuAssignmentItemVO> items = new ArrayList<>();
    private AssignmentApi remoteApi;
    /**
     * Holds the delete confirmation last shown, so showDeleteDialog can dismiss it before opening
     * another.
     */
    private Dialog dialog;
    /**
     * Registered in onCreate and removed in onDestroy; a notification with make type 2 for this
     * business moves one assignment from uncommitted to committed, redraws the header and reloads
     * the list.
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> zoneNotifyListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onNotify(ZoneNotifyVO o) {
            if (o != null && o.getMakeType() == 2 && businessId == o.getGroupId()) {
                committedCount++;
                uncommittedCount--;
                // Clamps at zero, e.g. an uncommitted count of 0 becomes -1 after the decrement
                // and is reset to 0.
                uncommittedCount = uncommittedCount <= 0 ? 0 : uncommittedCount;
                updateFilterUi(statusFilter);
                refresh();
            }
        }
    };

    public AllAssignmentFragment() {
        // The API client is built in the constructor from the "rating_base_url" config value plus
        // the shared interceptors, so it exists before any load or action call.
        remoteApi = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class,
                ConfigManager.getInstance().getConfig("rating_base_url"),
                ApiConfigHolder.getProvider().getInterceptors());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to defaults: business id 0, assignment type 1 and all three
        // counts 0.
        businessId = getActivity().getIntent().getLongExtra("extra_assignment_business_id", 0L);
        assignmentType = getActivity().getIntent().getIntExtra("extra_assignment_type", 1);
        businessName = getActivity().getIntent().getStringExtra("extra_assignment_business_name");
        committedCount = getActivity().getIntent().getIntExtra("extra_assignment_business_committed_count", 0);
        uncommittedCount = getActivity().getIntent().getIntExtra("extra_assignment_business_uncommitted_count", 0);
        commentCount = getActivity().getIntent().getIntExtra("extra_assignment_business_comment_count", 0);

        // Paired with the removal in onDestroy so the listener is dropped when the fragment is
        // destroyed.
        GroupZoneNotifier.getInstance().addType10Listener(zoneNotifyListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_group_space_fragment_all_stu_assignment;
    }

    @Override
    protected void onViewsReady() {
        descContainer = (RelativeLayout) rootView.findViewById(R.id.rl_assignment_desc_container);
        descriptionText = (TextView) rootView.findViewById(R.id.text_assignment_desc);
        filterContainer = (RelativeLayout) rootView.findViewById(R.id.rl_assignment_filter_container);
        waitCommitText = (TextView) rootView.findViewById(R.id.text_assignment_wait_commit);
        lineView = rootView.findViewById(R.id.view_assignment_line);
        completelyText = (TextView) rootView.findViewById(R.id.text_assignment_completely);
        filterText = (TextView) rootView.findViewById(R.id.text_assignment_filter);

        // Tapping the filter label opens the same status picker as onFilterClick.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initList();
            }
        });

        // Type 1 hides both the description and the filter bar; any other type shows the filter
        // bar with the counts taken from the intent, while the description stays hidden in both
        // cases.
        if (assignmentType == 1) {
            descContainer.setVisibility(View.GONE);
            filterContainer.setVisibility(View.GONE);
        } else {
            descContainer.setVisibility(View.GONE);
            filterContainer.setVisibility(View.VISIBLE);
            setFooterVisibility(View.VISIBLE);
            waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_wait_submit_count, uncommittedCount));
            completelyText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_status_committed_count, committedCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupZoneNotifier.getInstance().removeType10Listener(zoneNotifyListener);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter receives the shared items list, so base-class changes to it show up once the
        // adapter is notified.
        StuAssignmentListAdapter adapter = new StuAssignmentListAdapter(getActivity(), items);
        adapter.setListener(this);
        // The assignment type sets the adapter's display mode.
        adapter.setDisplayMode(assignmentType);
        return adapter;
    }

    @Override
    protected List<StuAssignmentItemVO> getDataList() {
        // The base class reads and fills this same list when pages load.
        return items;
    }

    @Override
    protected void loadData(final long lastId) {
        // Requests one page of up to PAGE_SIZE items for this business under the current
        // statusFilter, starting after lastId; the transformed stream and the activity are both
        // passed to bind.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(remoteApi.listMyTasks(1, businessId, PAGE_SIZE, statusFilter, lastId)) // 请求结果转换内容
                .subscribe(new Consumer<BaseItems<StuAssignmentItemVO>>() {
                    @Override
                    public void accept(BaseItems<StuAssignmentItemVO> baseItems) throws Exception {
                        // Drops results that arrive after the fragment's state is no longer valid,
                        // so no views or lists are touched.
                        if (isStateInvalid()) return;
                        handleLoadSuccess(baseItems.getItems(), baseItems.getNextPage(), baseItems.getTimeline());
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int i, String s) {
                        if (isStateInvalid()) return;
                        handleLoadError(lastId);
                    }
                }), getActivity());
    }

    @Override
    protected boolean shouldShowFooter() {
        // Adds a marker row to items as a side effect before answering; type 0 always appends a
        // type 30 marker and returns true.
        if (assignmentType == 0) {
            StuAssignmentItemVO dataItem = new StuAssignmentItemVO();
            dataItem.setType(30);
            items.add(dataItem);
        } else {
            // For other types no marker is added while more pages remain; once the last page is
            // reached a type 20 marker is appended.
            if (hasMoreData) {
                return false;
            }

            StuAssignmentItemVO dataItem = new StuAssignmentItemVO();
            dataItem.setType(20);
            items.add(dataItem);
        }

        // Both marker types are later recognised by removeAssignment when it decides whether the
        // list is effectively empty.
        return true;
    }

    @Override
    public void onFilterClick(View view) {
        initList();
    }

    @Override
    public void onItemClick5(View view) {
        // Each item action finds its row from the view tag and logs a warning and stops when the
        // index lies outside the items list.
        int position = getPosition(view);
        if (position < 0 || position >= items.size()) {
            Logger.warn(TAG, "position error: " + position);
            return;
        }

        StuAssignmentItemVO dataItem = items.get(position);

        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        router.setSource("my_assignment");
        // Type 3 tasks open the type-3 thread screen and every other type opens the type-2 screen,
        // both keyed by the task id as a string.
        if (dataItem.getType() == 3) {
            router.openType3Thread(getActivity(), String.valueOf(dataItem.getTaskId()));
        } else {
            router.openType2Thread(getActivity(), String.valueOf(dataItem.getTaskId()));
        }
    }

    /**
     * 未提交：忽略；已提交未点评：删除
     */
    @Override
    public void onActionClick(View view) {
        int position = getPosition(view);
        if (position < 0 || position >= items.size()) {
            Logger.warn(TAG, "position error: " + position);
            return;
        }
        StuAssignmentItemVO dataItem = items.get(position);
        // A finishCommentId of 0 marks an unsubmitted task, which is ignored straight away without
        // confirmation; a submitted one is deleted only after the user confirms.
        if (dataItem.getFinishCommentId() == 0) {
            ignoreAssignment(dataItem.getTaskId());
        } else {
            StringBuilder content = new StringBuilder();
            String title = getSafeString(R.string.cc_group_space_delete_prepare);
            content.append(getSafeString(R.string.cc_group_space_delete));
            showDeleteDialog(title, content.toString(), dataItem.getTaskId());
        }
    }

    /**
     * 提交常规作业；提交未点评的可修改作业
     */
    @Override
    public void onCommitClick(View view) {
        int position = getPosition(view);
        if (position < 0 || position >= items.size()) {
            Logger.warn(TAG, "position error: " + position);
            return;
        }
        StuAssignmentItemVO dataItem = items.get(position);
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        // An unsubmitted task (finishCommentId 0) opens the submission screen with the source set;
        // a submitted one opens the comment preview for its finishCommentId, and setSource is not
        // called on that path.
        if (dataItem.getFinishCommentId() == 0) {
            // 进入作业提交页面
            router.setSource("my_assignment");
            if (dataItem.getType() == 3) {
                router.openType3Thread(getActivity(), String.valueOf(dataItem.getTaskId()));
            } else {
                router.openType2Thread(getActivity(), String.valueOf(dataItem.getTaskId()));
            }
        } else {
            // 进入作业提交的预览页面
            if (dataItem.getType() == 3) {
                router.openType3Comment(getActivity(), String.valueOf(dataItem.getTaskId()), String.valueOf(dataItem.getFinishCommentId()), false);
            } else {
                router.openType2Comment(getActivity(), String.valueOf(dataItem.getTaskId()), String.valueOf(dataItem.getFinishCommentId()), false);
            }
        }
    }

    @Override
    public void onBusinessClick(View view) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        // Opens details for the business id read in onCreate, whatever row the tap came from.
        router.openBusinessDetail(getActivity(), businessId);
    }

    private int getPosition(View view) {
        int position = -1;
        // A missing tag fails on unboxing and a non-Integer tag fails on the cast; both are caught
        // and -1 is returned, which each caller rejects as out of range.
        try {
            position = (Integer) view.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    private void showDeleteDialog(String title, String content, final long id) {

        // Any confirmation still on screen is dismissed first, so the dialog field tracks at most
        // one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogHelper.showConfirmDialog(getActivity(),
                title,
                content,
                getSafeString(R.string.cc_group_space_cancel),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // With no network the delete request is not sent and a toast reports the
                        // error.
                        if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
                            ToastUtils.makeText(getSafeContext(), getSafeContext().getString(R.string.logic_network_error), 1).show();
                            return;
                        }
                        deleteAssignment(id);
                    }

                    @Override
                    public void onCancel() {
                        // NOOP
                    }
                });
    }

    /**
     * 忽略作业
     */
    private void ignoreAssignment(final long taskId) {
        // Ignoring posts an empty map as the body; only a successful result removes the row
        // locally, otherwise a toast shows the ignore error, and stream failures show the message
        // passed to onFail.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(remoteApi.ignoreTask(1, taskId, new HashMap<String, Object>()))
                .subscribe(new Consumer<AssignmentActionResultVo>() {
                    @Override
                    public void accept(AssignmentActionResultVo actionResultVo) throws Exception {
                        if (isStateInvalid()) return;
                        if (actionResultVo.isSuccess()) {
                            // success;
                            removeAssignment(taskId);
                        } else {
                            // fail;
                            ToastUtils.showToast(getActivity(), getSafeString(R.string.cc_group_space_assignment_ignore_error));
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int i, String s) {
                        if (isStateInvalid()) return;
                        ToastUtils.showToast(getActivity(), s);
                    }
                }), getActivity());
    }

    /**
     * 删除作业的请求
     */
    private void deleteAssignment(final long taskId) {
        // Deleting follows the same flow as ignoring, with its own error text when the result is
        // not successful.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(remoteApi.deleteMyTask(1, taskId, new HashMap<String, Object>()))
                .subscribe(new Consumer<AssignmentActionResultVo>() {
                    @Override
                    public void accept(AssignmentActionResultVo actionResultVo) throws Exception {
                        if (isStateInvalid()) return;
                        if (actionResultVo.isSuccess()) {
                            // success;
                            removeAssignment(taskId);
                        } else {
                            // fail;
                            ToastUtils.showToast(getActivity(), getSafeString(R.string.cc_group_space_assignment_delete_error));
                        }

                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int i, String s) {
                        if (isStateInvalid()) return;
                        ToastUtils.showToast(getActivity(), s);
                    }
                }), getActivity());
    }

    /**
     * Notifies the removal and then rebinds every row after position, since each of their indices
     * drops by one.
     */
    private void removeItem(int position) {
        items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, items.size() - position);
    }

    private void removeAssignment(long taskId) {
        // The size is read once; this holds because the loop breaks right after the first match,
        // so no index past the shortened list is ever read.
        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            StuAssignmentItemVO item = items.get(i);
            if (item.getTaskId() == taskId) {
                // Clears everything when the list holds one row, or two rows whose second is a
                // type 20 or 30 marker; e.g. items [task, marker 30] has size 2, so removing the
                // task shows the empty state instead of leaving a lone marker.
                if (listSize == 1 || (listSize == 2 && (items.get(1).getType() == 20 || items.get(1).getType() == 30))) {
                    showEmptyStatus();
                    items.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    removeItem(i);
                }

                // 更新头部UI展示
                if (assignmentType == 0) {
                    // Header counts change only for type 0: an unsubmitted item lowers the
                    // uncommitted count, a submitted but unreviewed one (evaluate status 0) lowers
                    // the committed count, and a reviewed one lowers the comment count, each
                    // stopping at zero.
                    if (item.getFinishCommentId() == 0) {
                        uncommittedCount = uncommittedCount == 0 ? 0 : uncommittedCount - 1;
                    } else {
                        if (item.getEvaluateStatus() == 0) {
                            // 已提交未点评
                            committedCount = committedCount == 0 ? 0 : committedCount - 1;
                        } else {
                            // 已提交已点评
                            commentCount = commentCount == 0 ? 0 : commentCount - 1;
                        }
                    }

                    updateFilterUi(statusFilter);
                }
                // Only the first row with a matching task id is removed.
                break;
            }
        }
    }

    /**
     * Returns an empty string instead of reading resources when the fragment's state is invalid,
     * so callers can pass the result straight to views.
     */
    private String getSafeString(int resId) {
        if (isStateInvalid()) {
            return "";
        }
        String ret = "";
        if (isStateInvalid()) {
            return ret;
        } else {
            ret = getActivity().getResources().getString(resId);
            return ret;
        }
    }

    /**
     * Same guard as getSafeString, formatting the resource with a single integer argument.
     */
    private String getSafeFormattedString(int resId, int arg) {
        if (isStateInvalid()) {
            return "";
        }
        String ret = "";
        if (isStateInvalid()) {
            return ret;
        } else {
            ret = getActivity().getResources().getString(resId, arg);
            return ret;
        }
    }

    /**
     * The committed-count text and its divider are always shown or hidden together.
     */
    private void setFooterVisibility(int visibility) {
        completelyText.setVisibility(visibility);
        lineView.setVisibility(visibility);
    }

    /**
     * 更新各个过滤状态的UI显示
     */
    private void updateFilterUi(int status) {
        // 更新悬浮区内容
        if (assignmentType == 0) {
            // For type 0, the "all" filter and any unknown status show both counts; filters 1 to 3
            // hide the second text and divider and reuse the first text for the one count matching
            // the filter, e.g. filter 3 shows the comment count.
            if (status == 0) {
                // 全部
                setFooterVisibility(View.VISIBLE);
                waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_wait_submit_count, uncommittedCount));
                completelyText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_status_committed_count, committedCount));
            } else if (status == 1) {
                // 未提交
                setFooterVisibility(View.GONE);
                waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_wait_submit_count, uncommittedCount));

            } else if (status == 2) {
                // 已经提交
                setFooterVisibility(View.GONE);
                waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_status_committed_count, committedCount));
            } else if (status == 3) {
                // 已经点评
                setFooterVisibility(View.GONE);
                waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_status_commented_count, commentCount));
            } else {
                setFooterVisibility(View.VISIBLE);
                waitCommitText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_wait_submit_count, uncommittedCount));
                completelyText.setText(getSafeFormattedString(R.string.cc_group_space_assignment_status_committed_count, committedCount));
            }
        }

        // 更新filter
        if (status == 0) {
            // The label mirrors the chosen filter, and any value outside 0 to 3 is labelled as
            // "all".
            filterText.setText(getSafeString(R.string.cc_group_space_assignment_status_all));
        } else if (status == 1) {
            filterText.setText(getSafeString(R.string.cc_group_space_assignment_status_uncommitted));
        } else if (status == 2) {
            filterText.setText(getSafeString(R.string.cc_group_space_assignment_status_committed));
        } else if (status == 3) {
            filterText.setText(getSafeString(R.string.cc_group_space_assignment_status_commented));
        } else {
            filterText.setText(getSafeString(R.string.cc_group_space_assignment_status_all));
        }
    }

    protected void initList() {
        // Options are the four status labels in filter order plus a cancel entry; the tapped text
        // is matched back to a filter value by string equality.
        final List<String> options = new ArrayList<>();
        final String allText = getSafeString(R.string.cc_group_space_assignment_status_all);
        final String uncommittedText = getSafeString(R.string.cc_group_space_assignment_status_uncommitted);
        final String committedText = getSafeString(R.string.cc_group_space_assignment_status_committed);
        final String commentedText = getSafeString(R.string.cc_group_space_assignment_status_commented);

        options.add(allText);
        options.add(uncommittedText);
        options.add(committedText);
        options.add(commentedText);
        // Picking cancel matches none of the four labels, so statusFilter keeps its value, yet the
        // header update and refresh below still run.
        options.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(getActivity())
                .setItems((String[]) options.toArray(new String[options.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String selected = options.get(position);
                        if (selected.equals(allText)) {
                            statusFilter = 0;
                        } else if (selected.equals(uncommittedText)) {
                            statusFilter = 1;
                        } else if (selected.equals(committedText)) {
                            statusFilter = 2;
                        } else if (selected.equals(commentedText)) {
                            statusFilter = 3;
                        }
                        // Updates the header first and then reloads the list, whose next request
                        // sends the new statusFilter to the server.
                        updateFilterUi(statusFilter);
                        refresh();
                    }
                });
        builder.build().show();
    }
}
