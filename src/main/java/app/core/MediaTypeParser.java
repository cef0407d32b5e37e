/*
 * Reads an XML file with a pull parser and returns the integer inside the first mediaType element
 * whose value is nonzero, or 0 if there is none.
 */
package app.core;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MediaTypeParser {

    public static int parseMediaType(String xmlFilePath) throws Exception{
        int mediaType = 0;
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        InputStream in = new FileInputStream(xmlFilePath);
        try {
            parser.setInput(in, "UTF-8"); //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if(name.equals("mediaType")){
                            // A non-numeric value makes parseInt throw NumberFormatException; the
                            // finally block still closes the stream.
                            mediaType = Integer.parseInt(parser.nextText());
                        }
                        break;
                }
                eventType = parser.next();
                // Stops as soon as a nonzero value has been read, while a value of 0 lets the scan
                // go on to later elements.
                if(mediaType != 0){
                    break;
                }
            }
        } finally {
            in.close();
        }
        return mediaType;
    }
}
