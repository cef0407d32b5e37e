// Stand-in for the lesson engine's native document parser (player core, parser_module_jni, not rebuilt): reads
// a plain XML lesson file into the engine's records: <lesson> with its <story> elements, their <page> elements
// and, in each page, <text>, <image>, <audio> and <video> elements laid out by x, y, width and height; a story's
// <primary> elements name its main media (id, start and end in seconds).
package com.quavivik.ocs.player.djinni;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class XmlDocument {

    private final LessonInfo lessonInfo;

    private XmlDocument(LessonInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    /** The lesson in the file, under the given lesson id; an unreadable file gives no lesson. */
    public static XmlDocument create(String xmlPath, String lessonId) {
        return new XmlDocument(parse(xmlPath, lessonId));
    }

    /** The lesson in the XML text, under the id the text gives it. */
    public static XmlDocument createWithSource(String source) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new java.io.StringReader(source));
            return new XmlDocument(new Reader(parser, null).read());
        } catch (Exception e) {
            return new XmlDocument(null);
        }
    }

    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    private static LessonInfo parse(String xmlPath, String lessonId) {
        InputStream in = null;
        try {
            in = new FileInputStream(xmlPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return new Reader(parser, lessonId).read();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing left to read
                }
            }
        }
    }

    private static final class Reader {
        private final XmlPullParser parser;
        private final String lessonId;
        private final HashMap<String, StoryInfo> stories = new HashMap<>();
        private String id;
        private String classId;
        private String name;
        private String mediaPath;
        private double duration;
        private MediaType mediaType = MediaType.AUDIO;
        private XmlVersion version = XmlVersion.FIFTH;
        private LayoutAttributes style;
        private String startStory;
        private int pageCount;
        private ArrayList<PageInfo> pages;
        private ArrayList<PrimaryRes> primaries;
        private PageBuilder page;

        Reader(XmlPullParser parser, String lessonId) {
            this.parser = parser;
            this.lessonId = lessonId;
        }

        LessonInfo read() throws Exception {
            String storyId = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("lesson".equals(tag)) {
                        id = lessonId != null ? lessonId : attr("id", "");
                        classId = attr("classId", "");
                        name = attr("name", "");
                        mediaPath = attr("mediaPath", null);
                        duration = number("duration");
                        mediaType = MediaType.valueOf(attr("mediaType", "AUDIO"));
                        version = XmlVersion.valueOf(attr("xmlVersion", "FIFTH"));
                        style = layout("lesson", 0);
                        startStory = attr("startStory", null);
                    } else if ("story".equals(tag)) {
                        storyId = attr("id", String.valueOf(stories.size() + 1));
                        pages = new ArrayList<>();
                        primaries = new ArrayList<>();
                        if (startStory == null) {
                            startStory = storyId;
                        }
                    } else if ("primary".equals(tag)) {
                        primaries.add(new PrimaryRes(attr("id", ""), number("start"), number("end"),
                                new ArrayList<PrimaryResController>()));
                    } else if ("page".equals(tag)) {
                        page = new PageBuilder();
                    } else if (page != null) {
                        page.element(tag);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if ("page".equals(tag) && page != null) {
                        pages.add(page.build());
                        pageCount++;
                        page = null;
                    } else if ("story".equals(tag)) {
                        stories.put(storyId, new StoryInfo(storyId, pages, primaries));
                    }
                }
            }
            return new LessonInfo(classId, id, name, mediaPath, duration, mediaType, pageCount, style, version, null,
                    new ArrayList<FontInfo>(), new ArrayList<GlobalVariable>(), stories, startStory,
                    new ArrayList<PrimaryRes>(), null, null, null);
        }

        private String attr(String name, String fallback) {
            String value = parser.getAttributeValue(null, name);
            return value != null ? value : fallback;
        }

        private double number(String name) {
            String value = parser.getAttributeValue(null, name);
            return value == null ? 0 : Double.parseDouble(value);
        }

        private LayoutAttributes layout(String kind, int item) {
            return new LayoutAttributes(attr("id", kind + item), attr("group", null), kind, (float) number("x"),
                    (float) number("y"), (float) number("width"), (float) number("height"), (float) number("rotation"),
                    parser.getAttributeValue(null, "alpha") == null ? 1f : (float) number("alpha"), false,
                    new IndexPath(0, item), new ArrayList<EffectInfo>(), new ArrayList<Trigger>());
        }

        private final class PageBuilder {
            final String pageId = attr("id", "");
            final int number = (int) number("number");
            final PageType type = PageType.valueOf(attr("type", "NORMAL"));
            final double start = number("start");
            final double end = number("end");
            final String background = attr("background", null);
            final ArrayList<LayoutAttributes> layouts = new ArrayList<>();
            final ArrayList<TxtElementInfo> texts = new ArrayList<>();
            final ArrayList<ImageElementInfo> images = new ArrayList<>();
            final ArrayList<AudioElementInfo> audios = new ArrayList<>();
            final ArrayList<VideoElementInfo> videos = new ArrayList<>();

            void element(String tag) {
                if ("text".equals(tag)) {
                    layouts.add(layout("text", texts.size()));
                    texts.add(new TxtElementInfo(attr("content", ""), attr("extendPage", null), false, new ArrayList<Integer>()));
                } else if ("image".equals(tag)) {
                    layouts.add(layout("image", images.size()));
                    images.add(new ImageElementInfo(attr("url", null), attr("link", null), attr("extendPage", null),
                            Boolean.parseBoolean(attr("enlargeable", "false"))));
                } else if ("audio".equals(tag)) {
                    layouts.add(layout("audio", audios.size()));
                    audios.add(new AudioElementInfo(AudioType.valueOf(attr("mode", "MIN")), attr("url", null),
                            Boolean.parseBoolean(attr("autoPlay", "false"))));
                } else if ("video".equals(tag)) {
                    layouts.add(layout("video", videos.size()));
                    videos.add(new VideoElementInfo(attr("url", null), Boolean.parseBoolean(attr("autoPlay", "false")),
                            number("autoPlayTime")));
                }
            }

            PageInfo build() {
                return new PageInfo(pageId, number, type, start, end, null,
                        background == null ? null : new BackgroundInfo(null, background), null, false, true, true, true,
                        null, layouts, texts, images, videos, audios, new ArrayList<GroupElementInfo>(),
                        new ArrayList<DynamicPanelElementInfo>(), new ArrayList<WidgetElementInfo>(),
                        new ArrayList<InputTextElementInfo>(), new ArrayList<RadioButtonElementInfo>(),
                        new ArrayList<CheckBoxElementInfo>(), new ArrayList<OralControlElementInfo>(), null, null,
                        new ArrayList<TimerElementInfo>(), new HashMap<String, ArrayList<PageInfo>>());
            }
        }
    }
}
