/*
 * Host callbacks for whiteboard save, close, done, text entry and text-mode changes.
 */
package app.core;

public interface WhiteboardCallback {

    void onSave();

    void onClose();

    void onDone();

    void onTextInput(String content);

    void onModeChanged(boolean isTextMode);
}
