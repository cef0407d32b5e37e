package app.core;

public class HtmlEscaper {

    /**
     * "&" must stay first, or the "&lt;" just produced would become "&amp;lt;". Text that is
     * already escaped gets escaped again.
     */
    private static final String[][] xmlEntities = {
            {"&", "&amp;"},
            {"<", "&lt;"},
            {">", "&gt;"},
            {"'", "&apos;"},
            {"\"","&quot;"}
    };

    /**
     * Every plain space becomes &nbsp;, and apostrophes are left unchanged.
     */
    private static final String[][] htmlEntities = {
            {"&", "&amp;"},
            {"<", "&lt;"},
            {">", "&gt;"},
            {"\"", "&quot;"},
            {"®", "&reg;"},
            {"©", "&copy;"},
            {"™","&trade;"},
            {" ","&nbsp;"}
    };

    public static String escapeXml(String text) {
        if (text == null || text.equals("")) return text;
        for (int i = 0; i < xmlEntities.length; i++) {
            text = text.replace(xmlEntities[i][0], xmlEntities[i][1]);
        }
        return text;
    }

    public static String escapeHtml(String text) {
        if (text == null || text.equals("")) return text;
        for (int i = 0; i < htmlEntities.length; i++) {
            text = text.replace(htmlEntities[i][0], htmlEntities[i][1]);
        }
        return text;
    }

}
