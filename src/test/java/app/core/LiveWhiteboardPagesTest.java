package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveclassWhiteboard;

/**
 * The whiteboard's pages in the live room: a page the teacher adds shows on the student's board with the page indicator,
 * the teacher turns back to the first page, and a page the teacher removes, the first one too, leaves the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livewhiteboardpagestest")
public class LiveWhiteboardPagesTest extends LiveRoomForTests {

    @Test
    public void theTeachersPagesAreAddedTurnedAndRemovedOnTheBoard() throws Exception {
        GroupComponentActivity live = enterClass();
        WhiteBoardFragment board = board(live);
        WBGroupView pages = board.getView().findViewById(R.id.whiteBoard);
        TextView indicator = board.getView().findViewById(R.id.pagerTextView);
        LiveclassWhiteboard.startBoard(server, GROUP, 1);
        assertNotNull(await(() -> pages.getPageCount() == 1 ? true : null));

        LiveclassWhiteboard.addPage(server, GROUP, 2, 1);
        assertNotNull(await(() -> pages.getPageCount() == 2 && pages.getCurrentWbId() == 2 ? true : null));
        assertEquals("2/2", indicator.getText().toString());

        LiveclassWhiteboard.turnPage(server, GROUP, 1);
        assertNotNull(await(() -> pages.getCurrentWbId() == 1 ? true : null));
        assertEquals("1/2", indicator.getText().toString());

        LiveclassWhiteboard.deletePage(server, GROUP, 2, 1);
        assertNotNull(await(() -> pages.getPageCount() == 1 ? true : null));
        assertEquals(1, pages.getCurrentWbId());

        LiveclassWhiteboard.addPage(server, GROUP, 3, 1);
        assertNotNull(await(() -> pages.getPageCount() == 2 ? true : null));
        LiveclassWhiteboard.deletePage(server, GROUP, 1, 3);
        assertNotNull(await(() -> pages.getPageCount() == 1 ? true : null));
        assertEquals(3, pages.getCurrentWbId());
    }
}
