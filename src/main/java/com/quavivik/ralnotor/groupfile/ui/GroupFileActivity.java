/*
 * Sets up a group-file screen. onCreate hands creation to PermissionAspect together with a join
 * point, while onCreateBody does the setup: it calls the superclass onCreate, sets the layout
 * through FingerRootViewAspect, wires a back button and an info dialog, and attaches a
 * GroupFileFragment whose count drives the title. The static initializer builds the static join
 * point descriptions once, and every instance shares them. The helpers rethrow$ and super$onCreate
 * let the static bodies throw any Throwable and reach the superclass onCreate.
 */
package com.quavivik.ralnotor.groupfile.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import app.core.PermissionAspect;
import app.core.ConfigManager;
import core.GroupFileContentViewAction;
import app.core.GroupFileStartAction;
import app.core.GroupFileTipsDialog;
import app.core.NumberFormatUtils;
import app.core.ValueConverter;

public class GroupFileActivity extends AbstractActivity {
  /**
   * Both static parts stay null until preClinit runs from the static block, so the makeJP calls in
   * onCreate and onCreateBody rely on class initialization having finished.
   */
  private static JoinPoint.StaticPart setContentViewStaticPart = null;
  private static JoinPoint.StaticPart onCreateStaticPart = null;
  /**
   * Created lazily on the first info click and then reused, so later clicks show the same dialog
   * instance.
   */
  GroupFileTipsDialog optionsPopup;
  TextView titleView;
  private GroupFileFragment fileFragment;

  static {
    preClinit();
  }

  // Builds the static join point descriptions used by the woven aspects.
  private static void preClinit() {
    Factory factory = new Factory("GroupFileActivity.java", GroupFileActivity.class);
    setContentViewStaticPart = factory.makeSJP("method-call",
      factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.groupfile.ui.GroupFileActivity", "int",
        "layoutResID", "", "void"), 31);
    onCreateStaticPart = factory.makeSJP("method-execution",
      factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.groupfile.ui.GroupFileActivity", "android.os.Bundle",
        "savedInstanceState", "", "void"), 30);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
      // Packs this activity, the bundle and the join point into an action object for
      // PermissionAspect; no screen setup runs directly in this method.
      PermissionAspect.getInstance().onActivityCreate(new GroupFileStartAction(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared) {
      // Passes the Throwable on unchanged, checked or not, even though onCreate declares no
      // checked exceptions.
      throw rethrow$(undeclared);
    }
  }

  // Original onCreate body, invoked through the lifecycle aspect.
  public static final void onCreateBody(final GroupFileActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
    // Goes through super$onCreate because a static method cannot call super directly.
    activity.super$onCreate(savedInstanceState);
    int layoutId = R.layout.cc_group_file_activity_group_file;
    JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewStaticPart, activity, activity, ValueConverter.intObject(layoutId));
    // The layout is set through FingerRootViewAspect instead of calling setContentView here, and
    // the findViewById calls below expect the content view to be in place by then.
    FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupFileContentViewAction(
      new Object[]{activity, activity, ValueConverter.intObject(layoutId), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
    ImageView backImageView = (ImageView) activity.findViewById(R.id.group_file_image_back);
    backImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.finish();
        ActivityTransitions.exitToRightAnim(activity);
      }
    });
    // titleView must be assigned before the count listener below can fire, because that listener
    // writes to it.
    activity.titleView = (TextView) activity.findViewById(R.id.tv_title);
    ImageView showInfo = (ImageView) activity.findViewById(R.id.iv_showinfo);
    showInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity.optionsPopup == null) {
          activity.optionsPopup = new GroupFileTipsDialog(activity,
            R.style.cc_group_file_transcutestyle, new GroupFileTipsDialog.Callback() {
              @Override
              public void onKnow() {
                // Dismisses only while the dialog is still showing, so a repeated callback does
                // not dismiss it twice.
                if (activity.optionsPopup.isShowing()) {
                  activity.optionsPopup.dismiss();
                }
              }

              @Override
              public void onClose() {
                // The URL is read from config key file_version_protocol each time the callback
                // fires, not cached.
                String url = ConfigManager.getInstance()
                  .getConfig("file_version_protocol");
                CCBrowserSDK.getInstance().startWebActivity(activity, "", url);
              }
            });
        }
        activity.optionsPopup.show();
      }
    });
    activity.fileFragment = new GroupFileFragment();
    activity.fileFragment.setCountListener(new GroupFileFragment.TotalCountListener() {
      @Override
      public void onTotalCountChanged(int count) {
        // A positive count puts the formatted number into the title; a count of 0 or below falls
        // back to the plain title string.
        if (count > 0) {
          activity.titleView.setText(activity.getString(R.string.cc_group_file_count,
            NumberFormatUtils.formatWanCount(activity.getApplication(),
              count)));
        } else {
          activity.titleView.setText(activity.getString(R.string.cc_group_file));
        }
      }
    });
    // replace swaps out any fragment already in the container; commitAllowingStateLoss does not
    // throw after state has been saved, but the transaction may then be lost on restore.
    activity.getSupportFragmentManager().beginTransaction()
      .replace(R.id.group_file_container, activity.fileFragment)
      .commitAllowingStateLoss();
  }

  // Original setContentView call, invoked through the root view aspect.
  public static final void setContentViewBody(GroupFileActivity activity, GroupFileActivity target, int layoutResID, JoinPoint joinPoint) {
    target.setContentView(layoutResID);
  }

  /**
   * Relies on erasure: the cast to T is unchecked, so any Throwable is thrown as is, and the
   * RuntimeException return type lets callers write throw rethrow$(...).
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private void super$onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
