/*
 * Wraps result listeners so that each result passes through an AsyncHandler or an
 * AsyncResponseHandler before it reaches the caller's listener.
 */
package app.core;

public class ObserverWrappers {

  /**
   * 适配成AsyncHandler结果监听器
   */
  public static <T> ResultListener<T> adaptResultListener(final ResultListener<T> listener) {
    final AsyncHandler<T> asyncHandler = new AsyncHandler<T>() {
      @Override
      public void onSuccess(T t) {
        listener.onSuccess(t);
      }

      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        listener.onFailure(errorCode, errorMessage);
      }
    };
    // The returned listener hands each result to setSuccess or setFailure of the AsyncHandler,
    // whose onSuccess and onFailure overrides call the original listener.
    return new ResultListener<T>() {
      @Override
      public void onSuccess(T obj) {
        asyncHandler.setSuccess(obj);
      }

      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        asyncHandler.setFailure(errorCode, errorMessage);
      }
    };
  }

  /**
   * The same wrapping for a ResultCallback.
   */
  public static <T> ResultCallback<T> adaptResultListener(final ResultCallback<T> listener) {
    // Reuses the ResultListener wrapping: the callback is bridged to a listener, wrapped, and then
    // bridged back to a ResultCallback.
    final ResultListener<T> adapted = adaptResultListener(new ResultListener<T>() {
      @Override
      public void onSuccess(T t) {
        listener.onSuccess(t);
      }

      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        listener.onFailure(errorCode, errorMessage);
      }
    });
    return new ResultCallback<T>() {
      @Override
      public void onSuccess(T obj) {
        adapted.onSuccess(obj);
      }

      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        adapted.onFailure(errorCode, errorMessage);
      }
    };
  }

  /**
   * 将单数据监听器转化为AsyncResponseHandler
   */
  public static <T> SuccessCallback<T> adaptSingleListener(final SuccessCallback<T> observer) {
    final AsyncResponseHandler<T> asyncResponseHandler = new AsyncResponseHandler<T>() {
      @Override
      public void onSuccess(T response) {
        observer.onSuccess(response);
      }
    };
    // Only success is carried: each value goes to AsyncResponseHandler.setSuccess, whose onSuccess
    // override calls the observer.
    return new SuccessCallback<T>() {
      @Override
      public void onSuccess(T obj) {
        asyncResponseHandler.setSuccess(obj);
      }
    };
  }
}
