package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.comment.ui.PermissionsSettingActivity;

public class PermissionsSettingBundleRunner extends StatefulTask {
  public PermissionsSettingBundleRunner(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) throws Throwable {
    // Uses the stored state, not run's args. Slots 0 to 2 must hold the activity, a Bundle and an
    // JoinPoint, in that order.
    Object[] state = this.state;
    PermissionsSettingActivity.onCreateAdvice((PermissionsSettingActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
