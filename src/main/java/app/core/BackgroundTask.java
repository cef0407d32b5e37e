/*
 * Two-phase task that keeps its input in mInput; the shown schedulers call
 * onDoInBackground(mInput) on a worker thread, then pass its result to onPostExecuteForeground on
 * the main thread.
 */
package app.core;

public abstract class BackgroundTask<Input, Output> {

    public Input mInput;

    public BackgroundTask(Input input) {
        mInput = input;
    }

    protected abstract Output onDoInBackground(Input input);

    protected abstract void onPostExecuteForeground(Output output);

    public Output workInBackground(Input input) {
        return onDoInBackground(input);
    }

    public void workInForeground(Output output) {
        onPostExecuteForeground(output);
    }
}
