/*
 * Shows a fixed set of child ad views as an endlessly looping, auto-advancing pager. bindViews
 * reads layout extras and hides the container, and onChildAdded collects each child's content
 * view; once getWeight() of them have arrived it builds the adapter, the optional page dots and
 * the touch handling. A Dispatcher listener, registered while the container is attached, sizes and
 * reveals the container after getWeight() matching load events. Auto-scrolling is a Handler
 * message that re-posts itself; touch, detach and visibility changes cancel and restart it.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.views.TouchFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.Dispatcher;
import app.core.LayoutBuilder;
import app.core.Size;
import app.core.DensityUtils;
import app.core.TimestampFormatter;

/**
 * 无限滚动循环组件
 * 
 */
public class ForeverSlide extends DSPContainer {
    
    /**
     * Message code for auto-scrolling: startAutoScroll posts it, AutoScrollHandler re-posts it and
     * stopAutoScroll removes it.
     */
    private static final int AUTO_SCROLL_MSG = 100001;
    private static final int UNSET_VALUE = -1;

    private static final int NO_VALUE = -1;

    /**
     * Delay in milliseconds between automatic page advances. It is static, so an interval parsed
     * by any instance's bindViews applies to every ForeverSlide and to AutoScrollHandler.
     */
    private static int scrollInterval = 3000;

    private Context context;
    private ViewPager viewPager;
    private TouchFrameLayout container;
    /**
     * Content views of added children in arrival order; the adapter cycles through this list, so
     * its size is the loop length.
     */
    private List<View> items = new ArrayList<View>();

    /**
     * Number of matching load events seen since the last bindViews; the container is shown once it
     * equals getWeight().
     */
    private int readyCount;
    private int itemWidth;
    private int itemHeight;
    private boolean autoScroll = true;
    private boolean pageAnchor = true;

    private Dispatcher.Listener loadListener;
    private LinearLayout dotContainer;
    private GradientDrawable dotSelected;
    private GradientDrawable dotNormal;
    private int dotSize;
    /**
     * Pixel gap below the dots, from the anchor_offset extra; zero or less falls back to twice the
     * dot size in initDotDrawables.
     */
    private int anchorOffset;

    private AutoScrollHandler autoScrollHandler;

    public ForeverSlide(Context context) {
        this.context = context;
        container = new TouchFrameLayout(context);
        viewPager = new ViewPager(context);
        // The handler gets the pager up front so each auto-scroll message can advance it.
        autoScrollHandler = new AutoScrollHandler(new WeakReference<ViewPager>(viewPager));
    }
    
