/*
 * Receives native packets and turns one kind of native event into an analytics report. dispatch
 * accepts only packets of type 2, casts them to RawPacket and passes them to handleNativeEvent.
 * handleNativeEvent is synchronized on the single shared instance, so events are processed one at
 * a time. For the tag held in eventCode, the UTF-8 payload is parsed as JSON and its type, id and
 * json fields go to BIReportBuilder; any other tag is only logged.
 */
package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeEventHandler implements NativeMessageHandler {
    private static NativeEventHandler INSTANCE = null;

    //NativeEventMessage
    final int eventCode = 0x54;



    /**
     * Creates the instance lazily with double-checked locking on the class object; once it exists,
     * callers skip the lock.
     */
    public static NativeMessageHandler getInstance() {
        if (null == INSTANCE) {
            synchronized (NativeEventHandler.class) {
                if (null == INSTANCE) {
                    INSTANCE = new NativeEventHandler();
                }
            }
        }
        return INSTANCE;
    }

    private NativeEventHandler() {

    }


    @Override
    public <T extends Packet> void dispatch(T message) {
        // 2: native event packet
        if (message.getType() != 2) {
            Logger.d("非NativeEvent消息，NotificationNativeMessageProxy不接受处理");
            return;
        }
        // The cast assumes every type-2 packet is a RawPacket; a packet of any other class throws
        // ClassCastException here.
        handleNativeEvent((RawPacket) message);
    }

    synchronized void handleNativeEvent(RawPacket nativeEvent) {
        switch (nativeEvent.getTag()) {
            case eventCode:

                try {
                    String eventData = new String(nativeEvent.getPayload(), "UTF-8");
                    // The code is formatted as at least four hex digits, so 0x54 is logged as
                    // 0x0054.
                    Logger.i("NativeEventMessage", "[native event message]eventCode[0x%04X],eventData[%s]", eventCode, eventData);

                    if(!TextUtils.isEmpty(eventData)){
                        try {
                            // All three keys are read with getString, so a payload missing any of
                            // them throws JSONException, which is caught below, and nothing is
                            // reported.
                            JSONObject obj = new JSONObject(eventData);
                            String type = obj.getString("type");
                            String pageName = obj.getString("id");
                            String customeParams = obj.getString("json");

                            // The runtime class name of the application object is sent as the
                            // first report argument, and the null arguments leave those report
                            // fields unset.
                            BIReportBuilder.create().reportFullEvent(
                                    AppConfig6.getInstance().getApplication().getClass().getName(),
                                    type,
                                    pageName,
                                    null,
                                    null,
                                    customeParams,
                                    null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            default:
                Logger.i("NativeEventMessage", "[native event message]eventCode[0x%04X],eventData:[%s]",
                        nativeEvent.getTag(), nativeEvent.getPayload());
                break;
        }
    }

    private static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 24) >>> 8);
        addr |= (bytes[3] << 24);
        return addr;
    }

}
