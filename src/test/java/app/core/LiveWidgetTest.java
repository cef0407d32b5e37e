package app.core;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.widget.PacketWidget;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.widget.WidgetJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A widget the teacher starts in the class, as the IM push brings it (ReportManager's widget notify), opens in the
 * room's widget layer (WidgetFragment) once the widget service hands over its manifest, and the room answers the
 * widget's questions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livewidgettest")
public class LiveWidgetTest extends LiveRoomForTests {

    @Test
    public void aWidgetTheTeacherStartsOpensInTheRoom() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        Fragment widgets = fragment(live).getChildFragmentManager().findFragmentById(R.id.layer_widget);
        assertNotNull(await(() -> widgets.getView() != null && widgets.getView().getVisibility() != View.VISIBLE ? widgets : null));

        PacketBase.Notify start = PacketBase.Notify.newBuilder()
                .setWidgetHeader(PacketBase.WidgetHeader.newBuilder().setWidgetKey("quiz").setSceneId(GROUP).setSceneType(1).setBusinessType(1))
                .setExtension(PacketWidget.widgetStartNotify, PacketWidget.WidgetStartNotify.newBuilder().setOperatorId(TEACHER).build())
                .build();
        ReportManager.getInstance().dispatch(0, 0, PacketBase.Packet.newBuilder().setWidgetNotify(start).build());
        // the widget layer shows with the widget's entry page from its manifest
        WebView page = webView(widgets.getView());
        assertNotNull(await(() -> widgets.getView().getVisibility() == View.VISIBLE
                && "https://widget.classroom.example/quiz/index.html".equals(shadowOf(page).getLastLoadedUrl()) ? page : null));

        // the widget asks for the users on the mic: the room answers it, with no one on the mic too
        WidgetJSInterface bridge = (WidgetJSInterface) shadowOf(page).getJavascriptInterface(WidgetJSInterface.NAME);
        bridge.invoke("ralnotor", "getUsersOnMic", "{}", "cb1", "ralnotor.answer");
        assertNotNull(await(() -> shadowOf(page).getLastLoadedUrl().contains("cb1") ? true : null));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
