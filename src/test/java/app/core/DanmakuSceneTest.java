package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Barrage records read from the server's XML are shown when the danmaku clock reaches their time, then finish. */
@RunWith(RobolectricTestRunner.class)
// the barrage clock and its XML parser alone, below the screens: MainApplication's start is not what it checks
@Config(application = Application.class)
public class DanmakuSceneTest {

    @Test
    public void recordsAreShownAtTheirTimeAndFinishAfterTheirDuration() throws Exception {
        String xml = "<i><record basic=\"1000,0,1,5,0,0,0,1,18,16777215\" reserve=\"amy,Amy\">hello</record>"
                + "<record basic=\"1200,0,2,6,0,0,0,5,18,255\">top</record></i>";
        DanmakuLoader dataLoader = LoaderFactory.create(LoaderFactory.DEFAULT_TAG);
        dataLoader.load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        XmlPageLoader parser = new XmlPageLoader(5);
        parser.load(dataLoader.getDataSource());

        final List<DanmakuItem> shown = new ArrayList<>();
        final boolean[] finished = {false};
        DrawingHandler handler = new DrawingHandler(Looper.getMainLooper(), null);
        handler.setCallback(new DrawingHandler.Callback() {
            public void prepared() { }
            public void updateTimer(PlaybackTimer timer) { }
            public void danmakuShown(DanmakuItem danmaku) { shown.add(danmaku); }
            public void drawingFinished() { finished[0] = true; }
        });
        handler.prepare(parser, DanmakuSettings.create(), 1280, 720, 1f);
        handler.resume();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(shown.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, shown.size());
        BarrageItem own = (BarrageItem) shown.get(0);
        assertEquals("hello", own.text.toString());
        assertEquals("Amy", own.getBarrage().nickName);
        assertEquals(Color.parseColor("#f1e83e"), own.textColor);
        assertEquals(5, shown.get(1).getType());
        assertTrue(shown.get(1).getLeft() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(finished[0]);
    }

    @Test
    public void aRecordWithoutItsSizeAndColorIsLeftOutAndTheOthersShow() throws Exception {
        String xml = "<i><record basic=\"900,0,3,7,0,0,0,1\">short</record>"
                + "<record basic=\"1000,0,1,5,0,0,0,1,18,16777215\">hello</record></i>";
        DanmakuLoader dataLoader = LoaderFactory.create(LoaderFactory.DEFAULT_TAG);
        dataLoader.load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        XmlPageLoader parser = new XmlPageLoader(5);
        parser.load(dataLoader.getDataSource());

        final List<DanmakuItem> shown = new ArrayList<>();
        DrawingHandler handler = new DrawingHandler(Looper.getMainLooper(), null);
        handler.setCallback(new DrawingHandler.Callback() {
            public void prepared() { }
            public void updateTimer(PlaybackTimer timer) { }
            public void danmakuShown(DanmakuItem danmaku) { shown.add(danmaku); }
            public void drawingFinished() { }
        });
        handler.prepare(parser, DanmakuSettings.create(), 1280, 720, 1f);
        handler.resume();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1, shown.size());
        assertEquals("hello", shown.get(0).text.toString());
    }

    @Test
    public void theBarrageListReadsARecordWithoutItsSizeAndColorWithZeros() throws Exception {
        String xml = "<i><record basic=\"900,0,3,7,0,0,0,1\">short</record>"
                + "<record basic=\"1000,0,1,5,0,0,0,1,18,16777215\">hello</record></i>";
        RecordXmlHandler handler = new RecordXmlHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        List<Barrage> barrages = handler.getResult().barrages;
        assertEquals(2, barrages.size());
        assertEquals("short", barrages.get(0).content);
        assertEquals(0, barrages.get(0).fontSize);
        assertEquals("hello", barrages.get(1).content);
        assertEquals(18, barrages.get(1).fontSize);
    }
}
