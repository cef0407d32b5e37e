package app.core;

import java.util.HashMap;

/**
 * Receiver of the app's BI reports: page enter and leave, events, timed events and platform links.
 * The analytics SDK that the app sets through BIReport.setBiHandler implements it.
 */
public interface BIHandler {

    /** Used until a handler is set: takes every report and drops it. */
    BIHandler DEFAULT = new BIHandler() {
        @Override
        public void onPageEnter(String activity) {
        }

        @Override
        public void onPageLeave(String activity) {
        }

        @Override
        public void onEvent(String activity, String eventType, String eventKey, String eventAcc, String eventLabel,
                            String eventJson, HashMap<String, String> extData) {
        }

        @Override
        public void onPlatformLink(String activity, String platformLinkType, String platformLinkUrl,
                                   HashMap<String, String> params) {
        }

        @Override
        public void onEventStart(String eventId) {
        }

        @Override
        public void onEventEnd(String eventId) {
        }
    };

    void onPageEnter(String activity);

    void onPageLeave(String activity);

    void onEvent(String activity, String eventType, String eventKey, String eventAcc, String eventLabel,
                 String eventJson, HashMap<String, String> extData);

    void onPlatformLink(String activity, String platformLinkType, String platformLinkUrl, HashMap<String, String> params);

    void onEventStart(String eventId);

    void onEventEnd(String eventId);
}
