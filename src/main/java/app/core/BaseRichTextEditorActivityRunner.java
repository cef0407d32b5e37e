package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;

public class BaseRichTextEditorActivityRunner extends StatefulTask {
  public BaseRichTextEditorActivityRunner(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Uses the stored state, not run's args. Slots 0 and 1 must be BaseRichTextEditorActivity, and
    // slot 3 must be JoinPoint.
    Object[] state = this.state;
    BaseRichTextEditorActivity.setContentViewAdvice(((BaseRichTextEditorActivity)state[0]), ((BaseRichTextEditorActivity)state[1]), ValueConverter.convert(state[2]), (JoinPoint)state[3]);
    return null;
  }
}
