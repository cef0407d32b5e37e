/*
 * Runs one form that either creates a new course or edits an existing one, chosen by the
 * "weike_edit_type" extra, where 1 means edit. In edit mode it loads the course detail, records
 * the original name, crowds, target and progress, and fills the form. In create mode it starts
 * from an empty CourseDetailVo and enables the create button only once a name and a category
 * exist. Category, subcategory and tag choices come back from child screens through
 * onActivityResult and are stored as tags on the category and tag TextViews, where saveEdit,
 * createCourse and hasUnsavedChanges read them. Saving or creating copies the form into
 * courseDetail, sends it through the service, then finishes with result code 3 after a save or 2
 * after a create.
 */
package com.quavivik.ralnotor.weike.ui;

import io.reactivex.Observable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CreateCourseResultVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TagVo;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.model.business.UploadFileItemInfoVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ServiceLocator;
import app.core.ResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.ClickThrottle;
import app.core.Logger;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.ImageUrlUtils;
import app.core.ErrorConsumer;
import app.core.SingleResponseMapper;
import app.core.ConfirmDialog;
import app.core.ConfigManager;
import app.core.PhotoSelectCallback;
import app.core.PhotoPicker;
import app.core.ActivityTransitions;
import app.core.ChineseLengthFilter;
import app.core.WeikeMessageUtils;
import app.core.ObjectUtils;
import app.core.NetworkUtils3;
import app.core.RxSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;

/**
 * Handles every click itself through onClick. The subscriptions container and the service used for
 * all network calls are not declared here, so they come from WeikeBaseActivity.
 */
public class WeikeEditActivity extends WeikeBaseActivity implements View.OnClickListener
{
    /** 群推荐 */
    private final int resultRecommendRequest = 1;
    /** 分类 */
    private final int categoryRequest = 2;
    /** 标签 */
    private final int tagRequest = 3;

    /** 课程名称最大长度 */
    private final int maxNameLength = 30;

    /** 适合人群最大长度 */
    private final int maxCrowdsLength = 20;

    /** 学习目标最大长度 */
    private final int maxTargetLength = 40;

    /** 返回按钮 */
    private View backButton;

    /** 标题 */
    private TextView actionbarTitle;

    /** 保存按钮 */
    private TextView saveText;

    /** 创建按钮 */
    private View createButton;

    /** 封面区域 */
    private View coverContainer;

    /** 封面图片 */
    private ImageView coverImage;

    /** 微课名称 */
    private EditText nameEdit;

    /** 微课名称提示 */
    private TextView weikeNameTip;

    /** 适合人群提示 */
    private TextView suitableCrowdTip;

    /** 分类提示 */
    private TextView categoryTips;

    /** 学习目标提示 */
    private TextView learnTargetTip;

    /** 适合人群 */
    private EditText suitableCrowdsEdit;

    /** 微课目标 */
    private EditText learnTargetEdit;

    /** 群推荐 View */
    private View groupRecommendView;

    /** 群名称 */
    private TextView groupNameText;

    /** 分类 */
    private View groupCategoryView;

    /** 标签 */
    private View groupTagView;

    /** 分类标签间的 line */
    private View lineTag;

    /** 分类名称 */
    private TextView categoryNameText;

    /** 标签名称 */
    private TextView tagNameText;

    /** 微课状态区域 */
    private View statusBar;

    /** 微课状态 */
    private TextView statusText;

    /** 是否编辑模式 */
    private boolean isEditMode;

    /** 编辑类型 */
    private int editType;

    /** 微课 ID*/
    private long courseId;

    /** 微课详情 */
    private CourseDetailVo courseDetail;

    /** 微课初始名称 */
    private String originalName;

    /** 微课初始适合人群 */
    private String originalCrowds;

    /** 微课初始目标 */
    private String originalTarget;

    /** 微课初始状态 */
    private int originalProgress;

    /** 群推荐 */
    private GroupRecommendVo groupRecommend;

    /** 是否修改了群推荐 */
    private boolean groupRecommendChanged = false;

    /** 初始子分类 ID */
    private long categoryId;

    /** 是否修改了封面 */
    private boolean coverChanged = false;

    /** loading 条 */
    private View loadingBar;

    /** 扩展区域 */
    private View extraPart;

    /** 图片加载选项 */
    private RequestOptions requestOptions;

    /** 状态对话框 */
    private BottomItemDialog statusDialog;

    /** 退出对话框 */
    private Dialog exitDialog;

