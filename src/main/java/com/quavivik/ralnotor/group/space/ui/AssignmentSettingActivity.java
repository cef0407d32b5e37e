/*
 * Lets a user choose which program an assignment is linked to, then publishes, edits or submits
 * that assignment. The two launch helpers set the mode: draft mode (key_from_type 0) looks up an
 * ArticleDraftStore draft by objectId, and thread mode (1) carries thread and business ids.
 * onCreate either shows the draft's single bound program (when editing an unpublished draft) or
 * pages the group's programs from GroupApi into a RecyclerView with a header. Row clicks update
 * selectedVideoId and selectedIndex, which both row binding and the complete button read. The
 * complete button then calls ArticleApi or the rating service, and on success the activity posts a
 * ZoneNotifyVO and finishes.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter;
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

import app.core.ActivityTransitions;
import app.core.ApiConfigHolder;
import app.core.ApiErrorConsumer;
import app.core.ArticleApi;
import app.core.ArticleDraftStore;
import app.core.ArticleEditRouter;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.DensityUtils;
import app.core.ConfigManager;
import app.core.GroupApi;
import app.core.GroupZoneNotifier;
import app.core.CollectionUtils;
import app.core.NumberFormatUtils;
import app.core.RemoteServiceCallback;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;

/**
 * 发布作业
 *
 */
