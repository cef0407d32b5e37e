/*
 * Holds the one BIHandler that all reporting goes through, and forwards page enter, page and leave
 * calls to it. setBiHandler must run first; until then these calls only log an error.
 */
package app.core;

public class BIReport {

    public static final BIReport INSTANCE = new BIReport();
    private BIHandler            biHandler;

    /**
     * A null handler is ignored, so a registered handler is never cleared. A non-null one is also
     * handed to StatisticsManager.
     */
    public void setBiHandler(BIHandler handler) {
        if (handler != null) {
            this.biHandler = handler;
            StatisticsManager.getInstance().setHandler(handler);
        }
    }

    public BIHandler getBiHandler() {
        if (biHandler == null) {
            Logger.error("biHandler == null in BIReport");
            // Callers chain straight onto the result, so DEFAULT is returned in place of null.
            return BIHandler.DEFAULT;
        }
        return biHandler;
    }

    public void reportPageEnter(String activity) {
        if (biHandler != null) {
            biHandler.onPageEnter(activity);
        } else {
            Logger.error("biHandler == null in BIReport");
        }
    }

    public void reportPage(String pageName) {
        // Only a ContextBIHandler takes page names; any other handler skips this without logging.
        if (biHandler != null && biHandler instanceof ContextBIHandler) {
            ((ContextBIHandler) biHandler).reportPage(pageName);
        }
    }
    
    public void reportPageLeave(String activity) {
        if (biHandler != null) {
            biHandler.onPageLeave(activity);
        } else {
            Logger.error("biHandler == null in BIReport");
        }
    }
   
}
