package app.core;

/**
 * Outcome callbacks for one action: an error with code and message, a cancel, or a success.
 */
public interface ActionCallbacks {
  void onError(int errCode, String errMsg);

  void onCancel();

  void onSuccess();

  void setResultCallback(ResultCallback resultCallback);

  void reset();

  /**
   * No-op implementation for callers that need a non-null ActionCallbacks but ignore every
   * outcome.
   */
  class EmptyActionCallbacks implements ActionCallbacks {

    @Override
    public void onError(final int errCode, final String errMsg) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void setResultCallback(final ResultCallback resultCallback) {
    }

    @Override
    public void reset() {
    }

    /** A login that is held up until the action goes on; by default it is dropped. */
    public void onIntercept(final PendingAction action) {
    }
  }

  /** An action held up, to go on when proceed is called. */
  interface PendingAction {
    void proceed();
  }

  interface ResultCallback {
    void onResult();
  }
}
