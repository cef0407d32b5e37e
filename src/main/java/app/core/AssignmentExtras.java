/*
 * Collects shared compile-time constants: string keys for the assignment business id, type, name
 * and counts, a few other string keys, mode and info-type values, and many small integers named
 * after their own values. All of them are static final primitives or strings, so the compiler
 * copies each value into its callers, and changing one means recompiling every user.
 */
package app.core;

/**
 * Nothing here has behavior; the class only holds values, and several names share one value.
 */
public class AssignmentExtras {
    public static final String extraAssignmentBusinessIdKey = "extra_assignment_business_id";
    public static final String extraAssignmentTypeKey = "extra_assignment_type";
    public static final String extraAssignmentBusinessNameKey = "extra_assignment_business_name";


    public static final String businessInfoTypeKey = "businessInfoType";
    public static final String extraAssignmentBusinessUncommittedCountKey = "extra_assignment_business_uncommitted_count";
    public static final String threadFromNewPosterKey = "thread_from_new_poster";
    /**
     * Same text as threadIdKey in AssignmentApi, but a separate constant, so editing one leaves
     * the other unchanged.
     */
    public static final String threadIdKey = "threadId";
    public static final String commentIdKey = "commentId";
    public static final String packageNameKey = "packageName";
    public static final String business = "business";
    /**
     * businessModeDefault equals businessModeSingle (1), so a comparison against either one
     * matches the same value.
     */
    public static final int businessModeDefault = 1;
    public static final int businessModeNone = 0;
    public static final int businessModeSingle = 1;
    /**
     * infoTypeDefault equals infoTypeTwo (2).
     */
    public static final int infoTypeDefault = 2;
    public static final int infoTypeNone = 0;
    public static final int infoTypeOne = 1;
    public static final int infoTypeTwo = 2;
    public static final String capturePathKey = "capture_path";
    /**
     * capturePathModeSingle and capturePathModeOne both hold 1, so one switch cannot list both of
     * them as case labels.
     */
    public static final int capturePathModeSingle = 1;
    public static final int capturePathModeTwo = 2;
    public static final int capturePathModeOne = 1;
    public static final int capturePathModeThree = 3;
    public static final boolean enabledFlag = true;
    /**
     * Names from here on repeat their numbers; minusOne here and negativeOne below are both -1.
     */
    public static final int minusOne = -1;
    public static final int oneValue = 1;
    public static final int zeroValue = 0;
    public static final int twoValue = 2;
    public static final int threeValue = 3;
    public static final int fourValue = 4;
    public static final int sixValue = 6;
    public static final int sevenValue = 7;
    public static final int eightValue = 8;
    public static final int nineValue = 9;
    public static final int tenValue = 10;
    public static final int elevenValue = 11;
    public static final int twelveValue = 12;
    public static final int eighteenValue = 18;
    public static final int thousandOneValue = 1001;
    public static final int thousandValue = 1000;
    public static final String isDescKey = "isDesc";
    public static final String topicTypeKey = "topicType";
    public static final int pageSizeFive = 5;
    public static final String stringOne = "1";
    public static final int stepTwo = 2;
    public static final int flagOne = 1;
    public static final int limit64 = 64;
    public static final int requestTimeout1000 = 1000;

    /**
     * Every value in this block already exists above under another name; for example thousandValue
     * and thousandAltValue both hold 1000.
     */
    public static final int negativeOne = -1;
    public static final int thousandAltValue = 1000;
    public static final int thousandOneAltValue = 1001;
    public static final int zeroAltValue = 0;
    public static final int oneBetaValue = 1;
    public static final int oneGammaValue = 1;
    public static final int thousandBetaValue = 1000;
    public static final int twoBetaValue = 2;
    public static final int oneDeltaValue = 1;
    public static final int sixAltValue = 6;
    public static final int threeAltValue = 3;
    public static final int oneEpsilonValue = 1;
    public static final int oneZetaValue = 1;
    public static final int twoAltValue = 2;
    public static final int thousandOneBetaValue = 1001;
    public static final int thousandOneGammaValue = 1001;
    public static final int thousandGammaValue = 1000;
    public static final int twoGammaValue = 2;
    public static final int fiveValue = 5;
    public static final int thirtyOneValue = 31;

    /**
     * The text of both keys starts with extra_assignment_business_, like the uncommitted count key
     * above, even though extraBusinessCommentCount leaves that word out of its name.
     */
    public static final String extraAssignmentBusinessCommittedCount = "extra_assignment_business_committed_count";
    public static final String extraBusinessCommentCount = "extra_assignment_business_comment_count";

}
