/*
 * Base listener whose callbacks all do nothing and whose getElapsed returns 0. Subclasses override
 * only the splash events they care about, such as start, progress, timing, several state variants,
 * finish, range and message notifications. Some callbacks are keyed by a request id and others by
 * a begin and end range.
 */
package app.core;

public class SplashEventListener {

    public void onStart(int requestId) {
    }

    public void onProgress(int requestId, int progress) {
    }

    public void onTiming(int requestId, int first, long time) {
    }

    public void onState(int state, short ended) {
    }

    public void onDetailState(int requestId, int state, short ended) {
    }

    public void onDetailTiming(int requestId, int state, short ended, long time) {
    }

    public void onShortState(int requestId, short ended) {
    }

    public void onPartialState(int requestId, int last, short ended) {
    }

    public void onPartialTiming(int requestId, int last, short ended, long time) {
    }

    public void onFinish(int requestId) {
    }

    public void onRange(int begin, int end) {
    }

    public void onMessage(int requestId, String msg) {
    }

    public void onRangeMessage(int begin, int end, String msg) {

    }

    public void onPairMessage(int requestId, String key, String value) {
    }

    public void onRangePairMessage(int begin, int end, String key, String value) {

    }

    public long getElapsed() {
        return 0;
    }
}
