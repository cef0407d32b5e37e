/*
 * Holds the keys SchemeRouteProvider registers its handlers under and the query parameter names it
 * reads. TAB holds the same text as the "tab" literal that handler passes to getQueryParameter.
 */
package app.core;

public class UriKeys {
    public static final String PROGRAM_2 = "program";
    public static final String PROGRAMME_ID = "programmeId";
    public static final String VIDEO_ID = "videoId";
    public static final String TAB="tab";
    public static final String WEIKE_SCB_UPDATE = "weike_scb_update";
    public static final String PROGRAMME = "programme";
}
