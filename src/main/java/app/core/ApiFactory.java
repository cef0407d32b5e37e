/*
 * Acts as a single access point that hands out the app's API service objects. Each getter takes no
 * arguments and returns the result of a getInstance() call on an implementing class, so the
 * factory keeps no service state; its only state is its own lazily created instance. Getter names
 * do not always match what they return, for example getConfigApi yields a SearchService from
 * SearchApi, so callers should go by the return type.
 */
package app.core;

public class ApiFactory {

    /**
     * Monitor for the creation block; the empty array is never read, only locked on.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * Declared volatile so that a thread reading it outside the lock sees a fully constructed
     * factory once it is non-null.
     */
    private static volatile ApiFactory instance = null;

    private ApiFactory() {

    }

    /**
     * Double-checked locking: the outer null test skips synchronization after the first creation,
     * and the inner test stops two threads that both saw null from creating two factories.
     */
    public static ApiFactory getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ApiFactory();
                }
                return instance;
            }
        }

        return instance;
    }

    /**
     * Delegates straight to the implementation's own getInstance, so the factory adds no caching
     * or setup of its own.
     */
    public SearchService getConfigApi() {
        return SearchApi.getInstance();
    }

    public ShareService getUserApi() {
        return ShareApi.getInstance();
    }

    public ApiService getApiService() { return MiscApi.getInstance(); }

    public ConfigService getGroupApi() {
        return AppConfigApi.getInstance();
    }

    public ConfigApi getProgramApi() {
        return ScheduleDotApi.getInstance();
    }

    public GroupApi2 getRoomApi() {
        return GroupApi3.getInstance();
    }

    public BuddyService2 getShopApi() {
        return ShopApiImpl.getInstance();
    }

    public OrderApi getOrderApi() {
        return UserRpc.getInstance();
    }

    public TopicApi getTopicApi() {
        return TopicApiImpl.getInstance();
    }

    public NoticeApi getNoticeApi() {
        return NoticeApiImpl.getInstance();
    }

    public ICCNativeFeed getFeedApi() {
        return FeedApiImpl.getInstance();
    }

    public SearchApi2 getSearchApi() {
        return TGroupRpc.getInstance();
    }

    public MediaApi getMediaApi() {
        return MediaApiImpl.getInstance();
    }

    public PptRoomApi getCommentApi() {
        return CommentApiImpl.getInstance();
    }

    public FlowerApi getReportApi() {
        return ReportApiImpl.getInstance();
    }

    public BuddyApi getPaymentApi() {
        return BuddyRpc.getInstance();
    }

    public PersonalApi getAccountApi() {
        return FollowApiClient.getInstance();
    }

    public ContentApi getFriendApi() {
        return ContentService.getInstance();
    }

    public GiftApi getGiftApi() {
        return GiftApiImpl.getInstance();
    }

    public LegalityService getVoteApi() {
        return LegalityServiceImpl2.getInstance();
    }

    public ImageUploadApi getLiveApi() {
        return ActivityApi.getInstance();
    }

    public RewardService getSignApi() {
        return RewardApi.getInstance();
    }

    public RankApi getRankApi() {
        return WidgetRpc.getInstance();
    }

    public RatingService getTaskApi() {
        return RatingApi.getInstance();
    }

    public PromotersLevelApi getHomeApi() {
        return DistributionApi.getInstance();
    }

    public MessageApi getStatApi() {
        return GroupInviteApi.getInstance();
    }

    public ClassApi getClassApi() {
        return ClassApiImpl.getInstance();
    }

    public CourseApi2 getCourseApi() {
        return CourseApiImpl.getInstance();
    }

    public LiveSaleApi getRecommendApi() {
        return LiveSaleApi.getInstance();
    }
}
