/*
 * Hands out service objects through fixed getters, each returning the result of another class's
 * getInstance(), typed as an interface or class. The locator holds no state beyond its own lazily
 * created instance, and getService looks a service up by class in ServiceManager.instance. Getter
 * names often differ from the types they return, so pick a getter by its return type.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;

public class ServiceLocator{
    
    /**
     * Zero-length array used only as the monitor for the lock in getInstance.
     */
    private static byte[] lock = new byte[0];
    
    /**
     * volatile so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile ServiceLocator instance = null;
    
    private ServiceLocator(){
    
    }
    
    /**
     * Double-checked locking: threads that see a non-null instance skip the lock, and the inner
     * check stops two threads that both saw null from creating two locators.
     */
    public static ServiceLocator getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new ServiceLocator();
                }
                return instance;
            }
        } else{
            return instance;
        }
    }
    
    /**
     * A service registered with ServiceManager.instance, or null.
     */
    public static <T> T getService(Class<T> clazz) {
        return ServiceManager.instance.get(clazz);
    }

    /**
     * Each getter calls getInstance() afresh on every call and caches nothing here, so it returns
     * whatever that class yields at the moment.
     */
    public MessageService getFeedRepository(){
        return MessageManager.getInstance();
    }
    
    public ConfigurationProxy getCourseRepository(){
        return ConfigurationProxyImpl.getInstance();
    }
    
    /**
     * getTopicRepository, getGroupRepository, getMemberRepository and getRoomRepository share the
     * ProtoMessageHandler type but return objects from four different classes.
     */
    public ProtoMessageHandler getTopicRepository(){
        return PacketDispatcher.getInstance();
    }
    
    public ProtoMessageHandler getGroupRepository(){
        return ProtoMessageHandlerImpl.getInstance();
    }
    
    public ProtoMessageHandler getMemberRepository(){
        return ProtoMessageDispatcher.getInstance();
    }
    
    public NativeMessageHandler getChatRepository(){
        return NativeEventHandler.getInstance();
    }
    
    public MessageRepository getLiveRepository(){
        return MessageRepositoryImpl.getInstance();
    }
    
    public UserInfoManager getVideoRepository(){
        return UserProxyImpl.getInstance();
    }
    
    public ProgramStore getSearchRepository(){
        return ProgramStoreImpl.getInstance();
    }
    
    public OfficialAccountService getNoticeRepository(){
        return OfficialAccountServiceImpl.getInstance();
    }
    
    public ConversationStore getOrderRepository(){
        return ConversationManager.getInstance();
    }
    
    public NotifyHub getWalletRepository(){
        return NotifyManager.getInstance();
    }
    
    public CommandChannel getPersonRepository(){
        return ListenerRegistryImpl.getInstance();
    }
    
    /**
     * getFollowRepository and getRemarkRepository make the same call, so both return the same
     * object whenever BuddyProxyImpl.getInstance() does.
     */
    public BuddyService getFollowRepository(){
        return BuddyProxyImpl.getInstance();
    }
    
    public BuddyService getRemarkRepository(){
        return BuddyProxyImpl.getInstance();
    }
    
    public ContactService getProgrammeRepository(){
        return ContactListCache.getInstance();
    }
    
    public UserGroupStore getCertRepository(){
        return UserGroupCache.getInstance();
    }
    
    public UserGroupUpdater getPushRepository(){
        return UserGroupUpdaterImpl.getInstance();
    }
    
    public SearchHistoryApi getAccountRepository(){
        return SearchHistoryManager.getInstance();
    }
    
    public GroupRequestCallbacks getDeviceRepository(){
        return TGroupProxyImpl.getInstance();
    }
    
    public ProtoMessageHandler getRoomRepository(){
        return GroupRoomHandler.getInstance();
    }
    
    /**
     * Returned as its own class type rather than through an interface, as getReplyRepository does
     * with MediaEventPublisher.
     */
    public MediaHelper getStatRepository(){
        return MediaHelper.getInstance();
    }
    
    public GroupNotifyListener getTaskRepository(){
        return UINotifyProxyForTGroup.getInstance();
    }
    
    public QuizRequestCallbacks getUploadRepository(){
        return TGroupQuizProtocolHandler.getInstance();
    }
    
    public MediaService2 getVoiceRepository(){
        return TGroupMedia.getInstance();
    }
    
    /**
     * Taken from the same TGroupMedia instance that getVoiceRepository returns.
     */
    public TGroupVideoProxy getVideoProxy(){
        // getInstance() is called again here, then getVideoProxy() on its result, so the proxy
        // comes from the current TGroupMedia instance each time.
        return TGroupMedia.getInstance().getVideoProxy();
    }
    
    public TGroupEventListener getMediaRepository(){
        return TGroupNotifyHandler.getInstance();
    }
    
    public RoomRequestCallbacks getSocialRepository(){
        return PptNotifyManager.getInstance();
    }
    
    public RewardRequestCallbacks getNotifyRepository(){
        return TGroupPropsProxyImpl.getInstance();
    }
    
    public SalesRequestCallbacks getMessageRepository(){
        return TGroupSalesProxyImpl.getInstance();
    }
    
    public UserCardStore getCommentRepository(){
        return UserCardCache.getInstance();
    }
    
    public GroupMessageAckSender getGiftRepository(){
        return GroupMessageAckManager.getInstance();
    }
    
    public WhiteListService getBannerRepository(){
        return WhiteListServiceImpl.getInstance();
    }
    
    public ShareGroupService getSearchHistoryRepository(){
        return ShareGroupManager.getInstance();
    }
    
    public SearchRepository getRecommendRepository(){
        return SearchManager.getInstance();
    }
    
    public ReportService getReportRepository(){
        return ReportManager.getInstance();
    }
    
    public CacheManager getLoginRepository(){
        return CacheManagerImpl.getInstance();
    }
    
    public ConversationService getRankRepository(){
        return ConversationServiceImpl.getInstance();
    }
    
    public GroupService getLogRepository(){
        return GroupManager.getInstance();
    }
    
    public GroupUpdater getAdRepository(){
        return GroupUpdaterImpl.getInstance();
    }
    
    public PersonApi getFavoriteRepository(){
        return PersonApiManager.getInstance();
    }
    
    public ConversationUpdater getAuthRepository(){
        return ConversationCacheUpdater.getInstance();
    }
    
    /**
     * Makes the same call as getFavoriteRepository, so both return the same PersonApi object
     * whenever PersonApiManager.getInstance() does.
     */
    public PersonApi getFavoriteRepositoryPerson(){
        return PersonApiManager.getInstance();
    }
    
    public ProgramService getCacheRepository(){
        return ProgrammeServiceImpl.getInstance();
    }
    
    public WhiteboardRequestCallbacks getSubscribeRepository(){
        return WhiteboardManager.getInstance();
    }
    
    public UserHeadInfoProvider getCouponRepository(){
        return UserHeadCache.getInstance();
    }
    
    public LegalityRequestCallbacks getRefundRepository(){
        return LegalityServiceImpl.getInstance();
    }
    
    public WidgetRequestCallbacks getInviteRepository(){
        return WidgetManager.getInstance();
    }
    
    public CodeDispatcher getScheduleRepository(){
        return CallbackRegistryImpl.getInstance();
    }
    
    public ActivityRemoteApi getCourseListRepository(){
        return RemoteApiClient.getInstance();
    }
    
    public KeyValueStore getStorageRepository(){
        return MarkNameCache.getInstance();
    }
    
    public PromoterProxy getPlayerRepository(){
        return PromoterProxyImpl.getInstance();
    }
    
    public RatingProvider getSyncRepository(){
        return RatingManager.getInstance();
    }
    
    public NoticeService getDownloadRepository(){
        return CommonNoticeManager.getInstance();
    }
    
    public MediaEventPublisher getReplyRepository(){
        return MediaEventPublisher.getInstance();
    }
    
    public LoginUserInfoProxy getUserRepository(){
        return UserDotStatusManager.getInstance();
    }
    
    public GroupUserService getSettingRepository(){
        return GroupUserManager.getInstance();
    }
    
    public InvitationCodeApi getFileRepository(){
        return InvitationCodeManager.getInstance();
    }
}
