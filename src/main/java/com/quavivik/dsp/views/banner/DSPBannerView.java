/*
 * Shows one image ad per slot id in a ViewPager that seems endless, with dot indicators at the
 * bottom and timed auto-advance. setDspId builds one DSPImageTypeView per id through createViews
 * and addItem, then setViews installs the adapter at a middle position and starts
 * AutoScrollHandler, which advances one page per delayed message. Each item's load result is
 * stored as a view tag and collected again on every report for OnLoadListener. Content size comes
 * from the XML layout attributes, then from the first measure pass, and is overridden by
 * Dispatcher events that match bannerTag. Touch, attach and detach, and window visibility pause
 * and resume scrolling, while onAction tears everything down and rebuilds it from the stored ids.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ActionListener;
import app.core.AdClickHandler;
import app.core.DSPSwitch;
import app.core.DSPDebugLog;
import app.core.DensityUtils;
import app.core.Dispatcher;
import app.core.DspBrowserOptions;
import app.core.Logger;
import app.core.Size;
import app.core.SplashImageOptions;

public class DSPBannerView extends FrameLayout implements ActionListener {

    /**
     * The only message `what` the handler acts on; removeMessages with this id cancels a pending
     * advance.
     */
    private final static int SCROLL_MESSAGE = 100001;
    private final static int NO_VALUE = -1;
    /**
     * When parseDimension returns this value, the constructor substitutes the matching screen
     * dimension.
     */
    private final static int DEFAULT_SIZE = -1;
    //Measure count
    private int measureCount = 0;
    private ViewPager viewPager;
    private Context context;
    private List<View> itemViews;
    private DSPBannerView.BannerPagerAdapter pagerAdapter;
    private boolean autoScroll;
    /**
     * Delay in milliseconds between advances; the handler reads it through AutoScrollInterval on
     * every re-post, so a change takes effect at the next step.
     */
    int autoScrollInterval;
    private AutoScrollHandler autoScrollHandler;
    private LinearLayout indicatorLayout;
    private int dotSpacing;
    private GradientDrawable normalDot, selectedDot;
    /**
     * Content size without padding, passed to every item in addItem; set in the constructor and
     * overwritten on the first measure pass.
     */
    private Size parentSize;
    private int corner;
    private int currentPosition;//当前的viewpager位置
    private DspBrowserOptions options;
    private Dispatcher.Listener sizeListener;
    /**
     * Matched against the tag in Dispatcher size events and stored on each item; rebuilt in
     * setDspId.
     */
    private String bannerTag;
    /**
     * Fixed-size list backed by the varargs array given to setDspId; its size drives the dot count
     * and the load-completion check.
     */
    private List<String> dspIds;
    private OnLoadListener onLoadListener;

    /**
     * Takes the width and height declared in the layout XML as the initial content size, so items
     * created before the first measure still get a size.
     */
    public DSPBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parentSize = new Size(0, 0);
        autoScroll = true;
        autoScrollInterval = 3000;
        itemViews = new ArrayList<>();

        //read layout_width and layout_height from the XML attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width, android.R.attr.layout_height
        });

        String width = typedArray.getString(0);
        String height = typedArray.getString(1);

        DSPDebugLog.logDebug("typedArray", "width=" + width + ";height=" + height);
        typedArray.recycle();
        int w = AdClickHandler.parseDimension(width, context);
        int h = AdClickHandler.parseDimension(height, context);
        // For example, with a screen width of 1080 and left and right padding of 20 each, w
        // becomes 1080 and then 1040 below.
        if (w == DEFAULT_SIZE) {
            w = DensityUtils.getScreenSize(context).x;
        }

        if (h == DEFAULT_SIZE) {
            h = DensityUtils.getScreenSize(context).y;
        }

        // Padding is taken off only from positive sizes; zero or negative results from
        // parseDimension are kept unchanged.
        if (w > 0) {
            w = w - getPaddingLeft() - getPaddingRight();
        }

        if (h > 0) {
            h = h - getPaddingTop() - getPaddingBottom();
        }

        parentSize = new Size(w, h);
        Logger.logDebug("init: width:" + width + ",height:" + height);
        init(context);
    }

    public DSPBannerView(@NonNull Context context) {
        this(context, null);
    }

    public DSPBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the pager, the dot drawables, the handler and the size listener together; the
     * handler keeps the pager instance it is given, so both must be replaced together, as onAction
     * does by calling this again.
     */
    private void init(Context context) {
        this.context = context;
        viewPager = new ViewPager(this.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, layoutParams);
        initDots();
        autoScrollHandler = new AutoScrollHandler(new WeakReference<>(viewPager), new AutoScrollInterval() {
            @Override
            int getInterval() {
                return autoScrollInterval;
            }
        });
        sizeListener = new Dispatcher.Listener() {
            @Override
            public void onEvent(String tag, int width, int height) {
                // Events for other banners are ignored; the reported size excludes padding, so
                // padding is added back to the layout params.
                if (TextUtils.equals(bannerTag, tag)) {
                    //resize the banner to the size reported for its tag, padding included
                    getLayoutParams().height = height + getPaddingTop() + getPaddingBottom();
                    getLayoutParams().width = width + getPaddingLeft() + getPaddingRight();
                }
            }
        };
    }

    /**
     * Rebuilds the item list from scratch; with exactly two ids each id gets a second copy, e.g.
     * [a, b] gives [a, b, a', b'], so the pages ViewPager keeps on each side of the current one
     * map to distinct views instead of one view needed in two places.
     */
    private void createViews(List<String> dspIds) {
        itemViews.clear();
        DSPSwitch.enable();
        for (String dspId : dspIds) {
            addItem(dspId, false);
        }

        if (dspIds.size() == 2) {
            for (String dspId : dspIds) {
                addItem(dspId, true);
            }
        }
        DSPSwitch.disable();
        setViews(itemViews);
    }

    /**
     * The copy flag is stored under dsp_banner_tag so load reporting can skip duplicates; items
     * read options and corner at creation, so setOptions and setCorner must come before setDspId.
     */
    private void addItem(final String dspId, final boolean copy) {
        final DSPImageTypeView imageTypeView = new DSPImageTypeView(context);
        SplashImageOptions options = this.options;

        if (options == null) {
            options = new SplashImageOptions.Builder().build();
        }

        // Every call replaces the listener on the same shared options object; all installed
        // listeners do the same thing, refreshing the pager when an ad URL arrives.
        options.setUrlListener(new SplashImageOptions.UrlListener() {
            @Override
            public void onUrl(String url) {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
        imageTypeView.setOptions(options);
        imageTypeView.loadAd(dspId, new DSPImageTypeView.AdStateListener() {
            @Override
            public void onAdLoaded() {
                notifyLoadCallbacks(imageTypeView, dspId, true);
            }

            @Override
            public void onAdFailed(View adView, String dspId) {
                notifyLoadCallbacks((DSPImageTypeView) adView, dspId, false);
            }
        });

        imageTypeView.setParentSize(parentSize.getWidth(), parentSize.getHeight());
        imageTypeView.setTag(R.id.template_tag, bannerTag);
        imageTypeView.setTag(R.id.dsp_banner_tag, copy);
        imageTypeView.setCorner(corner);
        itemViews.add(imageTypeView);
    }

    /**
     * The result is tagged as the string "true" or "false" before any early return, so copies are
     * tagged too; the listener is then told the full state by rescanning all non-copy items that
     * have reported. For ids [a, b, c] with a loaded and b failed, onPartialLoad gets loaded [a]
     * and failed [b]; when c reports, 3 equals 1 + 2 and onAllLoaded also fires.
     */
    private void notifyLoadCallbacks(DSPImageTypeView dspImage, String id, boolean success) {
        DSPDebugLog.logDebug("handleLoadCallbacks", "callback dspid:" + id);
        dspImage.setTag(R.id.dsp_banner_load, String.valueOf(success));
        if (onLoadListener == null) return;
        Object copy = dspImage.getTag(R.id.dsp_banner_tag);
        // Copies only record their result; a report from one never reaches the listener.
        if ((Boolean) copy) return;

        List<String> failIds = new ArrayList<>();
        List<String> loadedIds = new ArrayList<>();

        for (View view : itemViews) {
            if (view instanceof DSPImageTypeView) {
                String load = (String) view.getTag(R.id.dsp_banner_load);
                if (load != null) {
                    copy = view.getTag(R.id.dsp_banner_tag);
                    if ((Boolean) copy) continue;
                    String dspId = ((DSPImageTypeView) view).getSlotId();
                    if (Boolean.valueOf(load)) {
                        loadedIds.add(dspId);
                    } else {
                        failIds.add(dspId);
                    }
                }
            }
        }

        onLoadListener.onPartialLoad(dspIds, failIds, loadedIds);
        // A view counts once however many times it reports, because its single tag is overwritten
        // rather than added.
        if (dspIds.size() == failIds.size() + loadedIds.size()) {
            onLoadListener.onAllLoaded(dspIds, failIds, loadedIds);
        }
    }

    private int getDspCount() {
        return dspIds.size();
    }

    private int getItemViewCount() {
        return itemViews.size();
    }

    /**
     * Ignores null or empty lists; the start index is the middle of the integer range rounded down
     * to a multiple of the view count, so it shows the first view with room to swipe both ways.
     * With 4 views, 1073741823 % 4 is 3, giving index 1073741820.
     */
    public void setViews(List<View> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        pagerAdapter = new DSPBannerView.BannerPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        int index = views.size() == 1 ? 0 : (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % views.size();
        viewPager.setCurrentItem(index);
        // Clears the listener from an earlier call so repeated setViews calls do not stack
        // listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(i == position % getDspCount() ? selectedDot : normalDot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        startAutoScroll();
        updateIndicators();
    }

    /**
     * Reads dspIds, so setDspId must run first; dots are rebuilt only for more than one id, and
     * the layout is re-added after the pager so it draws over it at the bottom.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        removeView(indicatorLayout);
        if (getDspCount() > 1) {
            int index = 0;
            if (viewPager != null) {
                index = viewPager.getCurrentItem() % getDspCount();
            }
            for (int i = 0; i < getDspCount(); i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                dotLayoutParams.leftMargin = dotSpacing / 2;
                dotLayoutParams.rightMargin = dotSpacing / 2;
                dot.setImageDrawable(i == index ? selectedDot : normalDot);

                indicatorLayout.addView(dot, dotLayoutParams);
            }
            LayoutParams bannerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.gravity = Gravity.BOTTOM;
            addView(indicatorLayout, bannerLayoutParams);
        }
    }

    /**
     * Cancelling first leaves at most one pending message; nothing is posted unless auto-scroll is
     * on and there are at least two item views.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        if (autoScroll && getItemViewCount() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, autoScrollInterval);
        }
    }

    private void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(SCROLL_MESSAGE);
        }
    }

    /**
     * Spacing is 6 dp rounded to pixels, e.g. density 3 gives 18; the normal dot is 18 by 18 and
     * the selected one 45 by 18, both with corner radius 18.
     */
    private void initDots() {
        dotSpacing = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);
        normalDot = createDot(dotSpacing, dotSpacing, dotSpacing, Color.WHITE);
        selectedDot = createDot((int) (dotSpacing * 2.5), dotSpacing, dotSpacing, Color.WHITE);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setPadding(dotSpacing * 2, dotSpacing * 2, dotSpacing * 2, dotSpacing * 2);
    }

    private GradientDrawable createDot(int width, int height, int cornerRadius, int tintColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(tintColor);

        return drawable;
    }

    /**
     * Only the first pass records the size; items created after it receive the measured size,
     * earlier ones keep the constructor value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureCount < 1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            parentSize.setWidth(width - getPaddingLeft() - getPaddingRight());
            parentSize.setHeight(height - getPaddingTop() - getPaddingBottom());
            measureCount++;
        }

    }

    /**
     * Pauses auto-advance while a finger is down and restarts the full interval on release or
     * cancel, then dispatches normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The size listener is registered only while attached, matching the removal in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Dispatcher.getInstance().addListener(sizeListener);
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance().removeListener(sizeListener);
        stopAutoScroll();
    }

    /**
     * Hidden windows stop the timer; becoming visible restarts it with a full interval.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Discards pager, indicators and items, then rebuilds with the same ids; the listener is
     * re-added only when attached, since onAttachedToWindow adds it otherwise. Relies on dspIds
     * from an earlier setDspId.
     */
    @Override
    public void onAction() {
        stopAutoScroll();
        removeAllViews();
        itemViews.clear();
        Dispatcher.getInstance().removeListener(sizeListener);
        invalidate();
        init(getContext());
        if (ViewCompat.isAttachedToWindow(this)) {
            Dispatcher.getInstance().addListener(sizeListener);
        }
        setDspId(dspIds.toArray(new String[dspIds.size()]));
    }

    /**
     * Lets the handler read the current interval at each step instead of a value copied at
     * construction.
     */
    abstract class AutoScrollInterval {
        abstract int getInterval();
    }

    /**
     * Reports a huge count for more than one view and maps each position onto the list by modulo,
     * so paging wraps around.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private List<View> modelViews;

        BannerPagerAdapter(List<View> modelViews) {
            this.modelViews = modelViews;
        }

        @Override
        public int getCount() {
            return modelViews.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A view may still sit in the pager from an earlier position, because destroyItem keeps it
         * attached, so it is detached from any parent before being added.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (modelViews.size() > 0) {
                View v = modelViews.get(position % modelViews.size());
                //如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
                if (container.equals(v.getParent())) {
                    container.removeView(v);
                }

                if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                container.addView(v);
                return v;
            }
            // Unreachable through setViews, which rejects empty lists.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        public void updateViews(List<View> views) {
            modelViews = views;
            notifyDataSetChanged();
        }
    }

    /**
     * Each handled message advances one page with animation and posts the next, forming a loop
     * that runs until removeMessages is called.
     */
    class AutoScrollHandler extends Handler {

        ViewPager viewPager;
        AutoScrollInterval intervalProvider;

        public AutoScrollHandler(WeakReference<ViewPager> viewPager, AutoScrollInterval provider) {
            this.viewPager = viewPager.get();
            this.intervalProvider = provider;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == SCROLL_MESSAGE && viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                sendEmptyMessageDelayed(SCROLL_MESSAGE, intervalProvider.getInterval());
            }
        }

    }

    /**
     * Restores the saved page index into currentPosition and requests a new layout.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.scrollPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.scrollPosition = currentPosition;
        return ss;
    }


    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * 广告ID
     */
    public void setDspId(String... dspId) {
        dspIds = Arrays.asList(dspId);
        // Combines this view's hash code with the id list, e.g. 12345 and [a, b] give "12345[a,
        // b]", so banners showing the same ids still get different tags.
        bannerTag = String.valueOf(hashCode()) + Arrays.toString(dspId);
        createViews(dspIds);
    }

    /**
     * 配置
     */
    public void setOptions(DspBrowserOptions options) {
        this.options = options;
    }

    /**
     * 设置自动切换
     *
     * @param autoScroll 默认自动切换
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (this.autoScroll) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 是否可以自动切换
     */
    public boolean isAutoScroll() {
        return this.autoScroll;
    }

    /**
     * 设置自动滑动时间
     *
     * @param autoScrollInterval 默认3000毫秒
     */
    public void setAutoScrollIntervalTime(int autoScrollInterval) {
        // Values of 10 or less are ignored and the previous interval is kept.
        if (autoScrollInterval > 10) {
            this.autoScrollInterval = autoScrollInterval;
        }
    }

    /**
     * 设置指示符颜色
     *
     * @param nanormalColor 未被选中颜色
     * @param selectedColor 被选中颜色
     */
    public void setIndicatorColor(int nanormalColor, int selectedColor) {
        // Recreates both drawables with the new colours and rebuilds the dots, so dspIds must
        // already be set.
        normalDot = createDot(dotSpacing, dotSpacing, dotSpacing, nanormalColor);
        selectedDot = createDot((int) (dotSpacing * 2.5), dotSpacing, dotSpacing, selectedColor);
        updateIndicators();
    }

    /**
     * 设置加载回调
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Stores the page index after the superclass state; the parcel constructor must read it back
     * in the same order.
     */
    static class SavedState extends BaseSavedState {
        int scrollPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(scrollPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }


    /**
     * Both callbacks receive only non-copy slot ids; onPartialLoad fires on every original item's
     * report and onAllLoaded after it once every id has reported.
     */
    public interface OnLoadListener {
        /**
         * 全部加载完成
         *
         * @param allSlots    所有的广告位
         * @param failedSlots 失败的广告位
         * @param loadedSlots 成功的广告位
         */
        void onAllLoaded(List<String> allSlots, List<String> failedSlots, List<String> loadedSlots);

        /**
         * 某个广告加载成功了或者失败了
         *
         * @param allSlots    所有的广告位
         * @param failedSlots 失败的广告位
         * @param loadedSlots 成功的广告位
         */
        void onPartialLoad(List<String> allSlots, List<String> failedSlots, List<String> loadedSlots);
    }
}
