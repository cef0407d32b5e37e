package app.core;

/**
 * A workflow listener that logs each event; screens extend it for the events they act on.
 */
public class WorkflowCallback implements GroupWorkflowListener {

    @Override
    public void onWorkflowEvent(long subjectId, int workType, String params) {
        Logger.d("WorkflowCallback", "group " + subjectId + " workflow " + workType + " " + params);
    }
}
