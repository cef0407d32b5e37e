/*
 * Lets the user pick a category and then one of its child categories, and returns both to the
 * caller. onCreate passes the activity, bundle and a join point to PermissionAspect.
 * onCreateWithAspect takes those three values, sets the layout through FingerRootViewAspect, binds
 * views and listeners, and calls loadCategories. The load runs off the main thread, marks the
 * intent's preselected items and fills both lists. A tap on a parent swaps the child list, a tap
 * on a child sends result code 6 with both CategoryVo objects and finishes, and a load error shows
 * a tip whose action reloads.
 */
package com.quavivik.ralnotor.weike.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardNavigationBarView;

import java.io.Serializable;
import java.util.List;

import app.core.ActivityTransitions;
import core.CategoryAdapter;
import app.core.ClickThrottle;
import io.reactivex.functions.Consumer;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.ListResponseMapper;
import app.core.PermissionAspect;
import app.core.RxSchedulers;
import app.core.ValueConverter;
import app.core.WeikeCategorySelectBundleInvoker;
import app.core.WeikeCategorySelectStateInvoker;

public class WeikeCategorySelectActivity extends WeikeBaseActivity implements View.OnClickListener, CustomTipView.CustomTipViewCallback {
    // Join point static parts for the woven onCreate execution and setContentView call
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Runs once at class load, so both static parts exist before any onCreate builds a join point
     * from them.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WeikeCategorySelectActivity.java", WeikeCategorySelectActivity.class);
        ajc$tjp_1 = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity", "int", "layoutResID", "", "void"), 51);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 50);
    }

    static {
        ajc$preClinit();
    }

    private LinearLayoutManager categoryLayoutManager;
    private View loadingView;
    private WeiKeCardNavigationBarView navBar;
    private RecyclerView categoryRecycler;
    private RecyclerView entryRecycler;
    /**
     * -1 means no parent is selected. The value indexes categories and decides which children
     * setupEntryList shows.
     */
    private int selectedCategoryIndex = -1;
    /**
     * -1 means no child is preselected. Only readIntentSelection sets it, and setupEntryList
     * scrolls to it.
     */
    private int selectedEntryIndex = -1;
    /**
     * 此字段用于保存需要高亮显示的一级分类的索引
     */
    private int entryCategoryIndex = -1;
    private LinearLayoutManager entryLayoutManager;
    private List<CategoryVo> categories;
    /**
     * Children of the selected parent. The entry click listener reads from this list, so it is
     * replaced whenever setupEntryList runs for a new parent.
     */
    private List<CategoryVo> childCategories;
    private CategoryAdapter categoryAdapter;
    private CategoryAdapter childAdapter;
    private CustomTipView tipView;

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] closureArgs = new Object[]{this, bundle, joinPoint};
            // The closure array order (activity, bundle, join point) matches the parameters of
            // onCreateWithAspect.
            permissionAspect.onActivityCreate(new WeikeCategorySelectBundleInvoker(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void onCreateWithAspect(WeikeCategorySelectActivity activity, Bundle bundle, JoinPoint joinPoint) throws Throwable {
        // super.onCreate must run before the content view is set and before any findViewById.
        // superOnCreate bridges to it from this static method.
        activity.superOnCreate(bundle);
        int layoutId = R.layout.cc_weike_activity_weike_category_select;
        JoinPoint contentViewJoinPoint = Factory.makeJP(ajc$tjp_1, activity, activity, ValueConverter.boxInt(layoutId));
        FingerRootViewAspect rootViewAspect = FingerRootViewAspect.aspectOf();
        Object[] closureArgs = new Object[]{activity, activity, ValueConverter.boxInt(layoutId), contentViewJoinPoint};
        rootViewAspect.adviceActivityContentView(new WeikeCategorySelectStateInvoker(closureArgs).linkClosureAndJoinPoint(4112));
        activity.findViews();
        activity.setListeners();
        activity.setupNavBar();
        // The data arrives asynchronously, so both lists stay unbound until the success callback
        // in loadCategories runs.
        activity.loadCategories();
    }

    public static final void setContentViewAdvice(WeikeCategorySelectActivity activity, WeikeCategorySelectActivity target, int layoutId, JoinPoint joinPoint) {
        target.setContentView(layoutId);
    }

    private void findViews() {
        navBar = (WeiKeCardNavigationBarView) findViewById(R.id.weike_nav_bar_view);
        categoryRecycler = (RecyclerView) findViewById(R.id.weike_category_recyclerview);
        entryRecycler = (RecyclerView) findViewById(R.id.weike_entry_recyclerview);
        categoryRecycler.setHasFixedSize(true);
        entryRecycler.setHasFixedSize(true);
        loadingView = findViewById(R.id.weike_global_loading);
        tipView = (CustomTipView) findViewById(R.id.weike_fail_tip);
    }

    private void setListeners() {
        navBar.setOnSelfClickListener(this);
        tipView.setOnActionListener(this);
    }

    private void setupNavBar() {
        navBar.setBtnCompleteVisibility(false);
        navBar.setTtitle(getString(R.string.cc_weike_category_select_title_text));
    }

    /**
     * The parent list goes first. setupEntryList depends on selectedCategoryIndex, which
     * readIntentSelection sets just before.
     */
    private void setupLists() {
        setupCategoryList();
        setupEntryList();
    }

    private void setupCategoryList() {
        if (this.categoryLayoutManager == null) {
            this.categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            this.categoryRecycler.setLayoutManager(this.categoryLayoutManager);
        }
        // The adapter and its click listener are built once. On a reload only its data is swapped
        // and redrawn.
        if (this.categoryAdapter == null) {
            this.categoryAdapter = new CategoryAdapter(this.categories, true);
            this.categoryAdapter.setOnItemClickListener(this.categorySelectListener);
            this.categoryRecycler.setAdapter(this.categoryAdapter);
        } else {
            this.categoryAdapter.setData(this.categories);
            this.categoryAdapter.notifyDataSetChanged();
        }
        // The list is shown only once data is bound.
        if (this.categoryRecycler.getVisibility() != View.VISIBLE) {
            this.categoryRecycler.setVisibility(View.VISIBLE);
        }
        // Scrolls so a preselected parent is visible. With no selection the list stays at its top.
        if (-1 != this.selectedCategoryIndex) {
            this.categoryLayoutManager.scrollToPosition(this.selectedCategoryIndex);
        }
    }

    private void setupEntryList() {
        // Needs a valid selectedCategoryIndex. Each call replaces childCategories with the
        // selected parent's children before binding them.
        this.childCategories = this.categories.get(this.selectedCategoryIndex).getChildren();
        if (this.entryLayoutManager == null) {
            this.entryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            this.entryRecycler.setLayoutManager(this.entryLayoutManager);
        }
        if (this.childAdapter == null) {
            this.childAdapter = new CategoryAdapter(this.childCategories, false);
            this.childAdapter.setOnItemClickListener(this.entrySelectListener);
            this.entryRecycler.setAdapter(this.childAdapter);
        } else {
            this.childAdapter.setData(this.childCategories);
            this.childAdapter.notifyDataSetChanged();
        }
        if (this.entryRecycler.getVisibility() != View.VISIBLE) {
            this.entryRecycler.setVisibility(View.VISIBLE);
        }
        if (-1 != this.selectedEntryIndex) {
            this.entryLayoutManager.scrollToPosition(this.selectedEntryIndex);
        }
    }

    /**
     * categoryId defaults to 0 and entryCategoryId to -1. Without extras the first branch still
     * runs and falls back to index 0 unless a parent has id 0, and no child is preselected.
     */
    private void readIntentSelection() {
        long categoryId = getIntent().getLongExtra("categoryId", 0);
        long entryCategoryId = getIntent().getLongExtra("entryCategoryId", -1);
        if (categoryId >= 0) {
            int i = 0;
            // Linear search by id. Example: ids [10, 20, 30] with categoryId 20 give index 1,
            // while categoryId 99 finds nothing and falls back to index 0 below.
            while (i < this.categories.size()) {
                if (this.categories.get(i).getCategoryId() != categoryId) {
                    i++;
                } else {
                    this.selectedCategoryIndex = i;
                    break;
                }
            }
            if (this.selectedCategoryIndex == -1) {
                i = 0;
            } else {
                i = this.selectedCategoryIndex;
            }
            // The highlight index and the selection both end up as the match or 0, and that
            // parent's CategoryVo gets isSelect set.
            this.entryCategoryIndex = i;
            this.selectedCategoryIndex = this.entryCategoryIndex;
            this.categories.get(this.selectedCategoryIndex).isSelect = true;
        }
        // Searches only the selected parent's children. If no id matches, selectedEntryIndex stays
        // -1 and no child is flagged.
        if (entryCategoryId >= 0) {
            List children = this.categories.get(this.selectedCategoryIndex).getChildren();
            int j = 0;
            while (j < children.size()) {
                if (((CategoryVo) children.get(j)).getCategoryId() != entryCategoryId) {
                    j++;
                } else {
                    this.selectedEntryIndex = j;
                    break;
                }
            }
            if (-1 != this.selectedEntryIndex) {
                this.categories.get(this.selectedCategoryIndex).getChildren().get(this.selectedEntryIndex).isSelect = true;
            }
        }
    }

    private void loadCategories() {
        this.loadingView.setVisibility(View.VISIBLE);
        // getCategoryList runs on the fixed pool and ListResponseMapper turns the response into a
        // List<CategoryVo>. Both callbacks run on the main thread, where views may be touched, and
        // the returned Disposable is added to subscriptions.
        this.subscriptions.add(this.service.getCategoryList().subscribeOn(ExecutorManager.getFixedPoolScheduler()).map(new ListResponseMapper()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<List<CategoryVo>>() {
            @Override
            public void accept(List<CategoryVo> list) throws Exception {
                loadingView.setVisibility(View.GONE);
                categories = list;
                // An empty list only hides the loader. No selection is read, the lists stay hidden
                // and no tip appears.
                if (list.isEmpty()) {
                    return;
                }
                readIntentSelection();
                setupLists();
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {
                // On failure the loader gives way to the tip view, which shows refresh text, the
                // connect-fail image and the network error text. Its action calls onActionClick.
                loadingView.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                tipView.setTipActionText(getResources().getString(R.string.cc_pubres_action_refresh));
                tipView.setTipImageResource(R.drawable.cc_pubres_connect_fail);
                tipView.setTipText(getResources().getString(R.string.cc_pubres_network_error_tip));
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Only the back icon reacts, and only when ClickThrottle allows the tap.
        if (!ClickThrottle.isTooSoon() && view.getId() == R.id.iv_back) {
            finish();
            ActivityTransitions.exitAnim(this);
        }
    }

    private CategoryAdapter.OnItemClickListener categorySelectListener = new CategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Tapping the current parent does nothing. Example: with 0 selected and 2 tapped, item
            // 0 is cleared and redrawn with payload false, item 2 is flagged and redrawn with
            // payload true, the index becomes 2, and the child list is rebuilt.
            if (position != selectedCategoryIndex) {
                if (-1 != selectedCategoryIndex) {
                    categories.get(selectedCategoryIndex).isSelect = false;
                    categoryAdapter.notifyItemChanged(selectedCategoryIndex, Boolean.valueOf(false));
                }
                categories.get(position).isSelect = true;
                categoryAdapter.notifyItemChanged(position, Boolean.valueOf(true));
                selectedCategoryIndex = position;
                setupEntryList();
            }
        }
    };
    private CategoryAdapter.OnItemClickListener entrySelectListener = new CategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent();
            // Both objects go back as Serializable extras under result code 6. The parent comes
            // from selectedCategoryIndex, the same index that filled the child list on screen.
            intent.putExtra("entryCategoryInfo", (Serializable) childCategories.get(position));
            intent.putExtra("categoryInfo", (Serializable) categories.get(selectedCategoryIndex));
            setResult(6, intent);
            finish();
            ActivityTransitions.exitAnim(WeikeCategorySelectActivity.this);
        }
    };

    @Override
    public void onActionClick() {
        // Hides the error tip and runs the whole load again, which shows the loader again.
        this.tipView.setVisibility(View.GONE);
        loadCategories();
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged. The return type lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private void superOnCreate(Bundle bundle) {
        // Lets the static onCreateWithAspect run the superclass onCreate on this instance.
        super.onCreate(bundle);
    }
}
