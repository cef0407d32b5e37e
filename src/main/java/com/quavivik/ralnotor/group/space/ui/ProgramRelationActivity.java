/*
 * Shows a paged, pull-to-refresh list of a group's programs fetched through GroupApi and hands the
 * tapped one back to the calling activity as a result. onCreate passes its arguments and a join
 * point to PermissionAspect, and onCreateAdvice holds the setup: it reads groupId and videoId from
 * the intent, sets the layout through FingerRootViewAspect, wires views and listeners, builds the
 * footer and adapter, then issues the first load. Every load threads one RequestStatus through
 * showLoadingState, the network callback and hideLoadingState, while pageOffset and the shared
 * programs list carry paging state between calls. Failures and empty results replace the list with
 * a CustomTipView whose tag records which retry action applies.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.List;

import app.core.ActivityTransitions;
import app.core.DensityUtils;
import app.core.GroupApi;
import app.core.CollectionUtils;
import app.core.NumberFormatUtils;
import app.core.PermissionAspect;
import app.core.ProgramRelationArgsTask;
import app.core.ProgramRelationBundleTask;
import app.core.RemoteServiceCallback;
import app.core.TimeFormatter;
import app.core.ValueConverter;

@Deprecated
public class ProgramRelationActivity extends AbstractActivity implements View.OnClickListener,
        CustomTipView.CustomTipViewCallback,
        OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
    /**
     * Result code set when a row is picked; the chosen GroupProgramVO travels in the result intent
     * under EXTRA_PROGRAM.
     */
    public static final int RESULT_PROGRAM_SELECTED = 1000;

    public static final String EXTRA_PROGRAM = "key_program";

    private ImageView backView;
    private LoadMoreRecyclerView recyclerView;
    private View loadingView;
    private SwipeRefreshLayout refreshLayout;
    private CustomTipView tipView;
    private ProgramAdapter adapter;
    /**
     * Shared by the activity and the adapter through setDataList; replaced on NORMAL and REFRESH
     * loads, appended to on LOAD_MORE, and indexed by adapter positions in onItemClick.
     */
    private List<GroupProgramVO> programs;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingBar;
    private ImageView noMoreView;
    private View retryView;

    private LinearLayoutManager layoutManager;
    private LinearLayout footerView;
    /**
     * Both ids fall back to -1 when the intent lacks the extra.
     */
    private long groupId;
    /**
     * Preselected video; bindView compares each row's videoId against it to pick the selected
     * radio background.
     */
    private long videoId;

    /**
     * Page size requested from the server, and also the item count below which bindView hides the
     * footer.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Advanced by PAGE_SIZE after each non-empty response and reset to 0 before a refresh or a
     * network-error retry; after two successful pages it is 40.
     */
    private int pageOffset = 0;

    /**
     * @param groupId 小组ID
     * @param videoId 当前选中ID
     */
    public static void start(Context context, long groupId, long videoId, int requestCode) {
        // The extra keys here must match the getLongExtra keys read in onCreateAdvice.
        Intent intent = new Intent(context, ProgramRelationActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("videoId", videoId);
        // Only an Activity can receive a result, so with any other Context the method does
        // nothing.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // No setup happens directly here; the activity, the bundle and a join point built from
            // onCreateJoinPoint are packed into a ProgramRelationBundleTask and given to
            // PermissionAspect.
            PermissionAspect.getInstance().onActivityCreate(new ProgramRelationBundleTask(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave onCreate unchanged even though
            // onCreate declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the static join point descriptions for the setContentView call and the onCreate
     * execution, recording each signature as strings; the static block below runs it before any
     * instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ProgramRelationActivity.java", ProgramRelationActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity", "int", "layoutResID", "", "void"), 100);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 97);
    }

    /**
     * Gives the static onCreateAdvice a way to reach super.onCreate, which a static method cannot
     * call itself.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: super.onCreate runs first, the layout must be set before initViews looks up
     * views, initFooter needs recyclerView from initViews, and loadPrograms comes last because it
     * touches loadingView, the footer and the adapter.
     */
    public static final void onCreateAdvice(ProgramRelationActivity programRelationActivity, Bundle savedInstanceState, JoinPoint thisJoinPoint) throws Throwable {
        programRelationActivity.superOnCreate(savedInstanceState);
        programRelationActivity.groupId = programRelationActivity.getIntent().getLongExtra("groupId", -1L);
        programRelationActivity.videoId = programRelationActivity.getIntent().getLongExtra("videoId", -1L);
        int layout = R.layout.cc_comment_program_relation;
        // Instead of calling setContentView directly, the boxed layout id and a join point are
        // wrapped in a ProgramRelationArgsTask for FingerRootViewAspect.
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new ProgramRelationArgsTask(new Object[]{programRelationActivity, programRelationActivity, ValueConverter.boxInt(layout), Factory.makeJP(setContentViewJoinPoint, programRelationActivity, programRelationActivity, ValueConverter.boxInt(layout))}).linkClosureAndJoinPoint(4112));
        programRelationActivity.initViews();
        programRelationActivity.bindListeners();
        programRelationActivity.initFooter();
        programRelationActivity.loadPrograms(RequestStatus.NORMAL);
    }

    /**
     * Sets the layout on the second activity argument.
     */
    public static final void setContentViewAdvice(ProgramRelationActivity programRelationActivity, ProgramRelationActivity programRelationActivity1, int identifier, JoinPoint thisJoinPoint) {
        programRelationActivity1.setContentView(identifier);
    }
    
    /**
     * These declarations sit above the static block on purpose: static initializers run in text
     * order, so the null assignments happen first and initJoinPoints then fills the fields; placed
     * after the block they would reset them to null.
     */
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.left_back);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerview);
        loadingView = findViewById(R.id.global_loading);
        tipView = (CustomTipView) findViewById(R.id.fail_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        int appColor = getResources().getColor(R.color.cc_group_space_app_color);
        // Passing the same color twice makes the refresh spinner show a single color.
        refreshLayout.setColorSchemeColors(appColor, appColor);
    }


    private void bindListeners() {
        backView.setOnClickListener(this);
        tipView.setOnActionListener(this);
        refreshLayout.setOnRefreshListener(this);
        // These registrations are why the activity implements the click, tip, refresh and
        // load-more interfaces.
        recyclerView.setOnLoadMoreListener(this);
    }

    private void initFooter() {
        // Only the layout manager is attached here; the adapter is attached later by showPrograms
        // once data arrives.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //页尾
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cc_core_footer_load_more, null);
        loadingBar = (ImageView) footerView.findViewById(R.id.loading_bar);
        noMoreView = (ImageView) footerView.findViewById(R.id.no_more);
        retryView = footerView.findViewById(R.id.retry);
        // The loading bar's drawable must be an AnimationDrawable or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();

        retryView.setOnClickListener(this);
        footerView.setLayoutParams(layoutParams);

        // The adapter starts with the current programs reference, which nothing has assigned yet
        // on first creation; showPrograms swaps the loaded list in with setDataList.
        adapter = new ProgramAdapter(programs);
        adapter.setFooterView(footerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Loads one page for groupId starting at pageOffset; status decides which loading UI appears,
     * whether results replace or extend programs, and how errors are shown.
     */
    private void loadPrograms(final RequestStatus status) {
        final ProgramRelationActivity context=this;
        showLoadingState(status);
        GroupApi.selfGroupProgramList("1", String.valueOf(groupId), PAGE_SIZE, pageOffset, new RemoteServiceCallback<GroupProgramListResult>() {
            @Override
            public void onDataReceived(GroupProgramListResult groupProgramListResult) {
            	
            	// Once the activity is finishing, the result is dropped so no view is updated.
            	if(context.isFinishing()){
            		return;
            	}
            	
                hideLoadingState(status);
                // LOAD_MORE appends the new page after the existing rows; any other status
                // replaces the list and prepends the placeholder row.
                if (status == RequestStatus.LOAD_MORE) { // 加载更多
                    programs.addAll(groupProgramListResult.getData().getItems());
                } else {
                    programs = groupProgramListResult.getData().getItems();
                    addUnlinkedItem();
                }

                // Runs after the placeholder insert, but addUnlinkedItem skips empty lists, so an
                // empty first page stays empty and shows the CONTENT_EMPTY tip.
                if (CollectionUtils.isEmpty(programs)) {
                    showErrorState(ErrorStatus.CONTENT_EMPTY);
                    return;
                }
                // The offset moves only after a non-empty result, e.g. from 0 to 20 after the
                // first page, so the next LOAD_MORE asks for items 20 onward.
                pageOffset += PAGE_SIZE;
                recyclerView.setHasMore(groupProgramListResult.getData().isNextPage());
                showPrograms();
            }

            @Override
            public boolean onErrorIntercepted(int code, String message) {
            	
            	// Same finishing check as the success path; no view is touched.
            	if(context.isFinishing()){
            		return true;
            	}
            	
                // hideLoadingState runs first and sets the footer to NO_MORE; for LOAD_MORE the
                // footer is then switched to RETRY, and tapping retry in onClick repeats the
                // LOAD_MORE request at the same offset.
                hideLoadingState(status);
                if (status == RequestStatus.LOAD_MORE) {
                    recyclerView.setLoading(true);
                    updateFooterState(LoadStatus.RETRY);
                } else {
                    showErrorState(ErrorStatus.NET_WORK_ERROR);
                }
                return true;
            }
        });
    }

    private void showPrograms() {
        // showErrorState hides the list container, so a later successful load has to show it
        // again.
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }

        adapter.setDataList(programs);
        // The adapter is attached on the first successful load only; later loads just notify it of
        // the changed list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加不关联课时
     */
    private void addUnlinkedItem() {
        //第一个默认关联 +不关联课时
        if (CollectionUtils.isEmpty(programs)) {
            return;
        }
        GroupProgramVO vo = new GroupProgramVO();
        vo.setVideoName("不关联课时");
        programs.add(0, vo);
    }

    private void closeActivity() {
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back) {
            closeActivity();
        } else if (v.getId() == R.id.retry) {
            // A footer retry is ignored while pull-to-refresh is running, so two loads do not
            // compete for pageOffset.
            if (!refreshLayout.isRefreshing()) {
                loadPrograms(RequestStatus.LOAD_MORE);
            }
        }
    }

    @Override
    public void onActionClick() {
        // The tag comes from showErrorState; only NET_WORK_ERROR restarts from the first page, and
        // other statuses do nothing.
        ErrorStatus status = (ErrorStatus) tipView.getTag();
        switch (status) {
            case NET_WORK_ERROR:
                tipView.setVisibility(View.GONE);
                pageOffset = 0;
                loadPrograms(RequestStatus.NORMAL);
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMore() {
        loadPrograms(RequestStatus.LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again at offset 0, and the REFRESH result replaces the list.
        pageOffset = 0;
        loadPrograms(RequestStatus.REFRESH);
    }

    enum RequestStatus {
        NORMAL, LOAD_MORE, REFRESH
    }

    /**
     * NORMAL shows the full-screen loader; LOAD_MORE disables pull-to-refresh so a refresh cannot
     * start during the append and shows the footer spinner; REFRESH relies on the swipe layout's
     * own spinner.
     */
    private void showLoadingState(RequestStatus status) {
        switch (status) {
            case NORMAL:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case LOAD_MORE:
                refreshLayout.setEnabled(false);
                recyclerView.setLoading(true);
                updateFooterState(LoadStatus.LOADING);
                break;
            case REFRESH:
                recyclerView.setLoading(true);
                break;
        }
    }

    /**
     * Undoes showLoadingState for the same status; NORMAL and LOAD_MORE both leave the footer in
     * the NO_MORE state.
     */
    private void hideLoadingState(RequestStatus status) {
        switch (status) {
            case NORMAL:
                loadingView.setVisibility(View.GONE);
                updateFooterState(LoadStatus.NO_MORE);
                break;
            case LOAD_MORE:
                refreshLayout.setEnabled(true);
                recyclerView.setLoading(false);
                updateFooterState(LoadStatus.NO_MORE);
                break;
            case REFRESH:
                recyclerView.setLoading(false);
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Hides the list, shows the tip view, and stores the status as the tip's tag so onActionClick
     * knows what the action button should do.
     */
    private void showErrorState(ErrorStatus status) {
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        // Defaults apply only to a status the switch does not handle; CONTENT_EMPTY sets no action
        // text and leaves the tag null.
        int tipImageId = -1;
        String tipText = "";
        String tipActionText = "";
        ErrorStatus tag = null;

        switch (status) {
            case NET_WORK_ERROR:
                tipImageId = R.drawable.cc_pubres_connect_fail;
                tipText = getResources().getString(R.string.cc_group_space_network_error_tip);
                tipActionText = getResources().getString(R.string.cc_pubres_failed_refresh);
                tag = ErrorStatus.NET_WORK_ERROR;
                break;
            case CONTENT_EMPTY:
                tipImageId = R.drawable.cc_pubres_img_empty;
                tipText = getResources().getString(R.string.cc_core_program_list_empty_text);
                break;
        }

        tipView.setTipImageResource(tipImageId);
        tipView.setTipText(tipText);
        tipView.setTipActionText(tipActionText);
        tipView.setTag(tag);
    }

    enum ErrorStatus {
        NET_WORK_ERROR, CONTENT_EMPTY
    }

    private void updateFooterState(LoadStatus status) {
        // The footer views exist only after initFooter, so calls before that return without
        // changes.
        if (loadingBar == null || loadingAnimation == null || noMoreView == null || retryView == null) {
            return;
        }
        // Each state shows exactly one of the loading bar, no-more image and retry view, and the
        // animation runs only while LOADING.
        if (status == LoadStatus.LOADING) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            noMoreView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
        } else if (status == LoadStatus.RETRY) {
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        } else if (status == LoadStatus.NO_MORE) {
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    }

    enum LoadStatus {
        NO_MORE, RETRY, LOADING
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the same list the adapter binds, so the placeholder row at index 0 can
        // be returned as a selection too.
        intent.putExtra(EXTRA_PROGRAM, programs.get(position));
        setResult(RESULT_PROGRAM_SELECTED, intent);
        finish();
        ActivityTransitions.exitToRightAnim(this);

    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; declaring
        // RuntimeException as the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Binds each GroupProgramVO to one row type; the footer comes from HFRecyclerViewAdapter, and
     * clicks are forwarded to the listener as AdapterView-style item clicks.
     */
    class ProgramAdapter extends HFRecyclerViewAdapter<GroupProgramVO> implements View.OnClickListener {

        private AdapterView.OnItemClickListener itemClickListener;
        private final int VIEW_TYPE_ITEM = 0;

        public ProgramAdapter(List<GroupProgramVO> LWFlowVOList) {
            super(LWFlowVOList);
        }

        public void setDataList(List<GroupProgramVO> dataList) {
            // Only swaps the list reference; the caller is responsible for notifying the adapter.
            this.mDataList = dataList;
        }

        @Override
        public int getViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // getViewType always returns VIEW_TYPE_ITEM, so this single case is the one that
            // creates holders.
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    View loopItemView = inflater.inflate(R.layout.cc_comment_program_relation_item, parent, false);
                    holder = new ProgramViewHolder(loopItemView);
                    break;
            }
            return holder;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProgramViewHolder) {
                ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
                // The adapter itself handles row clicks, using the position stored in the tag a
                // few lines below.
                viewHolder.itemView.setOnClickListener(this);

                final Context context = viewHolder.itemView.getContext();
                // Clears text and hides the status and release views left over from a recycled
                // row.
                viewHolder.reset();
                GroupProgramVO vo = mDataList.get(position);
                viewHolder.itemView.setTag(position);

                if (videoId == vo.getVideoId()) {
                    viewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_select);
                } else {
                    viewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_normal);
                }

                String subText = "";
                int subIconResId = 0;
                // Rows whose videoId is 0 hide the sub text, status and release views.
                if (vo.getVideoId() == 0) {
                    viewHolder.subTextView.setVisibility(View.GONE);
                    viewHolder.statusView.setVisibility(View.GONE);
                    viewHolder.releaseView.setVisibility(View.GONE);
                } else {
                    viewHolder.subTextView.setVisibility(View.VISIBLE);
                }
                // Status 10 and any unknown status produce the same text and icon; 11 sets no
                // icon, so its name is shown without one.
                switch (vo.getLiveStatus()) {
                    case 0:
                        //预告中
                        subText = TimeFormatter.formatTimeRange(vo.getForecastStartDate(), vo.getForecastEndDate());
                        subIconResId = R.drawable.cc_comment_ic_program_trailer;
                        break;
                    case 10:
                        //上课中
                        subText = context.getResources().getString(R.string.cc_comment_program_relation_sub_live_tip, NumberFormatUtils.formatWanCount(context, vo.getLiveCount()));
                        subIconResId = R.drawable.cc_comment_ic_program_live;
                        // Every branch except status 0 hides the sub text it just built, so only
                        // status-0 rows with a non-zero videoId show it.
                        viewHolder.subTextView.setVisibility(View.GONE);
                        break;
                    case 11:
                        //回放中
                        subText = context.getResources().getString(R.string.cc_comment_program_relation_sub_play_tip, NumberFormatUtils.formatWanCount(context, vo.getPlayCount()));
                        viewHolder.subTextView.setVisibility(View.GONE);
                        break;
                    default:
                        subText = context.getResources().getString(R.string.cc_comment_program_relation_sub_live_tip, NumberFormatUtils.formatWanCount(context, vo.getLiveCount()));
                        subIconResId = R.drawable.cc_comment_ic_program_live;
                        viewHolder.subTextView.setVisibility(View.GONE);
                        break;
                }

                // The icon prefix needs a positive videoId and an icon; a status-11 row leaves
                // subIconResId at 0 and gets a plain name.
                if (vo.getVideoId() > 0 && subIconResId > 0) {
                    SpannableString iconSpan = buildIconSpan(context, subIconResId);
                    viewHolder.nameView.setText(iconSpan);
                    viewHolder.nameView.append("  " + vo.getVideoName());
                } else {
                    viewHolder.nameView.setText(vo.getVideoName());
                }
                viewHolder.subTextView.setText(subText);
                // The release view shows only for status 0 or 10, a positive videoId, no task, and
                // the row matching the preselected videoId.
                viewHolder.releaseView.setVisibility((vo.getLiveStatus() == 0 || vo.getLiveStatus() == 10) && vo.getVideoId() > 0 && vo.getTaskId() <= 0 && videoId == vo.getVideoId() ? View.VISIBLE : View.GONE);

                // A row with a positive taskId is greyed, its radio background replaced, and
                // onClick ignores it.
                if (vo.getTaskId() > 0) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_not_select);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.cc_group_space_divider_c));
                    viewHolder.subTextView.setTextColor(context.getResources().getColor(R.color.cc_group_space_divider_c));
                } else {
                    viewHolder.statusView.setVisibility(View.GONE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color));
                    viewHolder.subTextView.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color_gry));
                }
            }
            // Re-evaluated on every bind; with 12 items the count is under PAGE_SIZE and the
            // footer is hidden.
            getFooterView().setVisibility(getItemCount() < PAGE_SIZE ? View.GONE : View.VISIBLE);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            GroupProgramVO vo = mDataList.get(position);
            // Rows with a task are not reported; the listener gets a null parent and the row's
            // videoId as its id.
            if (itemClickListener != null && vo.getTaskId() <= 0) {
                itemClickListener.onItemClick(null, v, position, vo.getVideoId());
            }
        }

        private SpannableString buildIconSpan(Context context, @DrawableRes int resId) {
            // The icon is drawn at a fixed 28 by 15 dp, converted to pixels for the current
            // density.
            int width = DensityUtils.dp2px(context, 28);
            int height = DensityUtils.dp2px(context, 15);

            // A one-character string whose single character is covered by the image span, so the
            // icon takes its place in the text.
            SpannableString span = new SpannableString(".");
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, width, height);

            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            span.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView subTextView;
            View radioButton;
            View statusView;
            View releaseView;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                bindViews();
            }

            private void bindViews() {
                radioButton = itemView.findViewById(R.id.radio_btn);
                nameView = (TextView) itemView.findViewById(R.id.program_name);
                subTextView = (TextView) itemView.findViewById(R.id.sub_text);
                statusView = itemView.findViewById(R.id.sub_status);
                releaseView = itemView.findViewById(R.id.release_ll);
            }

            public void reset() {
                nameView.setText("");
                subTextView.setText("");
                statusView.setVisibility(View.GONE);
                releaseView.setVisibility(View.GONE);
            }
        }
    }
}
