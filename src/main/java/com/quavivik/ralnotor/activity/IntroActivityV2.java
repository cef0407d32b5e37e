/*
 * Shows a three-page intro in a ViewPager and then leaves it. onCreate passes a closure to
 * PermissionAspect, and onCreateBody calls the base onCreate, sets activity_intro2 through
 * FingerRootViewAspect and attaches IntroPagerAdapter. The close icon and the button on the last
 * page both call completeIntro, which opens the index screen, records that the intro may be
 * skipped and finishes. Back must be pressed twice within two seconds, and the second press kills
 * the process.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.IndexLauncher;
import app.core.IntroActivityV2ActivityCall;
import app.core.IntroActivityV2BundleCall;
import app.core.PermissionAspect;
import app.core.PreferenceStore;
import app.core.ToastUtils;
import app.core.ValueConverter;

public class IntroActivityV2 extends AbstractActivity implements OnClickListener
{
	private static JoinPoint.StaticPart onCreateJoinPoint = null;
	private static JoinPoint.StaticPart setContentViewJoinPoint = null;
	/**
	 * Set by the first back press and cleared 2000 ms later. A second press while it is true kills
	 * the process.
	 */
	public boolean exitPending = false;
	private ViewPager imagePager = null;
	private ImageView closeButton = null;
	private IntroPagerAdapter pagerAdapter = null;

	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The activity, the bundle and the onCreate join point go to PermissionAspect in the
			// order onCreateBody takes them. Any Throwable then propagates unchanged.
			JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
			PermissionAspect aspect = PermissionAspect.getInstance();
			Object[] args = {this, savedInstanceState, joinPoint};
			aspect.onActivityCreate(new IntroActivityV2BundleCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	static {
		// Fills both StaticPart fields at class load, before any onCreate builds a join point from
		// them.
		initStaticParts();
	}

	// Body of onCreate, run by the aspect through its closure.
	public static final void onCreateBody(IntroActivityV2 activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
		// The base onCreate runs first and the layout is set next. initViews comes last, since it
		// looks views up by id.
		activity.superOnCreate(savedInstanceState);
		JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.box(R.layout.activity_intro2));
		FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
		Object[] args = {activity, activity, ValueConverter.box(R.layout.activity_intro2), contentViewJoinPoint};
		aspect.adviceActivityContentView(new IntroActivityV2ActivityCall(args).linkClosureAndJoinPoint(4112));
		activity.initViews();
	}

	private void initViews() {
		// The adapter is built here, after the layout is set, and takes its inflater from the
		// activity when it is constructed.
		pagerAdapter = new IntroPagerAdapter();
		imagePager = (ViewPager) findViewById(R.id.imgViewpager);
		imagePager.setAdapter(pagerAdapter);

		closeButton = (ImageView) findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows the quit_app toast, arms exitPending, and schedules its reset
		// on a Handler for the current thread. It then returns true to consume the event, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				ToastUtils.makeText(this, getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
				return true;
			} else {
				//彻底退出
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 完成引导页
	 */
	private void completeIntro() {
		// Called from both the close icon and the last page's button, so both ways out behave
		// alike. The index screen is launched before finish removes the intro.
		IndexLauncher.openIndexWithLoginCheck(this, null, null);

		//允许跳过引导
		PreferenceStore.getInstance().setAllowAccessIntro(true);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			completeIntro();
			break;
		default:
			break;
		}
	}

	/**
	 * Page count and content are fixed. Positions 0 and 1 inflate activity_intro_item with step1
	 * and step2, and position 2 inflates activity_intro_item2 with step3 and the experience
	 * button.
	 */
	class IntroPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		/**
		 * 返回要滑动的View的个数,即页面的数量
		 */
		@Override
		public int getCount() {
			return 3;
		}

		/**
		 * 判断instantiateItem(ViewGroup, int)
		 * 函数所返回来的Key与一个页面视图是否是 * 相同的,由于该类继承自PagerAdapter,所以这个类也不能继承自View * * 所以这个方法也就知道如何判断View * 和Object的Key是否对应了
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a page matches its key
			// only when they are the same view.
			return view.equals(object);
		}

		/**
		 * 该函数用来实例化一个页面,也就是View,该函数需要返回要滑动的View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View v = null;
			if (position == 0) {

				v = inflater.inflate(R.layout.activity_intro_item, container, false);
				ImageView img = (ImageView) v.findViewById(R.id.image);
				img.setImageResource(R.drawable.step1);
			} else if (position == 1) {

				v = inflater.inflate(R.layout.activity_intro_item, container, false);
				ImageView img = (ImageView) v.findViewById(R.id.image);
				img.setImageResource(R.drawable.step2);
			} else if (position == 2) {

				v = inflater.inflate(R.layout.activity_intro_item2, container, false);
				ImageView img = (ImageView) v.findViewById(R.id.image);
				img.setImageResource(R.drawable.step3);
				Button experienceButton = (Button) v.findViewById(R.id.btn_experience);

				experienceButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						completeIntro();
					}
				});

			}

			// The inflated page is added to the pager and also returned as its key, which
			// isViewFromObject and destroyItem rely on.
			container.addView(v, position);
			return v;
		}

		/**
		 * 从ViewGroup中移除当前View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the view that instantiateItem returned, so removing it detaches
			// that page.
			container.removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// The adapter saves no state, and restoreState ignores whatever it is given.
			return null;
		}

	}
	
	// Join point descriptions for the woven setContentView call and onCreate execution.
	private static void initStaticParts() {
		Factory factory = new Factory("IntroActivityV2.java", IntroActivityV2.class);
		setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.IntroActivityV2", "int", "layoutResID", "", "void"), 38);
		// Modifier 4 records onCreate as protected, as declared, while setContentView is recorded
		// with 1, public.
		onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.IntroActivityV2", "android.os.Bundle", "savedInstanceState", "", "void"), 37);
	}
	
	// Body of the woven setContentView call.
	public static final void setContentViewBody(IntroActivityV2 activity, IntroActivityV2 target, int layoutResId, JoinPoint joinPoint) {
		target.setContentView(layoutResId);
	}

	/**
	 * Rethrows any Throwable unchanged via an unchecked cast. The RuntimeException return type
	 * only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Gives the static onCreateBody access to the base onCreate, which it cannot call through
	 * super.
	 */
	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
