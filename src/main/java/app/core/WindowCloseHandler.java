/*
 * On window close, calls the frame's stop and then its destroy, then ends the process with status
 * 0.
 */
package app.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    private final PinyinFrame owner;

    WindowCloseHandler(PinyinFrame frame) {
        this.owner = frame;
    }

    public void handleWindowClose(WindowEvent event) {
        owner.stop();
        owner.destroy();
        System.exit(0);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        handleWindowClose(event);
    }
}
