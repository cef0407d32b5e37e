/*
 * Turns an XML stream of barrage records into a DanmakuList using SAX. attachTo() must run before
 * loading: it derives scale factors from a 1280x720 reference and gives the factory the viewport.
 * loadScene() reads the stream from dataSource and drives RecordSaxHandler through three
 * callbacks. startElement builds an element from each record's comma-separated "basic" attribute.
 * characters sets its text; for type 7 the text is a JSON array giving position, alpha, timing,
 * rotation and path. endElement adds the finished element to the scene under its lock. Numbers are
 * parsed by helpers that return 0 for malformed text.
 */
package app.core;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlPageLoader extends DanmakuParser {
    protected float scaleX;
    protected float scaleY;
    /**
     * Compared with each record's userId to choose the highlight text color.
     */
    private final long sceneId;

    public XmlPageLoader(long sceneId) {
        this.sceneId = sceneId;
    }

    static {
        // Runs once per class load and sets the property for the whole process, so
        // XMLReaderFactory.createXMLReader() builds this driver.
        System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
    }

    @Override
    public DanmakuCollection getScene() {
        return loadScene();
    }

    @Override
    public DanmakuParser attachTo(DanmakuTimer timer) {
        super.attachTo(timer);
        // Example: a 1920x1080 display gives scaleX 1.5 and scaleY 1.5, which map 1280x720
        // coordinates onto the screen.
        this.scaleX = displayWidth / 1280.0f;
        this.scaleY = displayHeight / 720.0f;
        ((DanmakuSettings) context).factory.setViewport(displayWidth, displayHeight, getViewportSizeFactor());
        ((DanmakuSettings) context).factory.notifyViewportChanged();
        return this;
    }

    public DanmakuList loadScene() {
        // With no dataSource, or on a SAX or IO failure, this returns null rather than an empty
        // list; exceptions are only printed.
        if(dataSource != null) {
            StreamDataSource src = (StreamDataSource) dataSource;
            try {
                XMLReader e = XMLReaderFactory.createXMLReader();
                try {
                    // External entities are turned off where the driver supports it; a driver that
                    // rejects the feature throws SAXException, which is caught so parsing goes on.
                    e.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    e.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // not every SAX driver knows these features
                }
                // A new handler per call, so each load starts with an empty scene and the sequence
                // at 0.
                XmlPageLoader.RecordSaxHandler saxHandler = this.new RecordSaxHandler();
                e.setContentHandler(saxHandler);
                e.parse(new InputSource(src.getStream()));
                return saxHandler.getScene();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public class RecordSaxHandler extends DefaultHandler {
        private static final String TRUE_VALUE = "true";
        public boolean finished = false;
        public DanmakuList scene = new DanmakuList();
        public BarrageItem currentElement = null;
        public int sequence = 0;

        public RecordSaxHandler() {

        }

        @Override
        public void startDocument() throws SAXException {

        }

        public DanmakuList getScene() {
            return this.scene;
        }

        @Override
        public void endDocument() throws SAXException {
            this.finished = true;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // A parser that is not namespace-aware passes an empty localName, so the qualified
            // name is used instead.
            if (localName.length() == 0)
                localName = qName;
            localName = localName.toLowerCase(Locale.getDefault()).trim();
            if (localName.equals("record")) {
                String basic = attributes.getValue("basic");
                String[] basics = basic.split(",");

                // Fields by index: 0 appearance time, 1 creation time, 2 id, 3 userId, 4 barrage
                // type, 5 relation id, 6 praise, 7 model, 8 font size, 9 color. With fewer than 10
                // fields no element is created.
                if (basics.length >= 10) {
                    // Field 7 chooses the factory's element type and is also stored as
                    // barrage.model.
                    int type = parseIntSafe(basics[7]);

                    currentElement = (BarrageItem) (((DanmakuSettings) context).factory.createDanmaku(type, (DanmakuSettings) context));
                    buildElementData(basics);
                }
                String reserve = attributes.getValue("reserve");
                if (null != currentElement) {
                    currentElement.getBarrage().reserve = reserve;
                    if (!TextUtils.isEmpty(reserve)) {
                        // Example: reserve "a,b" sets userName "a" and nickName "b"; any further
                        // parts are ignored.
                        String[] reserveArray = reserve.split(",");

                        if (reserveArray.length > 0) {
                            currentElement.getBarrage().userName = reserveArray[0];
                        }
                        if (reserveArray.length > 1) {
                            currentElement.getBarrage().nickName = reserveArray[1];
                        }
                    }
                }
            }
        }

        private void buildElementData(String[] datas) {
            if(currentElement != null) {
                Barrage barrage = new Barrage();
                barrage.appearanceAt = parseLongSafe(datas[0]);
                barrage.createAt = parseLongSafe(datas[1]);
                barrage.id = parseLongSafe(datas[2]);
                barrage.userId = parseLongSafe(datas[3]);
                barrage.barrageType = parseIntSafe(datas[4]);
                barrage.relationId = parseLongSafe(datas[5]);
                barrage.praise = parseIntSafe(datas[6]);
                barrage.model = parseIntSafe(datas[7]);
                barrage.fontSize = parseIntSafe(datas[8]);
                // The top byte is forced to 0xff, so the color is always opaque; for example
                // 16777215 (0xFFFFFF) becomes 0xFFFFFFFF, the int -1.
                barrage.color = (int) (0xffffffffff000000L | parseLongSafe(datas[9]));
                currentElement.setTime(barrage.appearanceAt);
                // Text size is always 18 times the display density, whatever the font-size field
                // says.
                currentElement.textSize = getDisplayer().getDensity() * 18;
                int rgb;
                // Records whose userId equals sceneId get the highlight color; all others get
                // white.
                if( barrage.userId == sceneId ){
                    rgb = Color.parseColor("#f1e83e");
                }else{
                    rgb = Color.parseColor("#ffffff");
                }
                currentElement.textColor = rgb;
                // Opaque colors are negative ints from 0xff000000 (black) up to -1 (white), so
                // only pure black passes this test and gets a white shadow; white text, at -1,
                // gets a black one.
                int shadowRgb = (rgb<=0xff000000)?0xffffffff:0xff000000;
                currentElement.textShadowColor = shadowRgb;
                currentElement.setBarrage(barrage);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            if (currentElement == null || currentElement.text == null) {
                return;
            }
            // Only a closing record tag adds the element, and only when its duration is set. Any
            // other closing tag that reaches the last line drops the pending element without
            // adding it.
            if (currentElement.duration != null && (localName.length() != 0 ? localName : qName).equalsIgnoreCase("record")) {
                currentElement.setTimer(playbackTimer);
                currentElement.flags = context.flags;
                // The add happens under the scene's own lock, so it is serialized with any other
                // code holding that lock.
                synchronized (scene.getLock()) {
                    scene.add(currentElement);
                }
            }
            currentElement = null;
        }

        private String unescapeXml(String rawXml) {
            // Because &amp; is replaced first, "&amp;lt;" becomes "&lt;" and then "<".
            if (rawXml.contains("&amp;"))
                rawXml = rawXml.replace("&amp;", "&");
            if (rawXml.contains("&quot;"))
                rawXml = rawXml.replace("&quot;", "\"");
            if (rawXml.contains("&gt;"))
                rawXml = rawXml.replace("&gt;", ">");
            if (rawXml.contains("&lt;"))
                rawXml = rawXml.replace("&lt;", "<");

            return rawXml;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (currentElement != null) {
                // SAX may deliver one element's text in several chunks; each call here sets the
                // text from its own chunk alone and takes a new index.
                DanmakuTextUtils.setText(currentElement, unescapeXml(new String(ch, start, length)));
                currentElement.index = sequence++;
                String text = String.valueOf(currentElement.text).trim();
                // Array layout: 0 and 1 begin x and y, 2 alpha "start-end", 3 life in seconds, 4
                // text, 5 and 6 rotation z and y, 7 and 8 end x and y, 9 move duration in ms, 10
                // rotation delay, 11 "true" removes the shadow, 13 accelerate flag, 14 path.
                if (currentElement.getType() == 7 && text.startsWith("[") && text.endsWith("]")) {
                    JSONArray array;
                    String[] dataArray = null;
                    try {
                        array = new JSONArray(text);
                        dataArray = new String[array.length()];
                        for (int i = 0; i < dataArray.length; i++) {
                            dataArray[i] = array.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Bad JSON, fewer than 5 fields or empty text clears currentElement, so the
                    // record is dropped.
                    if (dataArray == null || dataArray.length < 5 || TextUtils.isEmpty(dataArray[4])) {
                        currentElement = null;
                        return;
                    }


                    DanmakuTextUtils.setText(currentElement, dataArray[4]);
                    float beginX = parseFloatSafe(dataArray[0]);
                    float beginY = parseFloatSafe(dataArray[1]);
                    float endX = beginX, endY = beginY;
                    String[] alphas = dataArray[2].split("-");
                    // Example: "1-0" fades from MAX_ALPHA to 0; a single value keeps alpha
                    // constant.
                    int alphaBegin = (int) (DanmakuConstants.MAX_ALPHA * (parseFloatSafe(alphas[0])));
                    int alphaEnd = alphaBegin;
                    if (alphas.length > 1) {
                        alphaEnd = (int) (DanmakuConstants.MAX_ALPHA * (parseFloatSafe(alphas[1])));
                    }
                    // Example: "2.5" seconds gives 2500 ms. This is the element's life and alpha
                    // duration, and also the move duration unless field 9 gives one.
                    long delay = (long) (parseFloatSafe(dataArray[3]) * 1000);
                    long duration = delay;
                    long rotateDelay = 0;
                    float rotateZ = 0, rotateY = 0;
                    if (dataArray.length >= 7) {
                        rotateZ = parseFloatSafe(dataArray[5]);
                        rotateY = parseFloatSafe(dataArray[6]);
                    }
                    if (dataArray.length >= 11) {
                        endX = parseFloatSafe(dataArray[7]);
                        endY = parseFloatSafe(dataArray[8]);
                        if (!"".equals(dataArray[9])) {
                            // This is parsed as an integer, so text such as "1.5" yields a move
                            // duration of 0.
                            duration = parseIntSafe(dataArray[9]);
                        }
                        if (!"".equals(dataArray[10])) {
                            rotateDelay = (long) parseFloatSafe(dataArray[10]);
                        }
                    }
                    // values with a decimal point are relative to a 1280x720 canvas
                    if (containsDecimal(dataArray[0])) {
                        beginX *= 1280;
                    }
                    if (containsDecimal(dataArray[1])) {
                        beginY *= 720;
                    }
                    // The length checks keep the end-point indexes in range for shorter arrays.
                    if (dataArray.length >= 8 && containsDecimal(dataArray[7])) {
                        endX *= 1280;
                    }
                    if (dataArray.length >= 9 && containsDecimal(dataArray[8])) {
                        endY *= 720;
                    }
                    currentElement.duration = new DanmakuConfig(delay);
                    currentElement.rotationZ = rotateZ;
                    currentElement.rotationY = rotateY;

                    DanmakuFactory t = ((DanmakuSettings) context).factory;
                    // Positions are in 1280x720 units here; the factory receives scaleX and scaleY
                    // to map them onto the display.
                    t.fillTranslationData(currentElement, beginX, beginY, endX, endY, duration, rotateDelay, scaleX, scaleY);
                    t.fillAlphaData(currentElement, alphaBegin, alphaEnd, delay);

                    if (dataArray.length >= 12 && !TextUtils.isEmpty(dataArray[11])) {
                        if ("true".equalsIgnoreCase(dataArray[11])) {
                            // A shadow color of 0 turns the shadow off for this element.
                            currentElement.textShadowColor = 0;
                        }
                    }
                    int l = dataArray.length;
                    if (dataArray.length >= 14) {
                        ((PathDanmaku) currentElement).accelerate = "0".equals(dataArray[13]);
                    }
                    if (dataArray.length >= 15 && !"".equals(dataArray[14])) {
                        // The leading character is dropped, then points are split on "L" and ",":
                        // "M10,20L30,40" gives (10,20) and (30,40). A piece with fewer than two
                        // numbers stays (0,0).
                        String pathData = dataArray[14].substring(1);

                        if (!TextUtils.isEmpty(pathData)) {
                            String[] pathDataArray = pathData.split("L");

                            if (pathDataArray.length > 0) {
                                float[][] points = new float[pathDataArray.length][2];
                                for (int i = 0; i < pathDataArray.length; i += 1) {
                                    String[] points2 = pathDataArray[i].split(",");

                                    if (points2.length >= 2) {
                                        points[i][0] = parseFloatSafe(points2[0]);
                                        points[i][1] = parseFloatSafe(points2[1]);
                                    }
                                }
                                DanmakuFactory.fillLinePathData(currentElement, points, scaleX, scaleY);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean containsDecimal(String text) {
        // Null gives false, so a missing field is treated as already absolute.
        return text != null && text.contains(".");
    }

    /**
     * These three helpers return 0 instead of throwing when the text is not a valid number.
     */
    private float parseFloatSafe(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long parseLongSafe(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
