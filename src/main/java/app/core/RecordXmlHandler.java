/*
 * Parses an XML barrage list with SAX into a BarrageList. startDocument() creates the result. For
 * each record element, the basic attribute starts a new Barrage, the reserve attribute adds user
 * names to it, the text becomes its content, and the end tag appends it to the list. Text inside
 * businessId, tenantId, count and nextStartId sets fields of the list. currentTag and
 * currentRecord carry state between callbacks, so an instance handles one document at a time.
 */
package app.core;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecordXmlHandler extends DefaultHandler {

    private String currentTag = null;
    Barrage currentRecord;
    private BarrageList result;

    public BarrageList getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // The local name is used when it is non-empty, otherwise the qualified name. The result is
        // lower-cased and trimmed so later checks do not depend on case.
        currentTag = localName.length() != 0 ? localName : qName;
        currentTag = currentTag.toLowerCase(Locale.getDefault()).trim();

        if (currentTag.equals("record")) {
            String basicString = attributes.getValue("basic");
            if (!TextUtils.isEmpty(basicString)) {
                String[] basicRecord = basicString.split(",");
                if (basicRecord.length > 0) {
                    parseBasic(basicRecord);
                }
            }
            // Read after basic so the names go onto the Barrage just created. If basic was absent,
            // currentRecord is null and the names are dropped.
            String reserveString = attributes.getValue("reserve");
            if (!TextUtils.isEmpty(reserveString)) {
                String[] reserveRecord = reserveString.split(",");
                if (reserveRecord.length > 0) {
                    parseReserve(reserveRecord);
                }
            }
        }

        super.startElement(uri, localName, qName, attributes);
    }

    private void parseReserve(String[] reserveRecord) {

        if (currentRecord == null) {
            return;
        }

        if (reserveRecord.length > 0) {
            currentRecord.userName = reserveRecord[0];
        }
        if (reserveRecord.length > 1) {
            currentRecord.nickName = reserveRecord[1];
        }
    }

    /**
     * Expects comma-separated fields in this order: appearanceAt, createAt, id, userId,
     * barrageType, relationId, praise, model, fontSize, color. Missing and non-numeric values
     * become 0.
     */
    private void parseBasic(String[] basicRecord) {

        // Pads short input with nulls and cuts long input to ten fields. The nulls then become 0,
        // because Integer.parseInt and Long.parseLong reject null with NumberFormatException.
        basicRecord = Arrays.copyOf(basicRecord, 10);
        currentRecord = new Barrage();
        currentRecord.appearanceAt = parseLong(basicRecord[0]);
        currentRecord.createAt = parseLong(basicRecord[1]);
        currentRecord.id = parseLong(basicRecord[2]);
        currentRecord.userId = parseLong(basicRecord[3]);
        currentRecord.barrageType = parseInt(basicRecord[4]);
        currentRecord.relationId = parseLong(basicRecord[5]);
        currentRecord.praise = parseInt(basicRecord[6]);
        currentRecord.model = parseInt(basicRecord[7]);
        currentRecord.fontSize = parseInt(basicRecord[8]);
        long rawColor = parseLong(basicRecord[9]);
        // Force an opaque alpha channel
        int ffClr = 0xFF000000;
        // Keeps the low 24 colour bits and sets alpha to 0xFF, so 0x00FF0000 becomes 0xFFFF0000.
        int colorMask = (int) (~0xFF000000 & rawColor);
        currentRecord.color =  (ffClr | colorMask);
        Color.parseColor("#f1e83e");
        Color.parseColor("#ffffff");

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        String str = new String(ch, start, length);

        if (currentTag == null) {
            // Text between elements
        } else if (currentTag.equalsIgnoreCase("businessId")) {
            result.startId = parseLong(str);
        } else if (currentTag.equalsIgnoreCase("tenantId")) {
            result.sort = str;
        } else if (currentTag.equalsIgnoreCase("count")) {
            result.count = parseInt(str);
        } else if (currentTag.equalsIgnoreCase("nextStartId")) {
            result.endId = parseInt(str);
        } else if (currentTag.equalsIgnoreCase("record") && currentRecord != null) {
            // SAX may deliver one text node across several calls, so the pieces are appended.
            currentRecord.content = currentRecord.content == null ? str : currentRecord.content + str;
        }

        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Adds currentRecord, whatever it holds, and then clears it so later text or reserve data
        // cannot reach the finished record.
        if ("record".equalsIgnoreCase(localName.length() != 0 ? localName : qName)) {
            result.barrages.add(currentRecord);
            currentRecord = null;
        }
        // Clearing the tag on every end tag stops text that follows a closing tag from being read
        // as that element's value.
        currentTag = null;
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        result = new BarrageList();
        result.barrages = new ArrayList<Barrage>();
        super.startDocument();
    }

    private int parseInt(String intStr) {
        int temp = 0;
        try {
            temp = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            // Not a number: keep 0
        }
        return temp;
    }

    private long parseLong(String pStr) {
        long tmp = 0l;
        try {
            tmp = Long.parseLong(pStr);
        } catch (NumberFormatException e) {
            // Not a number: keep 0
        }
        return tmp;
    }
}
