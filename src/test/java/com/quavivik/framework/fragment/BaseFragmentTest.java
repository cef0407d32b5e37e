package com.quavivik.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.framework.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The base application (the manifest's MainApplication is one) hands out itself and its context; pages of the fragment pager hear when they become visible. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "basefragmenttest")
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        int visibleCount;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onUserVisible() {
            visibleCount++;
        }
    }

    @Test
    public void applicationHandsOutItselfAndItsContext() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getAppContext());
    }

    @Test
    public void pagesAreToldWhenShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page first = new Page();
        Page second = new Page();
        pager.setAdapter(new SimpleFragmentPagerAdapter(activity.getSupportFragmentManager(), new Fragment[] {first, second}));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, first.visibleCount);
        assertEquals(0, second.visibleCount);

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, second.visibleCount);
        assertEquals(1, first.visibleCount);
    }
}
