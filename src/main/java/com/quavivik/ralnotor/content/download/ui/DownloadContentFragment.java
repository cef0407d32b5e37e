/*
 * Hosts two tabs in a swipeable pager, the downloaded list at index 0 and the downloading list at
 * index 1, created by HJTabAdapter through the child fragment manager. A download listener is
 * added in onActivityCreated and removed in onDestroy. On a completion status it reloads both
 * lists and asks the host activity to request storage permission, which refreshes the space bar;
 * any other change is pushed to the downloading list only. The host activity drives edit mode and
 * tab counts through setEditMode and updateTabCount, and because the titles array is shared with
 * the adapter, rewriting an element and refreshing the strip updates that label.
 */
package com.quavivik.ralnotor.content.download.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.adapter.HJTabAdapter;
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip;
import com.quavivik.ralnotor.widget.SwipeableViewPager;
import com.quavivik.ocs.download.OCSDownloadInfo;

import app.core.Logger;
import app.core.PreferenceStore;
import app.core.OCSDownloadManager;
import app.core.DownloadInfoCallback;

public class DownloadContentFragment extends Fragment {
    private SwipeableViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private HJTabAdapter tabAdapter = null;
    private DownloadManagerActivity activity;

    /**
     * Shared by reference with the adapter; its length of two fixes the number of pages.
     */
    private CharSequence tabTitles[] = new CharSequence[2];

    private View topView;
    private View bottomView;
    private int initialTab = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener stays registered from here until onDestroy.
        OCSDownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        OCSDownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    /**
     * 用于接收OCS的下载回调。
     */
    DownloadInfoCallback downloadListener = new DownloadInfoCallback() {

        @Override
        public void onInfoChanged(final OCSDownloadInfo info) {//单个状态变更
            // 用于下载完成之后修改JustDownload标记位
            if (info.getStatus() == 305) { // 解码完成
                // The background service sets the same flag to true for the same status, so the
                // order between the two listeners does not matter.
                PreferenceStore.getInstance().setJustDownload(Long.valueOf(info.getUserId()), info.getLessonId(), true); // 下载完成后，设置刚下载完成
                Logger.d("onDecodeComplete");
                if (tabAdapter != null && viewPager != null) {
                    // FragmentPagerAdapter.instantiateItem returns the fragment already added for
                    // that position or creates one, and the instanceof checks skip anything else.
                    Object completeTab = tabAdapter.instantiateItem(viewPager, 0);
                    if (completeTab instanceof DownloadResultListFragment) {
                        ((DownloadResultListFragment) completeTab).loadDownloads(false);
                    }
                    Object downloadingTab = tabAdapter.instantiateItem(viewPager, 1);
                    if (downloadingTab instanceof DownloadingResultListFragment) {
                        ((DownloadingResultListFragment) downloadingTab).loadDownloadList(false);
                    }
                }
                // On grant the activity recomputes the storage bar, so the used space reflects the
                // new file; on denial the activity finishes.
                if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                    ((DownloadManagerActivity) getActivity()).requestSdCardPermission();
                }
            } else {
                // A single change is wrapped in a one-element array so the downloading list uses
                // the same update path as a batch.
                Object downloadingTab = tabAdapter.instantiateItem(viewPager, 1);
                if (downloadingTab instanceof DownloadingResultListFragment) {
                    ((DownloadingResultListFragment) downloadingTab).updateDownloadInfos(new OCSDownloadInfo[]{info});
                }
            }
        }

        @Override
        public void onInfosChanged(OCSDownloadInfo[] infos){
            // Batch changes go only to the downloading list at index 1.
            Object downloadingTab = tabAdapter.instantiateItem(viewPager, 1);
            if (downloadingTab instanceof DownloadingResultListFragment) {
                ((DownloadingResultListFragment) downloadingTab).updateDownloadInfos(infos);
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof DownloadManagerActivity) {
            activity = (DownloadManagerActivity) getActivity();
        }

        View view = inflater.inflate(R.layout.cc_content_common_content_tab_fragment, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle, as DownloadManagerActivity does;
        // a missing tab key gives 0.
        initialTab = bundle.getInt(DownloadManagerActivity.TAB_KEY, 0);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tap_page_indicator);
        viewPager = (SwipeableViewPager) view.findViewById(R.id.viewpager);

        // 传递进入子Frame的参数
        Class<?>[] fragmentClasses = {
            DownloadResultListFragment.class,
            DownloadingResultListFragment.class
        };

        // Null entries make Fragment.instantiate receive no arguments for both pages.
        Bundle[] fragmentArgs = {null, null};

        // The adapter is created before the titles are filled, which works because it reads the
        // shared array on each call; both titles are set before setAdapter, so the pager sees two
        // labelled pages.
        tabAdapter = new HJTabAdapter(getChildFragmentManager(), getActivity(), tabTitles, fragmentClasses, fragmentArgs);

        // A count of 0 leaves only the tab name, with no number appended.
        tabTitles[0] = buildTabTitle(this.getString(R.string.cc_content_download_tabname_download), 0);
		tabTitles[1] = buildTabTitle(this.getString(R.string.cc_content_download_tabname_downloading), 0);

        viewPager.setAdapter(tabAdapter);

        // The strip is bound after the adapter is set, and notifyDataSetChanged rebuilds its tabs
        // from the current titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.notifyDataSetChanged();

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // An initial tab outside the page range, e.g. -1 or 5, falls back to the first tab.
        if ((initialTab < 0) || (initialTab >= tabAdapter.getCount())) {
            initialTab = 0;
        }
        viewPager.setCurrentItem(initialTab);
    }

    /**
     * 设置编辑模式。
     *
     * @param isEdit 是否是编辑模式。
     */
    public void setEditMode(boolean isEdit) {
        // While editing, tab clicks and swiping are both disabled so the current page cannot
        // change under the edit.
        if (isEdit) {
            tabStrip.setTabClickable(false); // 不允许点击tab
            viewPager.canSwipe(false); // 不允许扫动切换滚动页
        } else {
            tabStrip.setTabClickable(true); // 允许点击tab
            viewPager.canSwipe(true); // 允许扫动切换页
        }

        //viewPager.getCurrentItem()取到当前显示的页签
        int currentItem = viewPager.getCurrentItem();
        // Only the fragment at the current index receives the flag, whichever of the two list
        // types it is.
        Object downloadingTab = tabAdapter.instantiateItem(viewPager, currentItem);
        if (downloadingTab instanceof DownloadResultListFragment) {
            ((DownloadResultListFragment) downloadingTab).setEditMode(isEdit);
        } else if (downloadingTab instanceof DownloadingResultListFragment) {
            ((DownloadingResultListFragment) downloadingTab).setEditMode(isEdit);
        }
    }

    public void updateTabCount(int tab, int count) {
        // A negative tab passes this check but matches neither branch, so no title changes, though
        // the strip is still refreshed.
        if (tab < tabTitles.length) {
            if (tab == 0) {
                tabTitles[tab] = buildTabTitle(this.getString(R.string.cc_content_download_tabname_download), count);
            } else if (tab == 1) {
                tabTitles[tab] = buildTabTitle(this.getString(R.string.cc_content_download_tabname_downloading), count);
            }
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Example: title "X" with count 12 gives "X  12", where "12" is drawn at 0.8 size in grey
     * #A7B1BD; a count of 0 or less returns the title alone.
     */
    private CharSequence buildTabTitle(String title, int count) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder(title);
    	if (count > 0) {
			SpannableString ss = new SpannableString(""+count);
			ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#A7B1BD")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ssb.append("  ");
			ssb.append(ss);
		}
    	return ssb;
    }
}
