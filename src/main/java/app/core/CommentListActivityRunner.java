package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.comment.ui.CommentListActivity;

public class CommentListActivityRunner extends StatefulTask {
  public CommentListActivityRunner(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Slots 0 to 2 must hold the activity, a Bundle and an JoinPoint. Any other layout throws
    // ClassCastException.
    Object[] state = this.state;
    CommentListActivity.onCreateBody(((CommentListActivity)state[0]), ((Bundle)state[1]), (JoinPoint)state[2]);
    return null;
  }
}
