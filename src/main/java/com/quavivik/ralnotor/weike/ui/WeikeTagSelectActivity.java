/*
 * Lets the user pick up to three tags for a category and returns the choice to the calling screen.
 * onCreate reads the category id, binds the views and starts loadTags, which fetches the list off
 * the main thread. On success, restoreSelectedTags marks the tags the caller passed in, and then
 * populateTags builds one view per tag. Each tag click updates selectedTags, the TagVo isSelect
 * flag and the view colours together, and the complete button is enabled only while at least one
 * tag is selected. Completing sends selectedTags back under the same "tagSelectList" key that was
 * read on input.
 */
package com.quavivik.ralnotor.weike.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.course.common.remote.model.vo.TagVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardNavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ClickThrottle;
import app.core.ActivityTransitions;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.ListResponseMapper;
import app.core.CollectionUtils;
import app.core.RxSchedulers;


import org.apmem.tools.layouts.FlowLayout;
import io.reactivex.functions.Consumer;

/**
 * 标签选择界面
 */
public class WeikeTagSelectActivity extends WeikeBaseActivity
        implements View.OnClickListener, CustomTipView.CustomTipViewCallback {

    /**
     * Category whose tags are requested; -1 is the default used when the intent carries no id.
     */
    private long categoryId;
    private WeiKeCardNavigationBarView navBarView;
    private View loadingView;
    private CustomTipView failTipView;
    private FlowLayout tagFlowLayout;
    /**
     * Loaded tags in display order; the index of each tag matches its child index in
     * tagFlowLayout, and updateTagColors relies on that.
     */
    private List<TagVo> tagList;
    /**
     * Currently chosen tags, capped at three by the click handler and returned as the result; it
     * is created in restoreSelectedTags, so it stays null until tags have loaded.
     */
    private List<TagVo> selectedTags;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_weike_tag_select);

        categoryId = getIntent().getLongExtra("categoryId", -1L);
        // Without a category id nothing can be loaded, so the screen closes at once and the return
        // skips binding and loading.
        if (categoryId == -1L) {
            finish();
            ActivityTransitions.exitAnim(this);
            return;
        }

        bindViews();
        bindListeners();
        setupNavBar();

        loadTags();
    }

    private void bindViews() {
        navBarView = (WeiKeCardNavigationBarView) findViewById(R.id.weike_nav_bar_view);
        loadingView = findViewById(R.id.weike_global_loading);
        failTipView = (CustomTipView) findViewById(R.id.weike_fail_tip);
        tagFlowLayout = (FlowLayout) findViewById(R.id.weike_tags_flowlayout);
    }

    private void bindListeners() {
        navBarView.setOnSelfClickListener(this);
        failTipView.setOnActionListener(this);
    }

    private void setupNavBar() {
        navBarView.setBtnCompleteVisibility(true);
        // Complete starts disabled and is enabled once a selection exists, either restored or
        // clicked.
        navBarView.setBtnCompleteEnabled(false);
        navBarView.setTtitle(getString(R.string.cc_weike_tag_select_title_text));
    }

    private void populateTags() {
        for (final TagVo tagVo : tagList) {
            tagFlowLayout.addView(createTagView(tagVo));
        }

        // When three tags were restored the cap is already reached, so unselected tags get the
        // capped colour from the start.
        if (selectedTags.size() >= 3) {
            updateTagColors(true);
        }
        else {
            updateTagColors(false);
        }
    }

    private void restoreSelectedTags() {

        // Caller selections are matched by tag id, so the entries added to selectedTags are the
        // loaded TagVo instances that the views and remove() work with.
        List<TagVo> selectList = (List<TagVo>) getIntent().getSerializableExtra("tagSelectList");
        // Created before the null check so selectedTags is non-null even when the caller passed no
        // selection.
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }

        if (selectList == null) {
            return;
        }

        // Every loaded tag is compared with every caller entry; a caller list holding the same id
        // twice adds that tag twice.
        for (TagVo tagVo : tagList) {
            for (TagVo tVo : selectList) {
                if (tagVo.getTagId() == tVo.getTagId()) {
                    tagVo.isSelect = true;
                    selectedTags.add(tagVo);
                }
            }
        }

        navBarView.setBtnCompleteEnabled(selectedTags.size() > 0);
    }


    private void loadTags() {
        loadingView.setVisibility(View.VISIBLE);
        // The request runs on the fixed pool and the mapper unwraps the list response. Results
        // arrive on the main thread, so both handlers may touch views, and the subscription is
        // held in the inherited subscriptions container.
        subscriptions.add(
                service.getTagList(categoryId, 2)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new ListResponseMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<List<TagVo>>() {
                    @Override
                    public void accept(List<TagVo> tagVos) throws Exception {
                        handleTags(tagVos);
                    }

                    public void handleTags(List<TagVo> tagVos) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        // A null or empty list shows the empty tip without a refresh action and
                        // skips restore and populate, so tagList keeps its previous value.
                        if (CollectionUtils.isEmpty(tagVos)) {
                            failTipView.setVisibility(View.VISIBLE);
                            failTipView.setTipImageResource(R.drawable.cc_pubres_img_empty);
                            failTipView.setTipText(getResources().getString(R.string.cc_weike_tag_empty_tips_text));
                        } else {
                            // Order matters: restoreSelectedTags sets the isSelect flags that
                            // createTagView reads while populateTags builds the views.
                            tagList = tagVos;
                            restoreSelectedTags();
                            populateTags();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        loadingView.setVisibility(View.GONE);
                        failTipView.setVisibility(View.VISIBLE);
                        // Only the error path sets the refresh action text; tapping it reaches
                        // onActionClick.
                        failTipView.setTipActionText(getResources().getString(R.string.cc_pubres_action_refresh));
                        failTipView.setTipImageResource(R.drawable.cc_pubres_connect_fail);
                        failTipView.setTipText(getResources().getString(R.string.cc_pubres_network_error_tip));
                    }
                })
        );
    }

    private View createTagView(final TagVo tagVo) {
        // The inflated item is a ViewGroup whose first child is the text view; updateTagColors
        // reaches it by position 0.
        View tagView = LayoutInflater.from(this).inflate(R.layout.cc_weike_tag_select_item, null);
        final TextView textView = (TextView) tagView.findViewById(R.id.textview);
        textView.setText(tagVo.getTagText());
        // Only the selected style is applied here; unselected tags keep the layout defaults until
        // updateTagColors recolours them.
        if (tagVo.isSelect) {
            textView.setTextColor(getResources().getColor(R.color.cc_weike_blue_color));
            textView.setBackgroundResource(R.drawable.cc_weike_tag_select_bg_blue);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting always succeeds, and remove() matches the same TagVo instance that
                // was added.
                if (tagVo.isSelect) {         // 变未选择
                    textView.setTextColor(getResources().getColor(R.color.cc_weike_title_color));
                    textView.setBackgroundResource(R.drawable.cc_weike_tag_select_bg_normal);
                    tagVo.isSelect = false;
                    selectedTags.remove(tagVo);
                }
                else {      // 变选择
                    // A fourth selection is ignored, and the colours already show the cap.
                    if (selectedTags.size() >= 3) {
                        return;
                    }
                    textView.setTextColor(getResources().getColor(R.color.cc_weike_blue_color));
                    textView.setBackgroundResource(R.drawable.cc_weike_tag_select_bg_blue);
                    tagVo.isSelect = true;
                    selectedTags.add(tagVo);
                }

                // 如果已选标签数达到上限则改变未选择标签的文字颜色，否则恢复原色
                if (selectedTags.size() >= 3) {
                    updateTagColors(true);
                }
                else {
                    updateTagColors(false);
                }

                navBarView.setBtnCompleteEnabled(selectedTags.size() > 0);
            }
        });
        return tagView;
    }

    private void updateTagColors(boolean reachMax) {
        // Example: with tags A, B, C and D, and A, B and C selected, reachMax is true and only D's
        // text changes colour; selected tags keep their blue style.
        for (int i = 0; i < tagFlowLayout.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) tagFlowLayout.getChildAt(i);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            if (!tagList.get(i).isSelect) {
                if (reachMax) {
                    textView.setTextColor(getResources().getColor(R.color.cc_weike_hint_focus_text_color));
                }
                else {
                    textView.setTextColor(getResources().getColor(R.color.cc_weike_title_color));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so one tap on complete cannot finish the activity twice.
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
            ActivityTransitions.exitAnim(this);
        }
        else if (id == R.id.tv_complete) {
            Intent data = new Intent();
            // The list is passed as a Serializable extra; the caller receives it under the input
            // key with result code 7.
            data.putExtra("tagSelectList", (Serializable) selectedTags);
            setResult(7, data);
            finish();
            ActivityTransitions.exitAnim(this);
        }
    }

    @Override
    public void onActionClick() {
        // The tip is hidden and the load runs again, and loadTags shows the loading view again.
        failTipView.setVisibility(View.GONE);
        loadTags();
    }

    // The setContentView call, run through the aspect's closure
    public static void setContentViewBody(WeikeTagSelectActivity activity, WeikeTagSelectActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