    @Override
    protected void bindViews() {
        // Layout extras decide the slide size, which is applied to every child and becomes the
        // width and height of each page.
        Size size = LayoutBuilder.apply(context, getExtras(), this);
        setChildrenSize(size);
        this.itemWidth = size.getWidth();
        this.itemHeight = size.getHeight();

        // Init view
        FrameLayout.LayoutParams contentParams;
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clearing first lets bindViews run again without adding the pager a second time.
        container.removeAllViews();
        container.addView(viewPager, contentParams);

        // Padding
        String padding = LayoutBuilder.stripDp(getExtras().get("padding"));
        String paddingTop = LayoutBuilder.stripDp(getExtras().get("padding_top"));
        String paddingBottom = LayoutBuilder.stripDp(getExtras()
                .get("padding_bottom"));
        String paddingLeft = LayoutBuilder.stripDp(getExtras()
                .get("padding_left"));
        String paddingRight = LayoutBuilder.stripDp(getExtras()
                .get("padding_right"));
        
        int iPaddingTop = UNSET_VALUE;
        int iPaddingBottom = UNSET_VALUE;
        int iPaddingLeft = UNSET_VALUE;
        int iPaddingRight = UNSET_VALUE;
        
        // Each side uses its own padding_* extra when present and otherwise the shared padding
        // extra, converted from dp to pixels.
        if (TextUtils.isEmpty(paddingLeft)) {
            iPaddingLeft = LayoutBuilder.dpToPx(context, padding);
        } else {
            iPaddingLeft = LayoutBuilder.dpToPx(context, paddingLeft);
        }
        if (TextUtils.isEmpty(paddingTop)) {
            iPaddingTop = LayoutBuilder.dpToPx(context, padding);
        } else {
            iPaddingTop = LayoutBuilder.dpToPx(context, paddingTop);
        }
        if (TextUtils.isEmpty(paddingRight)) {
            iPaddingRight = LayoutBuilder.dpToPx(context, padding);
        } else {
            iPaddingRight = LayoutBuilder.dpToPx(context, paddingRight);
        }
        if (TextUtils.isEmpty(paddingBottom)) {
            iPaddingBottom = LayoutBuilder.dpToPx(context, padding);
        } else {
            iPaddingBottom = LayoutBuilder.dpToPx(context, paddingBottom);
        }
        
        container.setPadding(iPaddingLeft, iPaddingTop, iPaddingRight, iPaddingBottom);

        // Copied into finals for the load listener, which adds them around the reported child
        // height.
        final int topPadding = iPaddingTop;
        final int bottomPadding = iPaddingBottom;
        
        // load extras
        String strAutoScroll = getExtras().get("auto_scroll");
        if (!TextUtils.isEmpty(strAutoScroll)) {
            autoScroll = TimestampFormatter.parseBoolean(strAutoScroll);
        }

        String strDotAnchor = getExtras().get("page_anchor");
        if (!TextUtils.isEmpty(strDotAnchor)) {
            pageAnchor = TimestampFormatter.parseBoolean(strDotAnchor);
        }

        String strScrollInterval = getExtras().get("interval");
        if (!TextUtils.isEmpty(strScrollInterval)) {
            // The interval extra is in seconds, so "5" gives 5000 ms.
            scrollInterval = TimestampFormatter.parseInt(strScrollInterval) * 1000;
        }

        String strAnchorOffset = getExtras().get("anchor_offset");
        if (!TextUtils.isEmpty(strAnchorOffset)) {
            this.anchorOffset = DensityUtils.toPixels(context, TimestampFormatter.cleanValue(strAnchorOffset));
        }

        // Resetting the count and hiding the slide keeps a partly loaded pager out of sight until
        // every child reports in.
        readyCount = 0;
        container.setVisibility(View.GONE);

        // Listener to measure its children
        loadListener = new Dispatcher.Listener() {
            @Override
            public void onEvent(String templateId, int width, int height) {
                // Only events whose templateId matches this view's template tag count toward
                // readiness.
                if (TextUtils.equals((String) getContentView()
                        .getTag(R.id.template_tag), templateId)) {
                    readyCount++;
                    if (readyCount == getWeight()) {
                        // Height is the reported child height plus vertical padding, for example
                        // 10 + 300 + 10 = 320 px; the height from the event that completes the
                        // count is the one used.
                        container.getLayoutParams().height = topPadding + height + bottomPadding;
                        container.setVisibility(View.VISIBLE);
                        if (viewPager != null) {
                            // Re-centres on item 0, using the same position rule as setupPager.
                            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % getWeight());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onChildAdded(DSPAdView child) {
        if (child != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                    itemHeight);
            child.getContentView().setLayoutParams(params);
            child.setClickTracker(new Size(itemWidth, itemHeight));
            items.add(child.getContentView());
            
            // The pager is built only when the count of added children reaches getWeight(); with
            // fewer children it never gets an adapter.
            addedCount++;
            if (addedCount == getWeight()) {
                onAllItemsAdded();
            }
        }
    }

    /**
     * Does nothing; children reach this container one at a time through onChildAdded.
     */
    @Override
    protected void setChildren(List<DSPAdView> children) {
    }
    
    private int addedCount;

    @Override
    public View createView() {
        return container;
    }
  
    private void onAllItemsAdded() {
        setupPager();
        // Dots appear only when page_anchor is on and there is more than one item.
        if (pageAnchor && getWeight() > 1) {
            setupDots();
        }
        setupTouchListener();
    }
    
    private void setupPager() {
        if (viewPager != null) {
            viewPager.setAdapter(new ItemPagerAdapter(items));
            // Starts near the middle of the virtual range so the user can swipe either way, at a
            // multiple of getWeight() so item 0 shows first. With 4 items, Integer.MAX_VALUE / 2
            // is 1073741823, its remainder by 4 is 3, and the start is 1073741820.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % getWeight());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (dotContainer != null) {
                        if (dotContainer.getChildCount() > 0) {
                            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                                ImageView dot = (ImageView) dotContainer.getChildAt(i);
                                // The selected dot is the one whose index equals the page position
                                // modulo the item count.
                                dot.setImageDrawable(i == position % getWeight() ? dotSelected
                                        : dotNormal);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            });

            startAutoScroll();
        }
    }

    private void setupDots() {
        initDotDrawables();

        ImageView tempDot = null;
        LinearLayout.LayoutParams dotParams = null;
        for (int i = 0; i < getWeight(); i++) {
            tempDot = new ImageView(context);

            dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half a dot width on each side leaves one full dot width between neighbouring dots.
            dotParams.leftMargin = dotSize / 2;
            dotParams.rightMargin = dotSize / 2;

            tempDot.setImageDrawable(i == 0 ? dotSelected : dotNormal);
            dotContainer.addView(tempDot, dotParams);

        }

        // The dot row lies over the pager, one item tall and aligned to the bottom, so its bottom
        // padding sets how high the dots sit.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
        params.gravity = Gravity.BOTTOM;
        container.addView(dotContainer, params);
    }

    private void setupTouchListener() {
        if (container != null) {
            // A touch pauses auto-scroll until release or cancel. Attaching registers the load
            // listener with the Dispatcher and detaching removes it, so load events are counted
            // only while attached.
            container.setOnFrameLayoutEventListener(new TouchFrameLayout.OnFrameLayoutEventListener() {
                @Override
                public void onTouchDown() {
                    stopAutoScroll();
                }

                @Override
                public void onTouchUp() {
                    startAutoScroll();
                }

                @Override
                public void onTouchCancel() {
                    startAutoScroll();
                }

                @Override
                public void onAttachedToWindow() {
                    Dispatcher.getInstance().addListener(loadListener);
                    startAutoScroll();
                }

                @Override
                public void onDetachedFromWindow() {
                    Dispatcher.getInstance().removeListener(loadListener);
                    stopAutoScroll();
                }

                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility == View.VISIBLE) {
                        startAutoScroll();
                    } else {
                        stopAutoScroll();
                    }
                }
            });
        }
    }

    /**
     * Maps a very large virtual page range onto the real item list.
     */
    class ItemPagerAdapter extends PagerAdapter {

        private List<View> items;

        ItemPagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A single item gets one page and no looping; otherwise the range is Integer.MAX_VALUE
            // and positions reuse items modulo the item count.
            return ForeverSlide.this.items.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (items != null && items.size() > 0)  {
                // Position 7 with 3 items shows item 1. One View serves many positions, and
                // destroyItem leaves views in place, so the view is detached from this pager
                // before being added again.
                View view = items.get(position % items.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
    
    /**
     * Each message advances the pager one page with animation and re-posts itself after
     * scrollInterval, so a single message keeps the loop going until removeMessages clears it.
     */
    static class AutoScrollHandler extends Handler {
        ViewPager pager;

        public AutoScrollHandler(WeakReference<ViewPager> pager) {
            this.pager = pager.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == AUTO_SCROLL_MSG) {
                    if (pager != null) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                        sendEmptyMessageDelayed(AUTO_SCROLL_MSG, scrollInterval);
                    }
                }
            }
        }

    }

    private void initDotDrawables() {
        // Six dp rounded to pixels; at density 2 this is 12 px, giving a 12 px circle for normal
        // dots and a 30 by 12 px rounded bar for the selected one.
        dotSize = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);
        dotNormal = createDot(dotSize, dotSize, dotSize, Color.WHITE);
        dotSelected = createDot((int) (dotSize * 2.5), dotSize, dotSize, Color.WHITE);

        dotContainer = new LinearLayout(context);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        dotContainer.setGravity(Gravity.CENTER);
        // This local shadows the field: a positive anchor_offset wins, otherwise twice the dot
        // size.
        int anchorOffset = this.anchorOffset > 0 ? this.anchorOffset : dotSize * 2;
        dotContainer.setPadding(dotSize * 2, dotSize * 2, dotSize * 2, anchorOffset);
    }

    private GradientDrawable createDot(int width, int height, int cornerRadius, int color) {
        GradientDrawable normal = new GradientDrawable();
        normal.setSize(width, height);
        normal.setCornerRadius(cornerRadius);
        normal.setColor(color);
        return normal;
    }

    private void startAutoScroll() {
        // Clearing first leaves at most one pending scroll message, so repeated starts do not
        // speed up the loop.
        stopAutoScroll();
        // Nothing is posted when auto_scroll is off or there are no items.
        if (autoScroll && items.size() > 0) {
            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, scrollInterval);
        }
    }

    private void stopAutoScroll() {
        if (viewPager != null) {
            // Re-setting the current page without animation settles the pager on the page it is
            // on.
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(AUTO_SCROLL_MSG);
        }
    }
}
