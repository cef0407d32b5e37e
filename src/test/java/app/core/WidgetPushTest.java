package app.core;

import static org.junit.Assert.assertEquals;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.widget.PacketWidget;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget the teacher starts in a live class, as the IM push brings it (ReportManager's widget
 * notify): the live room's widget manager hands the parts put on it an open event with the
 * widget's key and scene; once the manager is removed, a later start reaches nobody.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "widgetpushtest")
public class WidgetPushTest extends LiveRoomForTests {

    @Before
    public void setUp() throws Exception {
        signIn("student", "student123");
    }

    public static class Room {
        final List<WidgetEvent> events = new ArrayList<>();

        @Subscribe
        public void onWidgetEvent(WidgetEvent event) {
            events.add(event);
        }
    }

    private static void pushStart(String key, int sceneId) {
        PacketBase.Notify notify = PacketBase.Notify.newBuilder()
                .setWidgetHeader(PacketBase.WidgetHeader.newBuilder().setWidgetKey(key).setSceneId(sceneId).setSceneType(1).setBusinessType(1))
                .setExtension(PacketWidget.widgetStartNotify, PacketWidget.WidgetStartNotify.newBuilder().setOperatorId(10002).build())
                .build();
        ReportManager.getInstance().dispatch(0, 0, PacketBase.Packet.newBuilder().setWidgetNotify(notify).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aStartedWidgetOpensInTheRoomUntilTheRoomCloses() {
        WidgetManager2 widgets = new WidgetManager2();
        Room room = new Room();
        widgets.put(room);
        widgets.loadWidgets(20001);

        pushStart("vote", 20001);
        assertEquals(1, room.events.size());
        WidgetEvent open = room.events.get(0);
        assertEquals(WidgetEvent.TYPE.OPEN_NOTIFY, open.getType());
        WidgetFullObject widget = (WidgetFullObject) open.getData();
        assertEquals("vote", widget.getWidgetCommonInfo().getWidgetKey());
        assertEquals(20001, widget.getWidgetCommonInfo().getSceneId());
        assertEquals(10002, widget.getWidgetInfoVo().getOwnerId());

        widgets.remove(room);
        pushStart("quiz", 20001);
        assertEquals(1, room.events.size());
    }
}
