package app.core;

import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's BI handler (set on BIReport, StatisticsManager and BiHammer): hands each page, event,
 * platform link and timed event on to the BI client registered in BIInjector. The client's
 * methods carry other names than what they do (AbstractBiClient): setAppKey starts a page,
 * sendWithKey ends it, sendAsync sends an event.
 */
public class BiEventHandler implements BIHandler {

    private static final Map<String, Long> eventStarts = new HashMap<>();

    @Override
    public void onPageEnter(String activity) {
        BIInjector.getBIApi().setAppKey(activity);
    }

    @Override
    public void onPageLeave(String activity) {
        BIInjector.getBIApi().sendWithKey(activity, null);
    }

    @Override
    public void onEvent(String activity, String eventType, String eventKey, String eventAcc, String eventLabel,
                        String eventJson, HashMap<String, String> extData) {
        BIExtraData eventData = new BIExtraData();
        eventData.put("eventLabel", eventLabel);
        eventData.put("eventJson", eventJson);
        BIData data = new BIData.DataBuilder(activity, BIData.CODE_EVENT)
                .withCategory(eventType)
                .withEventId(eventKey)
                .withSource(eventAcc)
                .withEventData(eventData)
                .withExtra(toExtra(extData))
                .build();
        BIInjector.getBIApi().sendAsync(null, data);
    }

    @Override
    public void onPlatformLink(String activity, String platformLinkType, String platformLinkUrl,
                               HashMap<String, String> params) {
        BIData data = new BIData.PlatformBuilder(new StringPair(platformLinkType, platformLinkUrl))
                .withExtra(toExtra(params))
                .build();
        data.setLabel(activity);
        BIInjector.getBIApi().sendAsync(null, data);
    }

    @Override
    public void onEventStart(String eventId) {
        synchronized (eventStarts) {
            eventStarts.put(eventId, System.currentTimeMillis());
        }
    }

    /** Sends the event with the time it started and now; an event never started is not sent. */
    @Override
    public void onEventEnd(String eventId) {
        Long start;
        synchronized (eventStarts) {
            start = eventStarts.remove(eventId);
        }
        if (start == null) {
            return;
        }
        BIData data = new BIData.DataBuilder("", BIData.CODE_EVENT)
                .withEventId(eventId)
                .withStartTime(start)
                .withEndTime(System.currentTimeMillis())
                .build();
        BIInjector.getBIApi().sendAsync(null, data);
    }

    private static BIExtraData toExtra(Map<String, String> values) {
        if (values == null) {
            return null;
        }
        BIExtraData extra = new BIExtraData();
        extra.putAll(values);
        return extra;
    }
}
