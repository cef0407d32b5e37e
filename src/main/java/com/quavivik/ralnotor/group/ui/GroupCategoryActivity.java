/*
 * Shows a two-level picker: one list of top-level categories and a second list of the entries
 * under the selected category. The data is loaded from the repository in onCreate, and again
 * whenever the tip's refresh action is tapped. onCategoriesLoaded saves each entry's combined
 * name, copies the data into categories, chooses the first selection from the category_id extra
 * (or falls back to the first category and entry), and then binds both lists. Tapping a category
 * rebinds the entry list; tapping an entry returns that entry's id and a "Parent-Entry" name
 * through setResult and closes the screen. selectedCategoryIndex and selectedEntryIndex are shared
 * by all of these steps, and -1 in either means nothing is selected.
 */
package com.quavivik.ralnotor.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CollectionUtils;
import app.core.GroupCategoryAdapter;
import app.core.GroupPreferenceHelper;
import app.core.ListenerManager;
import app.core.ObserverWrappers;
import app.core.PrioritizedCleanupListener;
import app.core.ResultListener;
import app.core.ServiceLocator;

public class GroupCategoryActivity extends AbstractActivity implements View.OnClickListener, CustomTipView.CustomTipViewCallback {

    /**
     * Result code passed to setResult when an entry is picked; the caller reads category_name and
     * category_id from the returned intent.
     */
    private static final int RESULT_CODE_CATEGORY = 1002;
    /**
     * Id of the entry to preselect, read from the category_id extra and -1 when the extra is
     * absent; onCategoriesLoaded compares it with every entry's id.
     */
    private int categoryId;
    private GroupCategoryAdapter categoryAdapter = null;
    private RecyclerView categoryRecyclerView;
    private GroupCategoryAdapter entryAdapter = null;
    private RecyclerView entryRecyclerView;
    /**
     * Backing list for the category adapter. It is refilled in place by onCategoriesLoaded, so the
     * adapter and the index fields keep pointing at the same list object.
     */
    private List<GroupCategoryDetailVo> categories = new ArrayList<>();
    /**
     * The detail list of the currently selected category, reassigned by bindEntryList each time
     * the category changes.
     */
    private List<GroupCategoryDetailVo> entryCategories;
    private LinearLayoutManager categoryLayoutManager;
    private LinearLayoutManager entryLayoutManager;
    private LinearLayout contentLayout;
    private CustomTipView tipView;
    private ProgressBar loadingBar;

    private int selectedCategoryIndex = -1;
    private int selectedEntryIndex = -1;