    /**
     * 初始化视图
     */
    private void initViews()
    {
        // Looks up and wires every view. It must run after setContentView and after isEditMode is
        // set, because the header shows either the save text or the create button depending on the
        // mode.
        backButton = findViewById(R.id.image_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);

        // Only one header control is found per mode: saveText in edit mode, createButton in create
        // mode, so the other field stays null; updateCreateButtonState checks isEditMode before
        // touching createButton.
        if(isEditMode)
        {
            actionbarTitle.setText(getText(R.string.cc_weike_title_edit));
            saveText = (TextView) findViewById(R.id.text_header);
            saveText.setText(R.string.cc_pubres_action_save);
            saveText.setTextColor(ActivityCompat.getColor(this, R.color.cc_weike_blue_color));
            saveText.setVisibility(View.VISIBLE);
            saveText.setOnClickListener(this);
        }
        else
        {
            actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
            actionbarTitle.setText(getText(R.string.cc_weike_title_create));
            createButton = findViewById(R.id.btn_create);
            ((View)createButton.getParent()).setVisibility(View.VISIBLE);
            // The create button starts disabled; nameWatcher and the category result turn it on
            // through updateCreateButtonState once both a name and a category are present.
            createButton.setEnabled(false);
            createButton.setOnClickListener(this);
        }

        coverContainer = findViewById(R.id.weike_cover_container);
        coverImage = (ImageView) findViewById(R.id.weike_cover);
        coverContainer.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.weike_name);
        // The input filter gets twice the limit (60 for a 30 limit), while nameWatcher compares
        // PinyinUtil.getTextLength against the limit itself (30) to decide when the tip shows.
        nameEdit.setFilters(new InputFilter[]{new ChineseLengthFilter(maxNameLength * 2)});
        weikeNameTip = (TextView) findViewById(R.id.weike_name_tip);
        weikeNameTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxNameLength));
        categoryTips = (TextView) findViewById(R.id.category_tips);
        nameEdit.addTextChangedListener(nameWatcher);

        suitableCrowdsEdit = (EditText) findViewById(R.id.suitable_crowds);
        suitableCrowdsEdit.setFilters(new InputFilter[]{new ChineseLengthFilter(maxCrowdsLength * 2)});
        suitableCrowdTip = (TextView) findViewById(R.id.suitable_crowd_tip);
        suitableCrowdTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxCrowdsLength));
        suitableCrowdsEdit.addTextChangedListener(crowdsWatcher);

        learnTargetEdit = (EditText) findViewById(R.id.learn_target);
        learnTargetEdit.setFilters(new InputFilter[]{new ChineseLengthFilter(maxTargetLength * 2)});
        learnTargetTip = (TextView) findViewById(R.id.learn_target_tip);
        learnTargetTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxTargetLength));
        learnTargetEdit.addTextChangedListener(targetWatcher);

        groupRecommendView = findViewById(R.id.group_recommend);
        groupCategoryView = findViewById(R.id.group_category);
        groupTagView = findViewById(R.id.group_tag);

        groupNameText = (TextView) findViewById(R.id.group_name);
        tagNameText = (TextView) findViewById(R.id.tag_name);
        categoryNameText = (TextView) findViewById(R.id.category_name);

        lineTag = findViewById(R.id.line_tag);

        statusBar = findViewById(R.id.weike_status_bar);
        statusText = (TextView) findViewById(R.id.weike_status_text);
        loadingBar = findViewById(R.id.loading_bar);

        groupRecommendView.setOnClickListener(this);
        groupCategoryView.setOnClickListener(this);
        groupTagView.setOnClickListener(this);
        statusBar.setOnClickListener(this);
        extraPart = findViewById(R.id.weike_edit_extra_part);
        // The extra part is made visible in both modes.
        extraPart.setVisibility(View.VISIBLE);
        // 初始化状态对话框
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        // The list order matters: positions 0 and 1 map to progress 0 and 1 in the listener below,
        // and position 2, the cancel entry, matches neither branch, so nothing changes.
        final List<String> statusOptions = new ArrayList<>();
        statusOptions.add(getString(R.string.cc_weike_status_on_update));
        statusOptions.add(getString(R.string.cc_weike_status_on_finish));
        statusOptions.add(getString(R.string.cc_pubres_action_cancel));

        builder.setItems(statusOptions).setContext(this).setLineHeight(5).
                setOnItemClickListener(new BottomItemDialog.OnItemClickListener(){
                    @Override
                    public void onItemClick(int position)
                    {
                        // Progress is written straight into courseDetail, so hasUnsavedChanges
                        // sees it against originalProgress and saveEdit sends it. courseDetail
                        // must be non-null here, which showStatusDialog checks before showing the
                        // dialog.
                        if(position == 0)
                        {
                            statusText.setText(statusOptions.get(0));
                            courseDetail.setCourseProgress(0);
                        }
                        else if(position == 1)
                        {
                            statusText.setText(statusOptions.get(1));
                            courseDetail.setCourseProgress(1);
                        }
                    }
                });

        // The dialog is built once here and reused by every later showStatusDialog call.
        statusDialog = builder.build();
    }

    /**
     * 内容区域设置
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_edit_weike);
        // Shared Glide options, center-cropped with rounded corners of 5. They are used both for
        // the loaded cover and for a newly uploaded cover, so the two look the same.
        requestOptions = new RequestOptions().centerCrop().transform(new RoundedCorners(5));

        // courseId defaults to 0 when the extra is missing. editType 1 means edit; any other
        // value, including a missing extra (0), means create.
        courseId = getIntent().getLongExtra("courseId", 0);
        editType = getIntent().getIntExtra("weike_edit_type", 0);
        isEditMode = editType == 1;

        // Edit mode needs a positive course id; when there is none, the activity is finished.
        if(isEditMode && courseId <= 0)
        {
            finish();
        }

        initViews();

        // In edit mode courseDetail is filled asynchronously. Until loadCourseDetail succeeds it
        // is null, and the null checks in showStatusDialog, openRecommendSetting and
        // hasUnsavedChanges skip their work.
        if(isEditMode)
        {
            loadCourseDetail();
        }
        else
        {
            courseDetail = new CourseDetailVo();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 实现点击事件
     */
    @Override
    public void onClick(View view)
    {
        // Drops clicks that ClickThrottle reports as too soon after the previous one, so a double
        // tap does not open two screens or send two requests.
        if(ClickThrottle.isTooSoon())
        {
            return;
        }

        // Dispatches by view id. The three picker screens need the network and show a toast
        // instead when offline; back, cover and status do not check the network here.
        int id = view.getId();
        if(id == R.id.image_back)
        {
            handleExit();
        }
        else if(id == R.id.weike_cover_container)
        {
            chooseCoverPicture();
        }
        else if(id == R.id.group_recommend)
        {
            if(!NetworkUtils3.isNetworkAvailable(this))
            {
                ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            }
            else
            {
                openRecommendSetting(groupRecommend);
            }
        }
        else if(id == R.id.group_category)
        {
            if(!NetworkUtils3.isNetworkAvailable(this))
            {
                ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            }
            else
            {
                openCategorySelect();
            }
        }
        else if(id == R.id.group_tag)
        {
            if(!NetworkUtils3.isNetworkAvailable(this))
            {
                ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            }
            else
            {
                openTagSelect();
            }
        }
        else if(id == R.id.weike_status_bar)
        {
            showStatusDialog();
        }
        else if(id == R.id.text_header)
        {
            // text_header is wired only in edit mode and btn_create only in create mode, so each
            // of these branches is reachable in one mode only.
            saveEdit();
        }
        else if(id == R.id.btn_create)
        {
            createCourse();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each child screen replies with its own result code: 4 for recommendation, 6 for
        // category, 7 for tags. Any other code, such as a plain back press, leaves the form
        // unchanged, and data is read only under the matching code.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == resultRecommendRequest)
        {
            if(resultCode == 4)
            {
                // A null value here means the user cleared the recommendation on the child screen.
                GroupRecommendVo result = (GroupRecommendVo) data.getSerializableExtra("group_recommendation");
                if(result == null)
                {
                    // Clearing counts as a change only if a recommendation existed before.
                    // Clearing when none was set leaves groupRecommendChanged false and the label
                    // as it was.
                    if(groupRecommend != null)
                    {
                        groupRecommendChanged = true;
                        groupRecommend = result;
                        groupNameText.setText(getString(R.string.cc_weike_title_group_recommend_tip));
                    }
                }
                else
                {
                    if(groupRecommend != null)
                    {
                        // Because && binds tighter than ||, this reads (group id differs and the
                        // old id is above 0) or the reason differs. Example: old id 5 reason "a",
                        // new id 7 reason "a" counts as a change; old id 0, new id 7 and the same
                        // reason does not.
                        if(groupRecommend.getGroupId() != result.getGroupId() && groupRecommend.getGroupId() > 0
                                || !result.getRecommendReason().equals(groupRecommend.getRecommendReason()))
                        {
                            groupRecommendChanged = true;
                            groupRecommend = result;
                            groupNameText.setText(groupRecommend.getGroupName());
                        }
                    }
                    else
                    {
                        groupRecommendChanged = true;
                        groupRecommend = result;
                        groupNameText.setText(groupRecommend.getGroupName());
                    }
                }

                // The selected state of the label reflects whether a group is now set.
                groupNameText.setSelected(result != null);
            }
        }
        else if(requestCode == categoryRequest)
        {
            if(resultCode == 6)
            {
                // Both the parent ("categoryInfo") and the subcategory ("entryCategoryInfo") must
                // be present, or the result is ignored.
                CategoryVo category = (CategoryVo) data.getSerializableExtra("categoryInfo");
                CategoryVo subCategory = (CategoryVo) data.getSerializableExtra("entryCategoryInfo");

                if(category != null && subCategory != null)
                {
                    // Tags belong to a subcategory, since openTagSelect passes the subcategory id.
                    // Picking a different subcategory therefore clears the chosen tags. Example:
                    // previous sub 12, new sub 15 resets the tags; new sub 12 keeps them. On the
                    // first pick the tag is null and nothing is reset.
                    Object id = categoryNameText.getTag(R.id.tag_id_entry_category_id);
                    if(id != null && subCategory.getCategoryId() != (long)id)
                    {
                        tagNameText.setText(getResources().getString(R.string.cc_weike_title_group_tag_tip));
                        tagNameText.setTag(null);
                        tagNameText.setSelected(false);
                    }

                    // The tag row appears only once a category exists, because tag choice depends
                    // on it.
                    setCategoryVisible(true);
                    // The label joins the names as "Parent-Child".
                    categoryNameText.setText(category.getCategoryName() + "-" + subCategory.getCategoryName());
                    // Both ids are kept as view tags. openCategorySelect, openTagSelect, saveEdit,
                    // createCourse, hasUnsavedChanges and updateCreateButtonState read them back.
                    categoryNameText.setTag(R.id.tag_id_category_id, category.getCategoryId());
                    categoryNameText.setTag(R.id.tag_id_entry_category_id, subCategory.getCategoryId());
                    categoryNameText.setSelected(true);
                    categoryTips.setVisibility(View.GONE);
                    // A category is now set, so the create button may become enabled if a name is
                    // also present.
                    updateCreateButtonState();
                }
            }
        }
        else if(requestCode == tagRequest)
        {
            if(resultCode == 7)
            {
                List<TagVo> tags = (List<TagVo>) data.getSerializableExtra("tagSelectList");
                if(tags != null && tags.size() > 0)
                {
                    // Joins the tag texts with "、" and no trailing separator. Example: [A, B, C]
                    // gives "A、B、C".
                    StringBuilder builder = new StringBuilder();
                    for(int i = 0; i < tags.size();i++)
                    {
                        builder.append(tags.get(i).getTagText());
                        if(i != tags.size() - 1)
                        {
                            builder.append("、");
                        }
                    }
                    tagNameText.setText(builder.toString());
                    // The list stored on the view is what save and create send as tags, and what
                    // hasUnsavedChanges compares with the course's tags.
                    tagNameText.setTag(tags);
                }
                else
                {
                    // An empty or missing list restores the hint and clears the tag, so save and
                    // create then send null tags.
                    tagNameText.setText(getResources().getString(R.string.cc_weike_title_group_tag_tip));
                    tagNameText.setTag(null);
                }

                tagNameText.setSelected(tags != null && tags.size() > 0);
            }
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key goes through handleExit, so unsaved changes raise the confirm dialog.
        // Returning true consumes the event, which stops the default finish.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            handleExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadCourseDetail()
    {
        // While the loading bar is visible, saveEdit returns early, so saving is blocked until the
        // detail arrives.
        loadingBar.setVisibility(View.VISIBLE);
        // The request is subscribed on the fixed pool, mapped through SingleResponseMapper, and
        // observed on the main thread. Its Disposable is added to subscriptions.
        subscriptions.add(service.getCourseDetail(courseId).
                subscribeOn(ExecutorManager.getFixedPoolScheduler()).
                map(new SingleResponseMapper()).
                observeOn(RxSchedulers.mainThread()).
                subscribe(new Consumer<CourseDetailVo>()
                {
                    @Override
                    public void accept(CourseDetailVo courseDetail) throws Exception
                    {
                        loadingBar.setVisibility(View.GONE);
                        // The field is replaced before binding, because bindCourseDetail reads
                        // courseDetail.
                        WeikeEditActivity.this.courseDetail = courseDetail;
                        bindCourseDetail();
                    }
                }, new ErrorConsumer()
                {
                    @Override
                    public void onError(int errorCode, String errorMessage)
                    {
                        // Any load failure shows a retry toast and closes the screen, since
                        // editing cannot go on without the detail.
                        loadingBar.setVisibility(View.GONE);
                        ToastUtils.show(WeikeEditActivity.this,
                                R.string.cc_pubres_network_retry_tip);
                        finish();
                    }
                }));
    }

    /**
     * 绑定微课详情
     */
    private void bindCourseDetail()
    {
        // The originals are captured before the fields are filled, and hasUnsavedChanges compares
        // the current text against them. The setText calls below fire the watchers, which in edit
        // mode only toggle tip visibility.
        originalName = courseDetail.getCourseName();
        originalCrowds = courseDetail.getSuitableCrowds();
        originalTarget = courseDetail.getCourseTarget();
        originalProgress = courseDetail.getCourseProgress();

        Glide.with(this)
                .load(ImageUrlUtils.resizeTo200(courseDetail.getCoverUrl()))
                .apply(requestOptions)
                .into(coverImage);

        nameEdit.setText(courseDetail.getCourseName());
        suitableCrowdsEdit.setText(courseDetail.getSuitableCrowds());
        learnTargetEdit.setText(courseDetail.getCourseTarget());

        // Progress 1 shows the finished label; any other value shows the updating label, matching
        // the status dialog positions.
        if(courseDetail.getCourseProgress() == 1)
        {
            statusText.setText(getString(R.string.cc_weike_status_on_finish));
        }
        else
        {
            statusText.setText(getString(R.string.cc_weike_status_on_update));
        }

        // Only the first recommendation is used. With a null or empty list, groupRecommend stays
        // null and the label keeps its layout text.
        List<GroupRecommendVo> groups = courseDetail.getRecommendation();
        if(groups != null && groups.size() > 0)
        {
            groupRecommend = groups.get(0);
            if(groupRecommend != null)
            {
                groupNameText.setText(groupRecommend.getGroupName());
            }
            else
            {
                groupNameText.setText(getString(R.string.cc_weike_title_group_recommend_tip));
            }
        }

        groupNameText.setSelected(groupRecommend != null);

        CategoryVo categoryList = courseDetail.getCategory();

        // The detail's category is a parent with children, and its first child is taken as the
        // subcategory. Without a child the category row stays unset, and saveEdit will ask for a
        // choice.
        CategoryVo subCategory = categoryList != null
                ? (categoryList.getChildren() !=null && categoryList.getChildren().size() > 0 ? categoryList.getChildren().get(0) : null) : null;

        if(subCategory != null)
        {
            // The loaded subcategory id becomes the baseline that hasUnsavedChanges compares the
            // current selection against.
            categoryId = subCategory.getCategoryId();
            String category = categoryList.getCategoryName() + "-" + subCategory.getCategoryName();
            categoryNameText.setText(category);
            categoryNameText.setTag(R.id.tag_id_category_id, categoryList.getCategoryId());
            categoryNameText.setTag(R.id.tag_id_entry_category_id, subCategory.getCategoryId());
            categoryNameText.setSelected(true);
            setCategoryVisible(true);
        }

        List<TagVo> tags = courseDetail.getTags();
        // Uses the same "、" join as the tag result handler. When there are no tags, the tag view
        // keeps its layout text and a null tag.
        if(tags != null && tags.size() > 0)
        {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < tags.size();i++)
            {
                builder.append(tags.get(i).getTagText());
                if(i != tags.size() - 1)
                {
                    builder.append("、");
                }
            }
            tagNameText.setText(builder.toString());
            tagNameText.setTag(tags);
            tagNameText.setSelected(tags != null && tags.size() > 0);
        }
    }

    /**
     * 选择封面照片
     */
    private void chooseCoverPicture()
    {
        // Opens the picker dialog. A non-empty path is uploaded right away, while an empty path or
        // an error shows the failure toast.
        PhotoPicker.getInstance().showChooseDialog(this, true, 1, 1, new PhotoSelectCallback()
        {
            @Override
            public void onSuccess(String filePath)
            {
                if(!TextUtils.isEmpty(filePath))
                {
                    uploadCover(filePath);
                }
                else
                {
                    ToastUtils.show(WeikeEditActivity.this, R.string.cc_weike_choose_picture_fail);
                }
            }

            @Override
            public void onError(String filePath)
            {
                ToastUtils.show(WeikeEditActivity.this, R.string.cc_weike_choose_picture_fail);
            }
        });
    }

    private void uploadCover(String filePath)
    {
        // Showing the loading bar blocks saveEdit, and disabling the cover container blocks a
        // second pick, until the upload result arrives.
        loadingBar.setVisibility(View.VISIBLE);
        coverContainer.setEnabled(false);
        // The upload URL is built from the "ct_program_url" config value plus the fixed
        // image-upload path.
        String url = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/upload_image?type=weike";
        // The callback is adapted by ObserverWrappers.adaptResultListener. Success goes through
        // handleUploadResult; failure restores the controls and shows a toast.
        ServiceLocator.getInstance().getCourseListRepository().uploadFile(url, filePath, ObserverWrappers.adaptResultListener(new ResultCallback<UploadFileResVo>()
        {

            @Override
            public void onSuccess(UploadFileResVo resVo)
            {
                handleUploadResult(resVo);
            }

            @Override
            public void onFailure(Integer error, String msg)
            {
                loadingBar.setVisibility(View.GONE);
                coverContainer.setEnabled(true);
                ToastUtils.show(WeikeEditActivity.this, R.string.cc_weike_upload_picture_fail);
            }

            public void handleUploadResult(UploadFileResVo resVo)
            {
                // When the activity is closing, all UI work is skipped.
                if(isFinishing())
                {
                    return;
                }
                boolean success = false;
                loadingBar.setVisibility(View.GONE);
                coverContainer.setEnabled(true);
                // Only the first uploaded file's URL is used. A null response, an empty info list
                // or an empty URL all count as failure.
                if(resVo != null && resVo.getInfo() != null && resVo.getInfo().size() > 0)
                {
                    String coverPath = resVo.getInfo().get(0).getUrl();
                    if(!TextUtils.isEmpty(coverPath))
                    {
                        success = true;
                        // The new URL goes into courseDetail right away and coverChanged is set,
                        // so exiting prompts and the next save sends the new cover.
                        courseDetail.setCoverUrl(coverPath);
                        coverChanged = true;
                        Logger.debug("Glide loading", "loading start ........");
                        Glide.with(WeikeEditActivity.this)
                                .load(ImageUrlUtils.resizeTo200(coverPath))
                                .apply(requestOptions)
                                .into(coverImage);
                    }
                }
                if(!success)
                {
                    ToastUtils.show(WeikeEditActivity.this, R.string.cc_weike_upload_picture_fail);
                }
            }
        }), null);
    }

    /**
     * 跳转到微课推荐设置
     */
    private void openRecommendSetting(GroupRecommendVo group)
    {
        // Does nothing until courseDetail exists, because the course id passed to the child comes
        // from it.
        if(courseDetail == null)
        {
            return;
        }
        Intent intent = new Intent(this, WeikeRecommendSettingActivity.class);
        if(group != null)
        {
            // The current recommendation is passed in only when one is set.
            intent.putExtra("group_recommendation", group);
        }
        intent.putExtra("course_id", courseDetail.getCourseId());
        startActivityForResult(intent, resultRecommendRequest);
        ActivityTransitions.enterFromRightAnim(this);
    }

    /**
     * 跳转到分类选择界面
     */
    private void openCategorySelect()
    {
        Intent intent = new Intent(this, WeikeCategorySelectActivity.class);
        // The current parent and subcategory ids go to the picker; both are null before the first
        // choice.
        intent.putExtra("categoryId", (Long)categoryNameText.getTag(R.id.tag_id_category_id));
        intent.putExtra("entryCategoryId", (Long)categoryNameText.getTag(R.id.tag_id_entry_category_id));
        startActivityForResult(intent, categoryRequest);
        ActivityTransitions.enterFromRightAnim(this);
    }

    /**
     * 跳转到标签选择界面
     */
    private void openTagSelect()
    {
        Intent intent = new Intent(this, WeikeTagSelectActivity.class);
        // The tag picker receives the subcategory id under "categoryId", along with the current
        // tag list, which may be null.
        intent.putExtra("categoryId", (Long)categoryNameText.getTag(R.id.tag_id_entry_category_id));
        intent.putExtra("tagSelectList", (Serializable) tagNameText.getTag());
        startActivityForResult(intent, tagRequest);
        ActivityTransitions.enterFromRightAnim(this);
    }

    /**
     * 显示状态设置对话框
     */
    private void showStatusDialog()
    {
        // Shown only once courseDetail exists, because item clicks write into it, and not shown
        // again while already open.
        if(courseDetail != null && !statusDialog.isShowing())
        {
            statusDialog.show();
        }
    }

    /**
     * 保存编辑
     */
    private void saveEdit()
    {
        // Ignores a save while the loading bar is visible, which covers the initial load, a cover
        // upload or a save in flight.
        if(loadingBar.getVisibility() == View.VISIBLE)
        {
            return;
        }

        // Checks run in order: name, then category, then network. Each failure shows its hint or
        // toast and returns before courseDetail is touched.
        String name = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(name))
        {
            // This replaces the length-limit text in weikeNameTip; nameWatcher sets the limit text
            // again when it next shows the tip.
            weikeNameTip.setText(getString(R.string.cc_weike_course_name_empty_tip));
            weikeNameTip.setVisibility(View.VISIBLE);
            return;
        }

        // The subcategory id, not the parent id, is what is saved as the course's category id.
        Object category = categoryNameText.getTag(R.id.tag_id_entry_category_id);
        if(category == null)
        {
            categoryTips.setVisibility(View.VISIBLE);
            return;
        }

        if(!NetworkUtils3.isNetworkAvailable(this))
        {
            ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            return;
        }

        courseDetail.setCourseName(name);
        courseDetail.setSuitableCrowds(suitableCrowdsEdit.getText().toString().trim());
        courseDetail.setCourseTarget(learnTargetEdit.getText().toString().trim());

        courseDetail.setCategoryId((Long)category);
        courseDetail.setTags((List<TagVo>) tagNameText.getTag());

        // A changed recommendation needs a second request, so that path sends both requests
        // together; otherwise only the course update is sent.
        if(groupRecommendChanged)
        {
            updateCourseWithRecommend(courseDetail);
        }
        else
        {
            updateCourse(courseDetail);
        }
    }

    /**
     * 更新微课
     */
    private void updateCourse(CourseDetailVo courseDetail)
    {
        if(courseDetail == null)
        {
            return;
        }
        // The loading bar stays visible until a result or error arrives, which makes saveEdit
        // ignore repeat taps.
        loadingBar.setVisibility(View.VISIBLE);
        subscriptions.add(service.updateCourse(courseDetail.getCourseId(), courseDetail).
                subscribeOn(ExecutorManager.getFixedPoolScheduler()).
                map(new SingleResponseMapper()).
                observeOn(RxSchedulers.mainThread()).
                subscribe(new Consumer<CommonResultVo<Boolean>>()
                {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception
                    {
                        loadingBar.setVisibility(View.GONE);
                        // A null result is treated as a failure, the same as false.
                        if(booleanCommonResultVo.getResult() != null && booleanCommonResultVo.getResult())
                        {
                            finishWithResult();
                        }
                        else
                        {
                            ToastUtils.show(WeikeEditActivity.this,
                                    R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable e) throws Exception
                    {
                        loadingBar.setVisibility(View.GONE);
                        // A RemoteResultException carries a server error code, which
                        // WeikeMessageUtils shows together with the message. Any other error gets
                        // the generic retry toast.
                        if(e instanceof RemoteResultException)
                        {
                            WeikeMessageUtils.showMessage(WeikeEditActivity.this, ((RemoteResultException)e).getErrorCode(), e.getMessage());
                        }
                        else
                        {
                            ToastUtils.show(WeikeEditActivity.this,
                                    R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }));
    }

    private void updateCourseWithRecommend(CourseDetailVo courseDetail)
    {
        if(courseDetail == null)
        {
            return;
        }

        loadingBar.setVisibility(View.VISIBLE);
        // When the recommendation was cleared, groupId 0 and an empty reason are sent.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId",
                groupRecommend != null ? groupRecommend.getGroupId() : 0);
        paramsMap.put("recommendReason",
                groupRecommend != null ? groupRecommend.getRecommendReason() : "");

        // zip waits for both mapped responses and combines them into one Boolean. If either
        // request fails, only the error consumer runs.
        subscriptions.add(Observable.zip(service.updateCourse(courseDetail.getCourseId(), courseDetail).
                        map(new SingleResponseMapper()),
                service.recommendGroup(courseDetail.getCourseId(), paramsMap).
                        map(new SingleResponseMapper()),
                new BiFunction<CommonResultVo<Boolean>,
                        CommonResultVo<Boolean>, Boolean>()
                {
                    @Override
                    public Boolean apply(CommonResultVo<Boolean> booleanCommonResultVo,
                                         CommonResultVo<Boolean> booleanCommonResultVo2)
                            throws Exception
                    {
                        // The result is true only when both responses are non-null and both report
                        // true.
                        return booleanCommonResultVo != null &&
                                booleanCommonResultVo2 != null &&
                                booleanCommonResultVo.getResult()
                                        && booleanCommonResultVo2.getResult();
                    }
                }).
                subscribeOn(ExecutorManager.getFixedPoolScheduler()).
                observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean success) throws Exception
                    {
                        loadingBar.setVisibility(View.GONE);
                        if(success)
                        {
                            finishWithResult();
                        }
                        else
                        {
                            ToastUtils.show(WeikeEditActivity.this, R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Any failure of either request gets the same retry toast, with no server
                        // code shown.
                        loadingBar.setVisibility(View.GONE);
                        ToastUtils.show(WeikeEditActivity.this, R.string.cc_pubres_network_retry_tip);
                    }
                }));
    }

    /**
     * 回传结果
     */
    private void finishWithResult()
    {
        // The recommendation list is rebuilt from groupRecommend, so the caller gets the current
        // choice as a single-item list, or null when none is set.
        Intent intent = new Intent();
        if(groupRecommend != null)
        {
            List<GroupRecommendVo> recommendations = new ArrayList<>();
            recommendations.add(groupRecommend);
            courseDetail.setRecommendation(recommendations);
        }
        else
        {
            courseDetail.setRecommendation(null);
        }
        intent.putExtra("course_detail", courseDetail);
        // Result code 3 tells the caller that an edit was saved, with the updated detail under
        // "course_detail".
        setResult(3, intent);
        finish();
    }

    private void handleExit()
    {
        // Asks for confirmation only when hasUnsavedChanges finds a difference.
        if(hasUnsavedChanges())
        {
            // The dialog is built on first need and reused on later exits.
            if(exitDialog == null)
            {
                exitDialog = new ConfirmDialog.Builder().setTitle(getString(R.string.cc_weike_exit_edit_title)).
                        setMessage(getString(R.string.cc_weike_exit_edit_msg)).
                        setSureText(getString(R.string.cc_weike_exit_edit_btn)).
                        setCancelText(getString(R.string.cc_pubres_action_cancel)).
                        setListener(new ConfirmDialog.ConfirmListener()
                        {
                            @Override
                            public void onSure(DialogInterface dialog)
                            {
                                // Confirming discards the changes: it finishes with the exit
                                // animation, then dismisses the dialog.
                                finish();
                                ActivityTransitions.exitToRightAnim(WeikeEditActivity.this);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                dialog.dismiss();
                            }
                        }).create(this);
            }

            exitDialog.show();
        }
        else
        {
            // With nothing changed, the screen closes right away with the exit animation.
            finish();
            ActivityTransitions.exitToRightAnim(this);
        }
    }

    /**
     * 是否存在未保存的修改
     */
    private boolean hasUnsavedChanges()
    {
        // Returns at the first difference found, checking the flags first and then each field. A
        // null courseDetail, such as while the detail is still loading, counts as no changes.
        if(courseDetail == null)
        {
            return false;
        }

        if(coverChanged)
        {
            return true;
        }

        if(groupRecommendChanged)
        {
            return true;
        }

        if(courseDetail != null && originalProgress != courseDetail.getCourseProgress())
        {
            return true;
        }

        String name = nameEdit.getText().toString().trim();
        // Text is compared only when either side is non-empty, so empty text against a null
        // original counts as unchanged. Example: "" against null is skipped, while "abc" against
        // null fails equals and returns true.
        if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(originalName))
        {
            if(!name.equals(originalName))
            {
                return true;
            }
        }

        String crowds = suitableCrowdsEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(crowds) || !TextUtils.isEmpty(originalCrowds))
        {
            if(!crowds.equals(originalCrowds))
            {
                return true;
            }
        }

        String target = learnTargetEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(target) || !TextUtils.isEmpty(originalTarget))
        {
            if(!target.equals(originalTarget))
            {
                return true;
            }
        }

        // In create mode the baseline categoryId is 0, the long default, so any chosen subcategory
        // with a non-zero id counts as a change. No chosen category counts as unchanged.
        Object category = categoryNameText.getTag(R.id.tag_id_entry_category_id);
        if(category != null && ((long)category) != categoryId)
        {
            return true;
        }

        // A null tag list differs only if the course has tags. Otherwise the sizes are compared,
        // then the items position by position with ObjectUtils.equals, so order matters: [A, B]
        // against [B, A] counts as a change.
        List<TagVo> tags = (List<TagVo>) tagNameText.getTag();
        if(tags == null)
        {
            return courseDetail.getTags() != null && courseDetail.getTags().size() > 0;
        }
        else
        {
            if(courseDetail.getTags() == null)
            {
                return true;
            }
            else
            {
                if(tags.size() != courseDetail.getTags().size())
                {
                    return true;
                }
                for(int i = 0; i < tags.size();i++)
                {
                    if(!ObjectUtils.equals(tags.get(i), courseDetail.getTags().get(i)))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 点击“创建”按钮时调用
     */
    private void createCourse()
    {
        // The create button is enabled only when a category is set (see updateCreateButtonState),
        // so only the trimmed name and the network are checked here.
        String name = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(name))
        {
            weikeNameTip.setText(getString(R.string.cc_weike_course_name_empty_tip));
            weikeNameTip.setVisibility(View.VISIBLE);
            return;
        }

        if(!NetworkUtils3.isNetworkAvailable(this))
        {
            ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            return;
        }

        // A new course is sent with status 0, progress 0 and type 1. Progress 0 matches the
        // updating label in the status dialog.
        courseDetail.setCourseStatus(0);
        courseDetail.setCourseProgress(0);
        courseDetail.setCourseType(1);

        courseDetail.setCourseName(nameEdit.getText().toString().trim());
        courseDetail.setSuitableCrowds(suitableCrowdsEdit.getText().toString().trim());
        courseDetail.setCourseTarget(learnTargetEdit.getText().toString().trim());
        courseDetail.setCategoryId((Long)(categoryNameText.getTag(R.id.tag_id_entry_category_id)));
        courseDetail.setTags((List<TagVo>) tagNameText.getTag());

        createCourseRemote(courseDetail);
    }

    /**
     * 远程真正创建微课
     */
    private void createCourseRemote(CourseDetailVo courseDetail)
    {
        // The server returns the new id through CreateCourseResultVo, which the success handler
        // below needs before any recommendation can be sent.
        subscriptions.add(service.createCourse(courseDetail).
                subscribeOn(ExecutorManager.getFixedPoolScheduler()).
                map(new SingleResponseMapper()).
                observeOn(RxSchedulers.mainThread()).
                subscribe(new Consumer<CreateCourseResultVo>()
                {

                    @Override
                    public void accept(CreateCourseResultVo resultVo) throws Exception
                    {
                        if(resultVo != null)
                        {
                            // The new id is stored both on courseDetail and in courseId, because
                            // finishAfterCreate reads the field.
                            WeikeEditActivity.this.courseDetail.setCourseId(resultVo.getCourseId());
                            WeikeEditActivity.this.courseId = resultVo.getCourseId();
                            // The recommendation is sent as a separate request after creation,
                            // because it needs the new course id.
                            if(groupRecommend != null)
                            {
                                updateRecommendation(courseId);
                            }
                            else
                            {
                                finishAfterCreate();
                            }
                        }
                        else
                        {
                            ToastUtils.show(WeikeEditActivity.this,
                                    R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable e) throws Exception
                    {
                        // Errors are handled the same way as in updateCourse: server code and
                        // message for a RemoteResultException, otherwise the retry toast.
                        if(e instanceof RemoteResultException)
                        {
                            WeikeMessageUtils.showMessage(WeikeEditActivity.this, ((RemoteResultException)e).getErrorCode(), e.getMessage());
                        }
                        else
                        {
                            ToastUtils.show(WeikeEditActivity.this,
                                    R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }));
    }

    /**
     * 创建微课后，更新群推荐
     */
    private void updateRecommendation(long courseId)
    {
        // Sends the chosen recommendation for the newly created course. Success moves on to
        // finishAfterCreate; a false result or an error shows a message and stays on this screen,
        // even though the course already exists.
        if (groupRecommend != null)
        {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("groupId", groupRecommend.getGroupId());
            paramsMap.put("recommendReason", groupRecommend.getRecommendReason());

            subscriptions.add(service.recommendGroup(courseId, paramsMap).
                    subscribeOn(ExecutorManager.getFixedPoolScheduler()).
                    map(new SingleResponseMapper()).
                    observeOn(RxSchedulers.mainThread()).
                    subscribe(new Consumer<CommonResultVo<Boolean>>() {
                        @Override
                        public void accept(CommonResultVo<Boolean> resultVo) throws Exception {
                            if (resultVo != null && resultVo.getResult()) {
                                finishAfterCreate();
                            } else {
                                ToastUtils.show(WeikeEditActivity.this,
                                        R.string.cc_pubres_network_retry_tip);
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // The server error code is shown with the generic retry text in place
                            // of the server message.
                            WeikeMessageUtils.showMessage(WeikeEditActivity.this, errorCode, getString(R.string.cc_pubres_network_retry_tip));
                        }
                    }));
            }
    }

    /**
     * 创建完成后跳转
     */
    private void finishAfterCreate()
    {
        // Opens the teacher info screen only for a positive id. Result code 2 is set and the
        // screen finishes either way.
        if(courseId > 0)
        {
            Intent intent = new Intent(this, WeikeInfoForTeacherActivity.class);
            intent.putExtra("courseId", courseId);
            startActivity(intent);
            ActivityTransitions.enterFromRightAnim(this);
        }

        setResult(2, new Intent());
        finish();
    }

    /**
     * 设置标签区域是否显示
     */
    private void setCategoryVisible(boolean visible)
    {
        // Toggles the tag row and its divider together.
        lineTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        groupTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新“创建”按钮状态
     */
    private void updateCreateButtonState()
    {
        // Requires a non-empty, untrimmed name and a parent category tag. Example: a name of "  "
        // enables the button, but createCourse trims it, finds it empty and shows the empty-name
        // tip.
        boolean canCreate = (!TextUtils.isEmpty(nameEdit.getText().toString())
                && (categoryNameText.getTag(R.id.tag_id_category_id) != null));
        // createButton exists only in create mode, so it is touched only then.
        if(!isEditMode)
        {
            createButton.setEnabled(canCreate);
        }
    }

    private TextWatcher nameWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // The watcher detaches itself while updating the tip and reattaches afterwards, so any
            // text change in between would not call back into it.
            nameEdit.removeTextChangedListener(this);

            // The tip shows at or above the limit; for example a length of 30 with a limit of 30
            // shows it. The text is reset because saveEdit and createCourse may have replaced it
            // with the empty-name message.
            boolean showTip = PinyinUtil.getTextLength(editable.toString()) >= maxNameLength;
            if(showTip)
            {
                weikeNameTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxNameLength));
            }
            weikeNameTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
            nameEdit.addTextChangedListener(this);

            // Re-evaluates the create button on each name change, in create mode only.
            if(!isEditMode)
            {
                updateCreateButtonState();
            }
        }
    };

    private TextWatcher crowdsWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            suitableCrowdsEdit.removeTextChangedListener(this);

            // The tip text is fixed in initViews, so only its visibility changes: shown at 20 or
            // more by PinyinUtil.getTextLength.
            boolean showTip = PinyinUtil.getTextLength(editable.toString()) >= maxCrowdsLength;
            suitableCrowdTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
            suitableCrowdsEdit.addTextChangedListener(this);
        }
    };

    private TextWatcher targetWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            learnTargetEdit.removeTextChangedListener(this);

            // The same rule as the crowds field, with a threshold of 40.
            boolean showTip = PinyinUtil.getTextLength(editable.toString()) >= maxTargetLength;
            learnTargetTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
            learnTargetEdit.addTextChangedListener(this);
        }
    };

    // The setContentView call, run through the aspect's closure
    public static void setContentViewBody(WeikeEditActivity activity, WeikeEditActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        // Calls setContentView on target with the given layout id.
        target.setContentView(layoutResID);
    }
}
