/*
 * PageCallback that records practice results and performs page moves for the player. Results are
 * grouped in PlayStateManager's shared answer list, one OCSPracticeAnswer per courseware id; page
 * checks read index and count from PlayerBusiness and, when a move is possible, make it through
 * PlayerController before returning true. Loading is hidden on the EleWidgetView given at
 * construction.
 */
package app.core;

import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;
import com.quavivik.widget.browser.WidgetView;

import java.util.List;

public class PracticeResultCallbackImpl implements OcsWidgetModule.PageCallback {

    private String courseId;
    private String lessonId;
    private EleWidgetView widgetView;

    public PracticeResultCallbackImpl(String courseId, String lessonId, EleWidgetView widgetView) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.widgetView = widgetView;
    }

    @Override
    public void onPracticeResult(WidgetView widgetView, OCSPracticeResult practiceResult) {
        if (practiceResult == null) {
            return;
        }
        PlayStateManager playStateManager = PlayStateManager.getInstance();
        List<OCSPracticeAnswer> widgetAnswers = playStateManager.getWidgetAnswers();
        // With no shared list the result is dropped.
        if (widgetAnswers != null) {
            OCSPracticeAnswer practiceAnswer = new OCSPracticeAnswer();
            practiceAnswer.setCoursewareId(practiceResult.getCourseWareId());
            // The probe holds only the courseware id; contains and indexOf find an existing entry
            // through OCSPracticeAnswer's equals.
            if (widgetAnswers.contains(practiceAnswer)) {
                int index = widgetAnswers.indexOf(practiceAnswer);
                if(widgetAnswers.get(index) != null) {
                    widgetAnswers.get(index).addPracticeResults(practiceResult);
                }
            } else {
                practiceAnswer.addPracticeResults(practiceResult);
                widgetAnswers.add(practiceAnswer);
            }
        }
    }

    @Override
    public boolean hasNextPage() {
        boolean result = false;
        // Index 3 of 5 moves forward; index 4 is the last page and returns false.
        if(PlayerBusiness.getInstance().getPageIndex() < PlayerBusiness.getInstance().getPageCount() - 1){
            result = true;
            // playState is set only on forward moves; hasPrevPage leaves it alone.
            PlayerController.getInstance().playState = 1;
            PlayerController.getInstance().nextPage();
        }
        return result;
    }

    @Override
    public boolean hasPrevPage() {
        boolean result = false;
        // Index 0 is the first page, so nothing moves there.
        if(PlayerBusiness.getInstance().getPageIndex() > 0) {
            result = true;
            PlayerController.getInstance().previousPage();
        }
        return result;
    }

    @Override
    public void hideLoading() {
        if (widgetView != null) {
            this.widgetView.showLoading(false);
        }
    }
}