    /**
     * Runs at the lowest listener priority and closes the picker only when the account is no
     * longer logged in after a cleanup; it is added in onCreate and removed in onDestroy.
     */
    private PrioritizedCleanupListener logoutListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                finish();
            }
        }
    };

    private GroupCategoryAdapter.OnCategoryClickListener categorySelectListener = new GroupCategoryAdapter.OnCategoryClickListener() {
        @Override
        public void onItemClick(int position) {
            // Tapping the category that is already selected does nothing, so the entry list is not
            // rebound needlessly.
            if (position == selectedCategoryIndex) {
                return;
            }

            // The old category's select flag is cleared and redrawn before the new one is set, so
            // at most one category shows as selected; the boolean passed to notifyItemChanged is
            // the payload for a partial rebind.
            if (selectedCategoryIndex != -1) {
                categories.get(selectedCategoryIndex).setSelect(false);
                categoryAdapter.notifyItemChanged(selectedCategoryIndex, false);
            }

            categories.get(position).setSelect(true);
            categoryAdapter.notifyItemChanged(position, true);

            selectedCategoryIndex = position;
            // The entry index is reset because the old position refers to the previous category's
            // entry list; with -1, bindEntryList does not scroll.
            selectedEntryIndex = -1;

            bindEntryList();
        }
    };

    private GroupCategoryAdapter.OnCategoryClickListener entrySelectListener = new GroupCategoryAdapter.OnCategoryClickListener() {
        @Override
        public void onItemClick(int position) {
            // Guards against a category with no entries and a stale position beyond the current
            // entry list.
            if (CollectionUtils.isEmpty(entryCategories)) {
                return;
            }
            if (position >= entryCategories.size()) {
                return;
            }

            // The previous entry is cleared only if its index still fits the current list, since
            // the list may have been swapped by a category change.
            if (selectedEntryIndex != -1 && selectedEntryIndex < entryCategories.size()) {
                entryCategories.get(selectedEntryIndex).setSelect(false);
                entryAdapter.notifyItemChanged(selectedEntryIndex, false);
            }

            selectedEntryIndex = position;
            entryCategories.get(selectedEntryIndex).setSelect(true);
            entryAdapter.notifyItemChanged(selectedEntryIndex, true);

            GroupCategoryDetailVo groupCategoryDetailVo = entryCategories.get(position);
            String categoryName;
            // Builds the returned name from the selected category and the entry, for example
            // "Math" and "Algebra" give "Math-Algebra"; if the category list is unusable, only the
            // entry name is returned.
            if (!CollectionUtils.isEmpty(categories) && selectedCategoryIndex < categories.size()) {
                GroupCategoryDetailVo category = categories.get(selectedCategoryIndex);
                categoryName = category.getCategoryName() + "-" + groupCategoryDetailVo.getCategoryName();
            } else {
                categoryName = groupCategoryDetailVo.getCategoryName();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("category_name", categoryName);
            bundle.putInt("category_id", groupCategoryDetailVo.getCategoryId());
            intent.putExtras(bundle);
            setResult(RESULT_CODE_CATEGORY, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view from it.
        setContentView(R.layout.cc_group_activity_category);
        ListenerManager.getInstance().addCleanupListener(logoutListener);
        categoryId = getIntent().getIntExtra("category_id", -1);
        // Views are looked up before loading starts, because showLoading already changes the
        // visibility of contentLayout, tipView and loadingBar.
        initViews();

        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeCleanupListener(logoutListener);
    }

    /** The target of the advised setContentView call (GroupCategoryInvoker). */
    public static void setContentViewBody(GroupCategoryActivity caller, GroupCategoryActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
        tvTitle.setText(getString(R.string.cc_group_group_category_title));
        View imgBack = findViewById(R.id.image_back);
        imgBack.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.cc_group_content);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.cc_group_category_recyclerview);
        entryRecyclerView = (RecyclerView) findViewById(R.id.cc_group_entry_recyclerview);
        tipView = (CustomTipView) findViewById(R.id.cc_group_fail_tip);
        tipView.setTipText(getString(R.string.cc_group_category_empty_text));
        tipView.setTipActionText(getResources().getString(R.string.cc_pubres_action_refresh));
        tipView.setTipImageResource(R.drawable.cc_pubres_connect_fail);
        tipView.setOnActionListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.cc_group_loading);
    }

    private void bindCategoryList() {
        // The layout manager and adapter are created on the first bind only; later calls hand the
        // adapter the list and redraw all rows.
        if (categoryLayoutManager == null) {
            categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        }

        if (categoryAdapter == null) {
            categoryAdapter = new GroupCategoryAdapter(categories, true);
            categoryAdapter.setOnItemClickListener(categorySelectListener);
            categoryRecyclerView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setDataList(categories);
            categoryAdapter.notifyDataSetChanged();
        }

        if (categoryRecyclerView.getVisibility() != View.VISIBLE) {
            categoryRecyclerView.setVisibility(View.VISIBLE);
        }

        // Scrolls so that a preselected category is on screen, for example one found from the
        // category_id extra.
        if (selectedCategoryIndex != -1) {
            categoryLayoutManager.scrollToPosition(selectedCategoryIndex);
        }
    }

    private void bindEntryList() {
        // Requires selectedCategoryIndex to be a valid position in categories; both callers set it
        // before calling.
        entryCategories = categories.get(selectedCategoryIndex).getCategoryDetailVoList();

        if (entryLayoutManager == null) {
            entryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            entryRecyclerView.setLayoutManager(entryLayoutManager);
        }

        if (entryAdapter == null) {
            // Same adapter class as the category list, built with false instead of true and wired
            // to entrySelectListener.
            entryAdapter = new GroupCategoryAdapter(entryCategories, false);
            entryAdapter.setOnItemClickListener(entrySelectListener);
            entryRecyclerView.setAdapter(entryAdapter);
        } else {
            entryAdapter.setDataList(entryCategories);
            entryAdapter.notifyDataSetChanged();
        }

        if (entryRecyclerView.getVisibility() != View.VISIBLE) {
            entryRecyclerView.setVisibility(View.VISIBLE);
        }

        // Scrolls only when an entry is already selected, which is the case after
        // onCategoriesLoaded but not after a category tap.
        if (selectedEntryIndex != -1) {
            entryLayoutManager.scrollToPosition(selectedEntryIndex);
        }
    }

    private void loadCategories() {
        // Hides both the content and the tip, so only the progress bar shows until one of the
        // callbacks runs.
        showLoading();
        ResultListener<List<GroupCategoryDetailVo>> listener = new ResultListener<List<GroupCategoryDetailVo>>() {
            @Override
            public void onSuccess(List<GroupCategoryDetailVo> data) {
                hideLoading();
                onCategoriesLoaded(data);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                hideLoading();
                tipView.setVisibility(View.VISIBLE);
            }
        };
        // The result listener is adapted into an observer and subscribed to the repository's
        // stream, so the callbacks above fire when that stream delivers.
        ServiceLocator.getInstance().getDeviceRepository().subscribe(ObserverWrappers.adaptResultListener(listener));
    }

    private void onCategoriesLoaded(List<GroupCategoryDetailVo> data) {
        // Empty data returns after hideLoading. Only the tip is shown, with its refresh action.
        if (CollectionUtils.isEmpty(data)) {
            tipView.setVisibility(View.VISIBLE);
            return;
        }

        // The "parent-entry" names are stored under each entry's id, before the list is copied.
        saveCategoryNames(data);

        // The list is cleared and refilled rather than replaced, because the adapter built by
        // bindCategoryList holds this same list object.
        categories.clear();
        categories.addAll(data);

        tipView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Set once a match is found, so that the outer loop also stops; only the first entry whose
        // id equals categoryId is selected.
        boolean breakAll = false;
        //设置默认选中态
        for (GroupCategoryDetailVo vo : categories) {
            if (CollectionUtils.isEmpty(vo.getCategoryDetailVoList())) {
                continue;
            }
            for (GroupCategoryDetailVo detailVo : vo.getCategoryDetailVoList()) {
                if (detailVo.getCategoryId() == categoryId) {
                    // Example: if categoryId matches the second entry of the third category,
                    // selectedCategoryIndex becomes 2 and selectedEntryIndex becomes 1.
                    selectedCategoryIndex = categories.indexOf(vo);
                    selectedEntryIndex = vo.getCategoryDetailVoList().indexOf(detailVo);
                    detailVo.setSelect(true);
                    vo.setSelect(true);
                    breakAll = true;
                    break;
                }
            }
            if (breakAll) {
                break;
            }
        }

        // No match falls back to the first category, which is safe here because the empty-data
        // case has already returned.
        if (selectedCategoryIndex == -1) {
            selectedCategoryIndex = 0;
            categories.get(selectedCategoryIndex).setSelect(true);
        }

        // The entry index falls back to 0, but the select flag is set only when the chosen
        // category has entries.
        if (selectedEntryIndex == -1) {
            selectedEntryIndex = 0;
            List<GroupCategoryDetailVo> detailVoList = categories.get(selectedCategoryIndex).getCategoryDetailVoList();
            if (!CollectionUtils.isEmpty(detailVoList)) {
                detailVoList.get(0).setSelect(true);
            }
        }

        // The category list is bound before the entry list, and bindEntryList reads categories at
        // selectedCategoryIndex.
        bindCategoryList();
        bindEntryList();
    }

    private void saveCategoryNames(List<GroupCategoryDetailVo> data) {
        // Categories without entries are skipped; each entry is saved under its own id with a name
        // such as "Math-Algebra".
        for (GroupCategoryDetailVo vo : data) {
            String categoryName;
            if (!CollectionUtils.isEmpty(vo.getCategoryDetailVoList())) {
                for (GroupCategoryDetailVo detailVo : vo.getCategoryDetailVoList()) {
                    categoryName = vo.getCategoryName() + "-" + detailVo.getCategoryName();
                    GroupPreferenceHelper.setCategoryId(this, detailVo.getCategoryId(), categoryName);
                }
            }
        }
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only the progress bar is hidden; the caller then shows either the content or the tip.
     */
    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    @Override
    public void onActionClick() {
        loadCategories();
    }

}
