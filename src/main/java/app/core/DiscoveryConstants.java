package app.core;

import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.WithHeaderLinearScrollView;

public class DiscoveryConstants {
    public static final int CODE_ELEVEN = 11;
    /**
     * The tag depends on the simple class name, so renaming CustomCard or WithHeaderLinearScrollView changes
     * it. The prefix is written inline and not taken from CARD_PREFIX or CELL_PREFIX, so editing
     * those constants leaves the tags unchanged.
     */
    public static final String DISCOVER_CARD_TAG = ("cc_card_" + CustomCard.class.getSimpleName());
    /**
     * 分割线id
     */
    public static final String HEADER_DIVIDER_ID = "header_divider";
    public static final int CODE_TWO = 2;
    public static final String CONTAINER_ONE_PLUS_N_ID = "container-onePlusN";
    /**
     * Click handling parses the TYPE_CODE values with Integer.parseInt, so each must remain a
     * plain decimal integer string.
     */
    public static final String TYPE_CODE_0 = "0";
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String DISCOVER_CELL_TAG = ("cc_cell_" + WithHeaderLinearScrollView.class.getSimpleName());
    public static final int CODE_THIRTY_ONE = 31;
    public static final int CODE_THIRTY_TWO = 32;
    private static final String CELL_PREFIX = "cc_cell_";
    public static final int CODE_TWENTY_ONE = 21;
    public static final int CODE_NINETY_NINE = 99;
    public static final int CODE_ONE = 1;
    private static final String CARD_PREFIX = "cc_card_";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";
    /** The type names of the home's own card and cell, as the recommend page registers them. */
    public static final String CUSTOM_CARD_TYPE = DISCOVER_CARD_TAG;
    public static final String HEADER_LINEAR_SCROLL_TYPE = DISCOVER_CELL_TAG;
}