public class AssignmentSettingActivity extends AbstractActivity implements View.OnClickListener,
        CustomTipView.CustomTipViewCallback, AdapterView.OnItemClickListener {

    /**
     * 错误状态
     */
    enum ErrorStatus{
        /**
         * showErrorState stores NET_WORK_ERROR as the tip view's tag so that the retry action can
         * reload; for CONTENT_EMPTY it stores a null tag instead.
         */
        NET_WORK_ERROR, CONTENT_EMPTY
    }

    /**
     * 帖子id
     */
    private long threadId;

    /**
     * 商业id
     */
    private long businessId;

    /**
     * 草稿信息
     */
    private ArticleDraftStore.Draft assignmentDraft;

    /**
     * 顶部标题栏
     */
    private ImageView backButton;
    /**
     * Dispatches to edit, publish or submit depending on fromType and isEdit.
     */
    private TextView completeButton;

    /**
     * Overlay shown while a publish, edit or submit request is in flight; its touch listener
     * swallows taps on the list beneath it.
     */
    private View loadingView;

    /**
     * Carries an ErrorStatus tag that onActionClick reads to decide whether a retry applies.
     */
    private CustomTipView failTipView;

    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private ProgramAdapter adapter;
    /**
     * Shared row list: null until the first load or addSelectedProgram, replaced by a first-page
     * or refresh load, and extended by load-more; the adapter holds the same reference.
     */
    private List<GroupProgramVO> programs;

    private View tipsView;
    private TextView tipsNameView;

    /**
     * Page size for each request, and also the step added to pageOffset after each non-empty
     * response.
     */
    private final int pageSize = 20;
    private boolean isEdit = false;
    /**
     * Set only in edit mode with a draft, true when the draft's publish status is 0; isEdit &&
     * !isPublished switches the screen to a single read-only row.
     */
    private boolean isPublished = false;
    
    private int fromType;
    
    /**
     * Video id of the selected row; rows are drawn as selected by comparing their video id against
     * this value, not their position.
     */
    private long selectedVideoId = 0;

    private View globalLoadingView;

    private int pageOffset = 0;
    /**
     * Index into programs of the selected row, excluding the header; onItemClick adds one for the
     * header when it notifies the adapter.
     */
    private int selectedIndex = 0;
    /**
     * Only thread mode overwrites this from the intent; it feeds the report and the success
     * screen.
     */
    private int topicType = 2;

    /**
     * Built lazily on the first submit and reused after that.
     */
    private AssignmentApi ratingService;

    public AssignmentSettingActivity(){

    }


    /**
     * Draft-mode entry: the draft is looked up by objectId in onCreate and removed from the store
     * in onDestroy.
     */
    public static void startForEdit(Context context, String objectId, boolean isEdit) {
        Intent intent = new Intent(context, AssignmentSettingActivity.class);
        intent.putExtra("objectId", objectId);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("key_from_type", 0);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Thread-mode entry: the business id is stored under the "business" key, and onCreate reads it
     * from that key.
     */
    public static void startFromThread(Context context, long threadId, long businessId, int topicType) {
        Intent intent = new Intent(context, AssignmentSettingActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("business", businessId);
        intent.putExtra("topicType", topicType);
        intent.putExtra("key_from_type", 1);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }
    /** The onCreate body as the onCreate closure runs it. */
    public static final void onCreate_aroundBody1(AssignmentSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Runs onCreate on the given activity; the join point is not used.
        activity.onCreate(savedInstanceState);
    }

    /** The setContentView call as the setContentView closure runs it. */
    public static final void setContentView_aroundBody1(AssignmentSettingActivity activity, AssignmentSettingActivity target, int layoutResID, JoinPoint joinPoint) {
        // Calls setContentView on the target with the layout id; the join point is not used.
        target.setContentView(layoutResID);
    }


    /**
     * The order matters: extras must be read before setupRefresh and setupRecyclerView, which
     * branch on isEdit and isPublished, and the adapter must exist before addSelectedProgram
     * refreshes the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_comment_assigment_setting);
        fromType = getIntent().getIntExtra("key_from_type", 0);
        if (fromType == 0) {
            // getDraft may yield null when no draft is stored under that objectId; later draft
            // accesses assume it is present.
            assignmentDraft = ArticleDraftStore.Companion.getDraft(getIntent().getStringExtra("objectId"));
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        } else {
            threadId = getIntent().getLongExtra("threadId", 0L);
            businessId = getIntent().getLongExtra("business", 0L);
            topicType = getIntent().getIntExtra("topicType", 2);
        }
        if (isEdit && assignmentDraft != null) {
            isPublished = assignmentDraft.getPublishStatus().intValue() == 0;
        }
        findViews();
        bindListeners();
        setupRefresh();
        setupRecyclerView();
        // Editing an unpublished draft shows only the draft's bound program with no network load;
        // every other case fetches the first page with the full-screen loader.
        if (isEdit && !isPublished) {
            addSelectedProgram();
        } else {
            loadPrograms(false, false);
        }
    }

    /**
     * The draft's lifetime in the store ends with this screen, but only in draft mode, which is
     * the only mode that read one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromType == 0) {
            ArticleDraftStore.Companion.removeDraft(getIntent().getStringExtra("objectId"));
        }
    }

    private void findViews(){
        //顶部
        backButton = (ImageView) findViewById(R.id.left_back);
        completeButton = (TextView) findViewById(R.id.complete);
        //正文
        loadingView = findViewById(R.id.loading);
        failTipView = (CustomTipView) findViewById(R.id.fail_tip);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        globalLoadingView = findViewById(R.id.global_loading);

    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        failTipView.setOnActionListener(this);
        // 拦截loading遮罩下的触摸事件
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Colours part of the tip text. In edit mode it drops the first 14 characters and colours the
     * whole remainder; otherwise it keeps the full text and colours from index 14 to the end. For
     * example, a 20-character text gets characters 14 to 19 coloured in create mode, or becomes a
     * 6-character fully coloured text in edit mode.
     */
    private void showTipsText() {
        tipsView.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ForegroundColorSpan fgcs = new ForegroundColorSpan(getResources().getColor(R.color.cc_group_space_assignment_delete));
        String tipText;
        int textStart;
        if (isEdit) {
            tipText = tipsNameView.getText().toString().substring(14);
            textStart = 0;
        } else {
            tipText = tipsNameView.getText().toString();
            textStart = 14;
        }

        ssb.append(tipText);
        ssb.setSpan(fgcs, textStart, tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsNameView.setText(ssb);
    }

    /**
     * Pull-to-refresh is turned off in the read-only edit mode, because that list holds only the
     * draft's program; the header view is installed only when refresh is enabled.
     */
    private void setupRefresh(){
        if(isEdit && !isPublished) {
            refreshLayout.setRefreshEnable(false);
        } else {
            refreshLayout.setRefreshEnable(true);
        }
        if (refreshLayout.isRefreshEnable()){
            PullToRefreshHeader header = new PullToRefreshHeader(this);
            refreshLayout.setHeaderView(header);
            refreshLayout.setHeaderShowGravity(6);
        }
        LoadMoreFooter loadMoreFooter = new LoadMoreFooter(this);
        refreshLayout.setFooterView(loadMoreFooter);
        // Load-more starts off and is turned on only once a response reports a next page, through
        // setHasLoadMore.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setAutoLoadingEnable(true);
        refreshLayout.setFooterShowGravity(6);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes the refreshed request fetch the first page, which
                // then replaces the list.
                pageOffset = 0;
                loadPrograms(false, true);
            }

            @Override
            public void onLoadMore() {
                loadPrograms(true, false);
            }
        });
    }

    /**
     * The view is inflated with no parent, so setupRecyclerView supplies its layout params;
     * showTipsText needs tipsNameView assigned first.
     */
    private View createHeaderView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.cc_comment_program_relation_head_view, null);
        tipsView = view.findViewById(R.id.tips_view);
        tipsNameView = (TextView) view.findViewById(R.id.tips_name);
        showTipsText();
        return view;
    }

    /**
     * Prepares the adapter with the header but does not attach it; refreshProgramList attaches it
     * once data arrives. programs may still be null here.
     */
    private void setupRecyclerView(){
        if (layoutManager == null){
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, the two notifyItemChanged calls in onItemClick rebind the
        // rows in place instead of cross-fading them.
        animator.setSupportsChangeAnimations(false);
        View headerView = createHeaderView();
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (adapter == null) {
            adapter = new ProgramAdapter(programs);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setDataList(programs);
        }
        if(adapter != null){
            adapter.setHeaderView(headerView);
        }
    }


    /**
     * Ends the load-more footer state and sets whether a further page may be requested.
     */
    private void finishRefresh(boolean isLoadMore, boolean canLoadMore){
            refreshLayout.finishLoadmore(isLoadMore);
            setHasLoadMore(canLoadMore);
    }

    private void setHasLoadMore(boolean canLoadMore){
        refreshLayout.setLoadMoreEnable(canLoadMore);
    }

    /**
     * Ends the pull-down refresh state on the layout by passing the flag to finishRefresh.
     */
    private void setLoadingMore(boolean isLoading){
        refreshLayout.finishRefresh(isLoading);
    }

    /**
     * Brings the list back after showErrorState hid it. The first call attaches the adapter; later
     * calls only notify it.
     */
    private void refreshProgramList(){
        if(refreshLayout.getVisibility() != View.VISIBLE){
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.setDataList(programs);
        if(recyclerView.getAdapter() == null){
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Throttled clicks are dropped, so a quick double tap on complete sends one request.
     */
    @Override
    public void onClick(View view) {
        if(ClickThrottle.isTooSoon()){
            return;
        }
        int id = view.getId();
        if (id == R.id.left_back) {
            finishWithResult();
        } else if (id == R.id.complete) {
            if (fromType == 0) {
                if (isEdit) {
                    editAssignment();
                } else {
                    publishAssignment();
                }
            } else {
                submitAssignment();
            }
        }
    }

    private void finishWithResult(){
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    /**
     * Maps a live status to the report label: 0 gives "trailor", 10 gives "live", 11 gives
     * "review", and any other value gives an empty string.
     */
    private String getProgramTypeName(int programType) {
        String programTypeName = "";
        if (programType == 0) {
            programTypeName = "trailor";
        } else if (programType == 10) {
            programTypeName = "live";
        } else if (programType == 11) {
            programTypeName = "review";
        }
        return programTypeName;
    }

    /**
     * Only a network error triggers a retry; it resets paging and reloads the first page with the
     * full-screen loader.
     */
    @Override
    public void onActionClick() {
        ErrorStatus errorStatus = (ErrorStatus) failTipView.getTag();
        switch (errorStatus){
            case NET_WORK_ERROR:
                failTipView.setVisibility(View.GONE);
                pageOffset = 0;
                loadPrograms(false, false);
                break;
            default:
                break;
        }

    }

    /**
     * position is an index into programs, taken from the row tag set in bindView, not an adapter
     * position. Rows with a task id above zero and re-clicks on the already selected video are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position < 0 || position >= programs.size()){
            return;
        }
        GroupProgramVO programVO = programs.get(position);
        if(programVO == null || programVO.getTaskId() > 0 || programVO.getVideoId() == selectedVideoId){
            return;
        }
        if (fromType == 0) {
            // Only draft mode writes the choice into the draft: course type 2 when the row has a
            // video id above zero, 1 otherwise. In thread mode the choice lives only in
            // selectedVideoId.
            assignmentDraft.setCourseId(Long.valueOf(programVO.getVideoId()));
            assignmentDraft.setCourseJson(new Gson().toJson(programVO));
            assignmentDraft.setCourseType(Integer.valueOf(programVO.getVideoId() > 0 ? 2 : 1));
        }
        selectedVideoId = programVO.getVideoId();
        //通知列表进行更新
        adapter.notifyItemChanged(adapter.getHeaderView() == null ? selectedIndex : selectedIndex + 1);
        selectedIndex = position;
        adapter.notifyItemChanged(adapter.getHeaderView() == null ? selectedIndex : selectedIndex + 1);
    }

    /**
     * Uses a single row type; every row click is checked here and then forwarded to the activity's
     * onItemClick.
     */
    class ProgramAdapter extends HFRecyclerViewAdapter<GroupProgramVO> implements View.OnClickListener {

        public ProgramAdapter(List<GroupProgramVO> data) {
            super(data);
        }

        private final int itemType = 0;

        /**
         * Swaps the list reference without notifying; refreshProgramList and onItemClick trigger
         * the redraws.
         */
        public void setDataList(List<GroupProgramVO> dataList){
            this.mDataList = dataList;
        }

        @Override
        public int getViewType(int position) {
            return itemType;
        }

        /**
         * getViewType only ever returns itemType, so this always inflates a program row.
         */
        @Override
        public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (itemType == viewType){
                View view = inflater.inflate(R.layout.cc_comment_program_relation_item, parent, false);
                holder = new ProgramViewHolder(view);
            }
            return holder;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ProgramViewHolder){
                ProgramViewHolder playBackVideoViewHolder = (ProgramViewHolder) viewHolder;
                playBackVideoViewHolder.itemView.setOnClickListener(this);
                Context context = playBackVideoViewHolder.itemView.getContext();
                // Holders are recycled, so texts and optional views are cleared before rebinding.
                playBackVideoViewHolder.reset();
                GroupProgramVO programVO = mDataList.get(position);
                // The data position is stored on the row so that onClick can recover it.
                playBackVideoViewHolder.itemView.setTag(position);
                // 圆圈样式
                if(selectedVideoId == programVO.getVideoId()){
                    playBackVideoViewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_select);
                }else{
                    playBackVideoViewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_normal);
                }
                // 标题相关
                if (programVO.getVideoId() == 0) {
                    playBackVideoViewHolder.subText.setVisibility(View.GONE);
                    playBackVideoViewHolder.subStatus.setVisibility(View.GONE);
                    playBackVideoViewHolder.releaseLayout.setVisibility(View.GONE);
                } else {
                    playBackVideoViewHolder.subText.setVisibility(View.VISIBLE);
                }
                String subText;
                int iconRes;
                // Status 0 shows the forecast time range with the trailer icon; 10 and any unknown
                // status show the live count with the live icon; 11 shows the play count with no
                // icon. Every branch except 0 hides subText again, so the sub line appears only
                // for trailers that have a video id.
                switch (programVO.getLiveStatus()) {
                    case 0:
                        subText = TimeFormatter.formatRange(programVO.getForecastStartDate(), programVO.getForecastEndDate());
                        iconRes =  R.drawable.cc_comment_ic_program_trailer;
                        break;
                    case 10:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_live_tip,
                                NumberFormatUtils.formatWanCount(context, programVO.getLiveCount()));
                        iconRes = R.drawable.cc_comment_ic_program_live;
                        playBackVideoViewHolder.subText.setVisibility(View.GONE);
                        break;
                    case 11:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_play_tip,
                                NumberFormatUtils.formatWanCount(context, programVO.getPlayCount()));
                        iconRes = 0;
                        playBackVideoViewHolder.subText.setVisibility(View.GONE);
                        break;
                    default:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_live_tip,
                                NumberFormatUtils.formatWanCount(context, programVO.getLiveCount()));
                        iconRes = R.drawable.cc_comment_ic_program_live;
                        playBackVideoViewHolder.subText.setVisibility(View.GONE);
                }
                // The icon span goes in front only for real programs with an icon; status 11 sets
                // iconRes to 0, so those rows show the plain name.
                if(programVO.getVideoId() > 0 && iconRes > 0){
                    playBackVideoViewHolder.programName.setText(buildIconSpan(context, iconRes));
                    playBackVideoViewHolder.programName.append("  " + programVO.getVideoName());
                } else {
                    playBackVideoViewHolder.programName.setText(programVO.getVideoName());
                }
                playBackVideoViewHolder.subText.setText(subText);
                // The release area appears only on the selected row, and only when that row is a
                // trailer or live program with a video id and no task.
                if((programVO.getLiveStatus() == 0 || programVO.getLiveStatus() == 10) && programVO.getVideoId() > 0 && programVO.getTaskId() <= 0 && selectedVideoId == programVO.getVideoId()) {
                    playBackVideoViewHolder.releaseLayout.setVisibility(View.VISIBLE);
                } else {
                    playBackVideoViewHolder.releaseLayout.setVisibility(View.GONE);
                }
                // A row that already has a task is greyed out and gets the not-selectable radio
                // drawable, which overrides the selection drawable set above.
                if (programVO.getTaskId() > 0) {
                    playBackVideoViewHolder.subStatus.setVisibility(View.VISIBLE);
                    playBackVideoViewHolder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_not_select);
                    playBackVideoViewHolder.programName.setTextColor(context.getResources().getColor(R.color.cc_group_space_divider_c));
                    playBackVideoViewHolder.subText.setTextColor(context.getResources().getColor(R.color.cc_group_space_divider_c));
                } else {
                    playBackVideoViewHolder.subStatus.setVisibility(View.GONE);
                    playBackVideoViewHolder.programName.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color));
                    playBackVideoViewHolder.subText.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color_gry));
                }
                // The radio is hidden in the read-only edit mode.
                if (isEdit && !isPublished)
                    playBackVideoViewHolder.radioButton.setVisibility(View.GONE);
            }
        }

        private AdapterView.OnItemClickListener itemClickListener;

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
            this.itemClickListener = listener;
        }
        /**
         * Reads the data position back from the tag and forwards the click only for rows without a
         * task, passing the video id as the id argument.
         */
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            GroupProgramVO programVO = mDataList.get(position);
            if(itemClickListener != null && programVO.getTaskId() <= 0){
                itemClickListener.onItemClick(null, view, position, programVO.getVideoId());
            }
        }


        /**
         * 创建带icon的首段文字
         *
         * @param context 上下文
         * @return 返回创建好的首段文字
         */
        private SpannableString buildIconSpan(Context context, @DrawableRes int iconRes) {
            int iconWidth = DensityUtils.dp2px(context, 28.0f);
            int iconHeight = DensityUtils.dp2px(context, 15.0f);
            SpannableString spanString = new SpannableString(".");
            //加载icon
            Drawable drawable = context.getResources().getDrawable(iconRes);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            spanString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanString;
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder{


            View radioButton;
            TextView programName;
            TextView subText;
            View subStatus;
            View releaseLayout;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                findViews();
            }

            private void findViews(){
                radioButton = itemView.findViewById(R.id.radio_btn);
                programName = (TextView) itemView.findViewById(R.id.program_name);
                subText = (TextView) itemView.findViewById(R.id.sub_text);
                subStatus = itemView.findViewById(R.id.sub_status);
                releaseLayout = itemView.findViewById(R.id.release_ll);
            }

            /**
             * Radio background and text colours are set on every bind, so only texts and optional
             * views need clearing here.
             */
            public void reset(){
                programName.setText("");
                subText.setText("");
                subStatus.setVisibility(View.GONE);
                releaseLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 显示错误状态
     */
    private void showErrorState(ErrorStatus status) {
        refreshLayout.setVisibility(View.GONE);
        failTipView.setVisibility(View.VISIBLE);
        int iconRes = -1;
        String tip = "";
        String actionText = "";
        ErrorStatus errorStatus = null;

        switch (status) {
            case CONTENT_EMPTY:
                iconRes = R.drawable.cc_pubres_img_empty;
                tip = getResources().getString(R.string.cc_comment_assignment_setting_program_empty_tip);
                break;
            case NET_WORK_ERROR:
                iconRes = R.drawable.cc_pubres_connect_fail;
                tip = getResources().getString(R.string.cc_group_space_network_error_tip);
                actionText = getResources().getString(R.string.cc_pubres_failed_refresh);
                errorStatus = ErrorStatus.NET_WORK_ERROR;
                break;
            default:
                break;
        }
        failTipView.setTipImageResource(iconRes);
        failTipView.setTipText(tip);
        failTipView.setTipActionText(actionText);
        failTipView.setTag(errorStatus);
    }

    /**
     * Skips an empty or null list so that an empty page shows the empty state rather than a lone
     * placeholder. It prepends the placeholder row, and when editing a published draft linked to a
     * program (course id above 0, course type 2) it also inserts that program at index 1 and
     * selects it. For example, a response of [A, B] becomes [placeholder, draft program, A, B]
     * with selectedIndex 1.
     */
    private void addUnrelatedItem(){
        if(CollectionUtils.isEmpty(programs)){
            return;
        }
        GroupProgramVO programVO = new GroupProgramVO();
        programVO.setVideoName("不关联课时");
        programs.add(0, programVO);

        //如果是编辑时关联课时带过来的
        if (isEdit && isPublished && (assignmentDraft != null && assignmentDraft.getCourseId() != null && assignmentDraft.getCourseId() > 0) && (assignmentDraft != null && assignmentDraft.getCourseType() != null && assignmentDraft.getCourseType() == 2)) {
            programVO = new Gson().fromJson(assignmentDraft.getCourseJson(), GroupProgramVO.class);
            programs.add(1, programVO);
            selectedVideoId = programVO.getVideoId();
            selectedIndex = 1;
        }
    }

    /**
     * Builds the one-row list for the read-only edit mode: the draft's program when it is linked
     * with course type 2, otherwise a placeholder named from resources.
     */
    private void addSelectedProgram() {
        GroupProgramVO programVO;
        if (assignmentDraft != null && assignmentDraft.getCourseId() != null && assignmentDraft.getCourseId() > 0 && (assignmentDraft != null && assignmentDraft.getCourseType() != null && assignmentDraft.getCourseType() == 2)) {
            programVO = new Gson().fromJson(assignmentDraft.getCourseJson(), GroupProgramVO.class);
        } else {
            programVO = new GroupProgramVO();
            programVO.setVideoName(getString(R.string.cc_comment_assignment_setting_program_empty));
        }
        if (programs == null) {
            programs = new ArrayList<>();
        }
        programs.add(programVO);
        refreshProgramList();
    }

    /**
     * Scans the whole list and returns the last match, or -1 when no row has this video id.
     */
    private int indexOfProgram(long videoId) {
        int index = -1;
        int i = 0;
        for (GroupProgramVO program : programs) {
            if (program.getVideoId() == videoId) {
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * Draft mode uses the draft's group id; thread mode uses the business id.
     */
    private long getGroupId() {
        return fromType == 0 ? assignmentDraft.getGroupId() : businessId;
    }

    /**
     * 加载课程列表
     */
    private void loadPrograms(final boolean isLoadMore, boolean isRefresh){
        if(!isRefresh && !isLoadMore){
            globalLoadingView.setVisibility(View.VISIBLE);
        }

        GroupApi.selfGroupProgramList(String.valueOf(1),
                String.valueOf(getGroupId()),
                pageSize,
                pageOffset,
                new RemoteServiceCallback<GroupProgramListResult>() {
                    @Override
                    public void onDataReceived(GroupProgramListResult data) {

                        // Results that arrive after the screen starts finishing are dropped.
                        if(isFinishing()){
                            return;
                        }
                        if (isLoadMore) {
                            finishRefresh(true, data.getData().isNextPage());
                            programs.addAll(data.getData().getItems());
                        } else {
                            setHasLoadMore(data.getData().isNextPage());
                            setLoadingMore(true);
                            globalLoadingView.setVisibility(View.GONE);
                            // This replaces the shared list, so a previous selection index may now
                            // point at a different row.
                            programs = data.getData().getItems();
                            //添加默认不关联课时
                            addUnrelatedItem();
                        }
                        if(CollectionUtils.isEmpty(programs)){
                            showErrorState(ErrorStatus.CONTENT_EMPTY);
                        } else {
                            // The offset advances by pageSize, not by the list size, so the
                            // inserted placeholder rows do not shift paging. For example, a first
                            // page of 20 items sets the offset to 20 for the next load-more.
                            pageOffset += pageSize;
                            refreshProgramList();
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if(isFinishing()){
                            return true;
                        }

                        // A failed load-more closes the footer and keeps load-more enabled so the
                        // user can try again; a failed first load shows the network error with
                        // retry. Returning true marks the error as handled here.
                        if (isLoadMore) {
                            finishRefresh(false, true);
                        } else {
                            globalLoadingView.setVisibility(View.GONE);
                            setLoadingMore(true);
                            showErrorState(ErrorStatus.NET_WORK_ERROR);
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * 发布作业
     */
    private void publishAssignment() {
        int operatorType = 1;
        loadingView.setVisibility(View.VISIBLE);
        if(!CollectionUtils.isEmpty(programs)) {
            if ((programs.get(indexOfProgram(selectedVideoId)).getLiveStatus() == 0 || programs.get(indexOfProgram(selectedVideoId)).getLiveStatus() == 10) && selectedVideoId > 0) {
                operatorType = 0;
            }
        }
        final int finalOperatorType = operatorType;
        ArticleApi.publishAssignment(getGroupId(), assignmentDraft.getTitle(), assignmentDraft.getContent(), assignmentDraft.getPlainText(), assignmentDraft.getImageList(), operatorType, assignmentDraft.getScoreType().getValue(), assignmentDraft.getDeadline(), selectedVideoId > 0 ? selectedVideoId : getGroupId(), selectedVideoId > 0 ? 2 : 1, assignmentDraft.getTopicType(), assignmentDraft.getReplyViewMode(), assignmentDraft.getVisibility().getValue(), true, new RemoteServiceCallback<LongResult>() {
            @Override
            public void onDataReceived(LongResult data) {
                if(isFinishing()){
                    return;
                }
                // An empty creation source from the router is reported as "space".
                String source = ServiceRegistry.getInstance().get(ArticleEditRouter.class).getSource();
                BIReportBuilder.create().initEvent(AssignmentSettingActivity.this, "create_assignment_success")
                        .addParam("groupid", getGroupId())
                        .addParam("type", "assignment")
                        .addParam("is_replyview", assignmentDraft.getReplyViewMode().equals("0") ? "true" : "false")
                        .addParam("is_synchat", "true")
                        .addParam("related_program", selectedVideoId > 0 ? "yes" : "no")
                        .addParam("assignment_type", assignmentDraft.getTopicType() == 3 ? "pager" : "custom")
                        .addParam("relater_program_status", selectedVideoId > 0 ? getProgramTypeName(programs.get(indexOfProgram(selectedVideoId)).getLiveStatus()) : "")
                        .addParam("creat_source", TextUtils.isEmpty(source) ? "space" : source)
                        .sendEvent();
                loadingView.setVisibility(View.GONE);
                // The success screen receives the new topic id from the response; this screen
                // finishes and then posts a notification with make type 1000 and that topic id.
                PublishSuccessActivity.Companion.start(AssignmentSettingActivity.this, data.getData().getId(), finalOperatorType, assignmentDraft.getTopicType(), getGroupId());
                finishWithResult();
                ZoneNotifyVO notify = new ZoneNotifyVO();
                notify.setMakeType(1000);
                notify.setTopicId(data.getData().getId());
                GroupZoneNotifier.getInstance().post(notify);
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if(isFinishing()){
                    return true;
                }
                loadingView.setVisibility(View.GONE);
                // Hides the overlay and returns false, so the error is not consumed here.
                return false;
            }
        });
    }

    /**
     * 编辑作业
     */
    private void editAssignment() {
        loadingView.setVisibility(View.VISIBLE);
        GroupProgramVO programVO = new Gson().fromJson(assignmentDraft.getCourseJson(), GroupProgramVO.class);
        int operatorType = 1;
        if (programVO != null && (programVO.getLiveStatus() == 0 || programVO.getLiveStatus() == 10) && programVO.getVideoId() > 0) {
            operatorType = 0;
        }
        // Course type 1 sends the group id and 2 sends the program's video id; type 0 sends the
        // group id and rewrites the draft's type to 1 before the request. Any other type sends 0.
        long courseId = 0;
        if (assignmentDraft.getCourseType() == 1) {
            courseId = getGroupId();
        } else if (assignmentDraft.getCourseType() == 2) {
            courseId = programVO.getVideoId();
        } else if (assignmentDraft.getCourseType() == 0) {
            courseId = getGroupId();
            assignmentDraft.setCourseType(Integer.valueOf(1));
        }
        ArticleApi.editAssignment(assignmentDraft.getTopicId(), assignmentDraft.getTitle(), assignmentDraft.getContent(), assignmentDraft.getPlainText(), assignmentDraft.getImageList(), assignmentDraft.getScoreType().getValue(), assignmentDraft.getVisibility().getValue(), assignmentDraft.getDeadline(), assignmentDraft.getTopicType(), assignmentDraft.getReplyViewMode(), Integer.valueOf(operatorType), Long.valueOf(courseId), assignmentDraft.getCourseType(), new RemoteServiceCallback<ArticleEditResult>() {
            @Override
            public void onDataReceived(ArticleEditResult data) {
                if(isFinishing()){
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ToastUtils.showToast(AssignmentSettingActivity.this, R.string.cc_group_space_editor_server_action_success_edit_assignment);
                finishWithResult();
                ZoneNotifyVO notify = new ZoneNotifyVO();
                // Posts a notification with make type 1001 that carries the edit result, so
                // listeners can update the existing topic.
                notify.setMakeType(1001);
                notify.setObject(data);
                GroupZoneNotifier.getInstance().post(notify);
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if(isFinishing()){
                    return true;
                }
                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }


    /**
     * Thread-mode submit. It uses the same course and status rules as publish, but through the
     * rating service, whose base URL comes from the "rating_base_url" config.
     */
    private void submitAssignment() {
        loadingView.setVisibility(View.VISIBLE);
        if (ratingService == null) {
            ratingService = RetrofitServiceFactory.create(AssignmentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getInstance().getHttpClient());
        }
        int status = 1;
        int courseType = 1;
        long courseId;
        if (selectedVideoId > 0) {
            courseType = 2;
            courseId = selectedVideoId;
        } else {
            courseId = getGroupId();
        }
        if(!CollectionUtils.isEmpty(programs)) {
            if ((programs.get(indexOfProgram(selectedVideoId)).getLiveStatus() == 0 || programs.get(indexOfProgram(selectedVideoId)).getLiveStatus() == 10) && selectedVideoId > 0) {
                status = 0;
            }
        }
        final int opStatus = status;
        // Sends the business id, course and thread id with an empty extra map; the subscription is
        // handed to bind together with this activity.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(
                ratingService.publishThreadDraft(1, businessId, courseId, courseType, threadId, new
                        HashMap<String, Object>())).subscribe(new Consumer<BooleanResponseData>() {
            @Override
            public void accept(BooleanResponseData data) throws Exception{
                if(isFinishing()){
                    return;
                }
                String source = ServiceRegistry.getInstance().get(ArticleEditRouter.class).getSource();
                BIReportBuilder.create().initEvent(AssignmentSettingActivity.this, "assign_homework")
                        .addParam("groupid", getGroupId())
                        .addParam("type", "assignment")
                        .addParam("related_program", selectedVideoId > 0 ? "yes" : "no")
                        .addParam("assignment_type", topicType == 3 ? "pager" : "custom")
                        .addParam("relater_program_status", selectedVideoId > 0 ? getProgramTypeName(programs.get(indexOfProgram(selectedVideoId)).getLiveStatus()) : "")
                        .addParam("creat_source",TextUtils.isEmpty(source) ? "space" : source)
                        .sendEvent();
                loadingView.setVisibility(View.GONE);
                // Only a successful flag opens the success screen, finishes and posts make type
                // 1000 with the thread id; any other result just leaves the user on this screen.
                if (data.isSuccess()) {
                    PublishSuccessActivity.Companion.start(AssignmentSettingActivity.this, threadId, opStatus, topicType, getGroupId());
                    finishWithResult();
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setMakeType(1000);
                    notify.setTopicId(threadId);
                    GroupZoneNotifier.getInstance().post(notify);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, new ApiErrorConsumer(getApplicationContext(), "cc_group_space_web") {
            @Override
            public boolean onError(int errorCode, String errorMessage) {
                if(false == isFinishing()){
                    loadingView.setVisibility(View.GONE);
                }
                // This error code shows the delete-error toast and is consumed; every other code
                // returns false.
                if (-3310010 == errorCode) {
                    ToastUtils.showMessage(AssignmentSettingActivity.this, getString(R.string.cc_group_space_publish_delete_error_msg));
                    return true;
                }
                return false;
            }
        }), this);
    }


}
