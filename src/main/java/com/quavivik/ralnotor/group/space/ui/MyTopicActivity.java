package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.quavivik.framework.fragment.SimpleFragmentPagerAdapter;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip;

import app.core.MyTopicArgsTask;
import app.core.MyTopicBundleTask;
import app.core.PermissionAspect;
import app.core.ValueConverter;

/**
 * The user's own posts and replies (the me tab's "my posts", GroupSpaceRouter.openPostEditor): the screen pages
 * PublishFragment and ReplyFragment under their tabs, in the woven form of GroupZoneActivity, whose closures
 * MyTopicBundleTask and MyTopicArgsTask run its bodies.
 */
public class MyTopicActivity extends AbstractActivity {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory jp = new Factory("MyTopicActivity.kt", MyTopicActivity.class);
        setContentViewJoinPoint = jp.makeSJP("method-call", jp.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.MyTopicActivity", "int", "layoutResID", "", "void"), 13);
        onCreateJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.MyTopicActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 12);
    }

    public static final void onCreateAspect(MyTopicActivity _self, Bundle savedInstanceState, JoinPoint _joinPoint) throws Throwable {
        _self.superOnCreate(savedInstanceState);
        int layout = R.layout.cc_group_space_activity_my_topic;
        JoinPoint setContentView = Factory.makeJP(setContentViewJoinPoint, _self, _self, ValueConverter.box(layout));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new MyTopicArgsTask(new Object[]{_self, _self, ValueConverter.box(layout), setContentView}).linkClosureAndJoinPoint(4112));
        final String[] titles = {_self.getString(R.string.cc_group_space_my_topic_posts), _self.getString(R.string.cc_group_space_my_topic_replies)};
        ViewPager pager = (ViewPager) _self.findViewById(R.id.my_topic_pager);
        pager.setAdapter(new SimpleFragmentPagerAdapter(_self.getSupportFragmentManager(), new Fragment[]{new PublishFragment(), new ReplyFragment()}) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((PagerSlidingTabStrip) _self.findViewById(R.id.my_topic_tabs)).setViewPager(pager);
    }

    public static final void setContentViewAspect(MyTopicActivity _self, MyTopicActivity receiver, int layoutResID, JoinPoint _joinPoint) {
        receiver.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint jp = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new MyTopicBundleTask(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
