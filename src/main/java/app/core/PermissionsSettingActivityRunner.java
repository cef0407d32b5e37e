package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.comment.ui.PermissionsSettingActivity;

public class PermissionsSettingActivityRunner extends StatefulTask {
  public PermissionsSettingActivityRunner(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Uses the stored state, not run's args. Slots 0 and 1 must be PermissionsSettingActivity, and
    // slot 3 must be JoinPoint.
    Object[] state = this.state;
    PermissionsSettingActivity.setContentViewAdvice((PermissionsSettingActivity)state[0], (PermissionsSettingActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
    return null;
  }
}
