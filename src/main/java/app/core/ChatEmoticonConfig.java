/*
 * Keeps the user's favorite emoticons in step between the server and a per-account SQLite store,
 * and acts as the favorite service handed to the shared emoticon proxy. setupEmoticon must run
 * first: it sets the context, installs a data proxy on the shared proxy, and registers the
 * account-cleanup listener and the two sticker push observers; cleanChatEmoticonConfig removes
 * those registrations. Add and delete requests go to the server and report through callbacks.
 * Pushes and syncs write the local store, reload the proxy and record a per-user favorite version
 * in preferences. One instance is shared through the Companion's double-checked singleton.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.emoticon.core.EmoticonServiceSync;
import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.pb.user.PacketUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于激活表情及设置等
 */
public final class ChatEmoticonConfig implements EmoticonFavoriteService {

    /**
     * Holds the static accessors for the shared instance; the outer static methods forward to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set by setupEmoticon or setContext; createDataProxy and the cleanup listener read it, so it
     * must be set before either of them runs.
     */
    @NotNull
    public Context context;

    /**
     * The max value is passed with each add request and the min value with each sync request.
     */
    private int localAcceptEmoticonJsonMinVersion, localAcceptEmoticonJsonMaxVersion;
    /**
     * Passed unchanged with each sync request, alongside the locally stored version.
     */
    private int favoriteVersionFlag;

    /**
     * On account cleanup it swaps in a data proxy built for the current user id, then reloads
     * recent and favorite emoticons locally and syncs them with the server; it is registered at
     * the lowest listener priority.
     */
    private PrioritizedCleanupListener accountChangedListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            super.onCleanup();
            // A new data proxy is needed because the database file name is derived from the user
            // id.
            EmoticonProxyImpl.getSharedEmoticonProxyImpl().attachDataProxy(ChatEmoticonConfig.this.getContext(), createDataProxy());
            EmoticonProxyImpl.getSharedEmoticonProxyImpl().reload(EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER);
        }
    };
    /**
     * 单个添加/删除表情监听
     */
    private final ConcurrentPublisher.ValueListener<PacketUser.UserInfoAddStickerNtf> stickerAddObserver = new ConcurrentPublisher.ValueListener<PacketUser.UserInfoAddStickerNtf>() {
        @Override
        public void onValue(PacketUser.UserInfoAddStickerNtf notify) {
            // Builds the emoticon from the push fields, mapping sticker type 3 to CODE and 4 to
            // URL.
            Emoticon favoriteEmo = convertStickerAddNotifyItemToFavoriteEmoticon(notify);
            EmoticonDataProxy dataProxy = EmoticonProxyImpl.getSharedEmoticonProxyImpl().getDataProxy();
            boolean isExsit = false;
            boolean isAdded = false;
            if (dataProxy != null) {
                // An emoticon already in the store counts as success, so a repeated push still
                // reloads and refreshes the version without writing a second copy.
                isExsit = dataProxy.containsEmoticon(favoriteEmo);
                if (!isExsit) {
                    // Copies the stored favorites and appends the new one, so the whole list, new
                    // entry included, goes to addFavorites; a null data proxy leaves both flags
                    // false and nothing happens.
                    List<Emoticon> favorites = new ArrayList<>(dataProxy.getFavoriteEmoticons());
                    favorites.add(favoriteEmo);
                    isAdded = dataProxy.addFavorites(favorites);
                }
            }
            // An add notice stores the emoticon after the stored favorites when it is not yet in
            // the local store, then reloads and stores its version when it is there or was added;
            // otherwise nothing changes.
            if (isExsit || isAdded) {
                EmoticonProxyImpl.getSharedEmoticonProxyImpl().reload(EmoticonSyncStrategy.LOAD_FAVORITE_LOCAL_ONLY);
                updateEmoticonFavoriteVersion(notify.getVersion());
            }
        }
    };
    /**
     * Removes the pushed sticker ids from the local store; only when removeFavoriteIds returns
     * true does it reload favorites from local storage and store the push's version, so a push for
     * ids not held locally leaves the version as it was.
     */
    private final ConcurrentPublisher.ValueListener<PacketUser.UserInfoDelStickerNtf> stickerDeleteObserver = new ConcurrentPublisher.ValueListener<PacketUser.UserInfoDelStickerNtf>() {
        @Override
        public void onValue(PacketUser.UserInfoDelStickerNtf notify) {
            boolean isRemoved = false;
            EmoticonDataProxy dataProxy = EmoticonProxyImpl.getSharedEmoticonProxyImpl().getDataProxy();
            if (dataProxy != null) {
                List<Integer> favoriteList = notify.getStickerIdsList();
                isRemoved = dataProxy.removeFavoriteIds(favoriteList);
            }
            if (isRemoved) {
                EmoticonProxyImpl.getSharedEmoticonProxyImpl().reload(EmoticonSyncStrategy.LOAD_FAVORITE_LOCAL_ONLY);
                updateEmoticonFavoriteVersion(notify.getVersion());
            }
        }
    };

    /**
     * Volatile so that the unlocked read in getSharedChatEmoticonConfig sees an instance fully
     * built by another thread.
     */
    private static volatile ChatEmoticonConfig instance;

    /**
     * 单例实例
     */
    @JvmStatic
    @NotNull
    public final static ChatEmoticonConfig getSharedChatEmoticonConfig() {
        return Companion.getSharedChatEmoticonConfig();
    }

    /**
     * 重置
     */
    @JvmStatic
    public final static void restChatEmoticonConfig(){
        // The Companion resets the emoticon proxy, unregisters this instance's listeners and
        // clears the singleton.
        Companion.restChatEmoticonConfig();
    }

    public final void setContext(@NotNull Context context) {
        this.context = context;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * Stores the context before createDataProxy runs, because the database is built with it; this
     * object is passed to the proxy as its favorite service.
     */
    public final void setupEmoticon(@NotNull Context context) {
        this.context = context;
        EmoticonProxyImpl.getSharedEmoticonProxyImpl().setupProxy(context, createDataProxy(), this);
        ListenerManager.getInstance().addCleanupListener(accountChangedListener);
        //注册表情收藏推送
        EventBus.getInstance().subscribe(stickerAddObserver, PacketUser.UserInfoAddStickerNtf.class);
        EventBus.getInstance().subscribe(stickerDeleteObserver, PacketUser.UserInfoDelStickerNtf.class);
    }

    /**
     * Only undoes the listener and subscriber registrations; the context and the proxy set up in
     * setupEmoticon stay as they are.
     */
    public final void cleanChatEmoticonConfig() {
        ListenerManager.getInstance().removeCleanupListener(accountChangedListener);
        EventBus.getInstance().unsubscribe(stickerAddObserver);
        EventBus.getInstance().unsubscribe(stickerDeleteObserver);
    }

    /**
     * 添加到收藏
     *
     * @param emoticon        表情实体
     * @param requestCallback 回调
     */
    @Override
    public void addFavoriteEmoticon(@NotNull final Emoticon emoticon, @NotNull final Function1<? super Integer, Unit> requestCallback) {
        // Type URL is sent as sticker type 4 and every other type as 3, the same numbers the
        // converters map back to types.
        int stickerType = Intrinsics.areEqual(emoticon.getType(), EmoticonType.URL) ? 4 : 3;
        // Any exception while encoding or sending reports the favorite-fail code instead of
        // propagating.
        try {
            //do add to the favoriteList
            String stickerInfo = EmoticonAccessParser.INSTANCE.toAccess(emoticon);
            ServiceLocator.getInstance().getVideoRepository()
                    .fetchUserMessage(stickerType, localAcceptEmoticonJsonMaxVersion, stickerInfo, ObserverWrappers
                            .adaptResultListener(new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(@Nullable Boolean result) {
                                    requestCallback.invoke(EmoticonConstants.Companion.getTCP_STATUS_CODE_FAVORITE_SUCCESS());
                                }

                                @Override
                                public void onFailure(@Nullable Integer reasonCode, @Nullable String reason) {
                                    // A server reason code is passed through when present;
                                    // otherwise the generic fail code is used.
                                    requestCallback.invoke(reasonCode != null ? reasonCode.intValue() : EmoticonConstants.Companion.getTCP_STATUS_CODE_FAVORITE_FAIL());
                                }
                            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            requestCallback.invoke(EmoticonConstants.Companion.getTCP_STATUS_CODE_FAVORITE_FAIL());
        }
    }

    /**
     * 删除收藏表情
     *
     * @param emoticons       表情实体集合
     * @param requestCallback 回调
     */
    @Override
    public void deleteFavoriteEmoticons(@NotNull List<? extends Emoticon> emoticons, @NotNull final Function1<? super Boolean, Unit> requestCallback) {
        // Only ids are sent, and the server result is reduced to true or false. The local store is
        // not touched here; the delete-push observer removes ids locally.
        List<Integer> emoticonIds = new ArrayList<>(emoticons.size());
        for (Emoticon emoticon : emoticons) {
            emoticonIds.add(emoticon.getId());
        }
        ServiceLocator.getInstance().getVideoRepository()
                .fetchUsers(CollectionsKt.toList(emoticonIds), ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(@Nullable Boolean result) {
                        requestCallback.invoke(true);
                    }

                    @Override
                    public void onFailure(@Nullable Integer reasonCode, @Nullable String reason) {
                        requestCallback.invoke(false);
                    }
                }));
    }

    /**
     * 同步表情版本及收藏
     */
    @Override
    public void syncFavoriteEmoticons(@NotNull final Function2<? super EmoticonServiceSync, ? super List<? extends Emoticon>, Unit> requestCallback) {
        AccountLoginManager accountSdk = AccountLoginManager.getInstance();
        // Without a logged-in account it answers ERROR with an empty list at once, on the calling
        // thread, and sends no request.
        if (!accountSdk.isLoggedIn()) {
            requestCallback.invoke(EmoticonServiceSync.ERROR, CollectionsKt.emptyList());
            return;
        }

        // Read before the request so that the response's version can be compared with it.
        final int localVersion = getEmoticonFavoriteVersion();
        ServiceLocator.getInstance().getVideoRepository()
                .fetchUserDetail(localAcceptEmoticonJsonMinVersion, favoriteVersionFlag, localVersion, new ResultCallback<PacketUser.UserInfoMyStickersRsp>()
                {
                    @Override
                    public void onSuccess(@Nullable final PacketUser.UserInfoMyStickersRsp emoticonsProtos) {
                        // Matching versions answer SAME with an empty list; for example, local 7
                        // and server 7 give SAME, while local 7 and server 9 go on to convert and
                        // store the list.
                        if (emoticonsProtos != null && localVersion == emoticonsProtos.getVersion()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public final void run() {
                                    requestCallback.invoke(EmoticonServiceSync.SAME, CollectionsKt.emptyList());
                                }
                            });
                            return;
                        }

                        // A null response ends here without invoking the callback.
                        if (emoticonsProtos == null) {
                            return;
                        }

                        List<PacketUser.UserInfoMyStickersRsp.StickerItem> stickers = emoticonsProtos.getStickersList();
                        List<Emoticon> convertedList = new ArrayList<>(stickers.size());
                        for (PacketUser.UserInfoMyStickersRsp.StickerItem packet : stickers) {
                            convertedList.add(convertStickerItemToFavoriteEmoticon(packet));
                        }
                        // The comparator ranks every pair as equal, and sortedWith is stable, so
                        // the list keeps the server's order.
                        final List<Emoticon> favoriteList = CollectionsKt.sortedWith(convertedList, new Comparator<Emoticon>() {
                            @Override
                            public int compare(Emoticon a, Emoticon b) {
                                return 0;
                            }
                        });

                        boolean result = false;
                        EmoticonDataProxy dataProxy = EmoticonProxyImpl.getSharedEmoticonProxyImpl().getDataProxy();
                        if (dataProxy != null) {
                            // The full server list is handed to addFavorites, and the version is
                            // stored only when that returns true, so after a failed write the next
                            // sync still finds a different version and fetches again.
                            result = dataProxy.addFavorites(favoriteList);
                        }

                        if (result) {
                            updateEmoticonFavoriteVersion(emoticonsProtos.getVersion());
                        }
                        // CHANGE is reported with the list even when no data proxy was present or
                        // the write failed; every callback from the response is posted to the main
                        // looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                requestCallback.invoke(EmoticonServiceSync.CHANGE, favoriteList);
                            }
                        });
                    }

                    @Override
                    public void onFailure(@Nullable Integer reasonCode, @Nullable String reason) {

                        // Failures report ERROR with an empty list, also on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                requestCallback.invoke(EmoticonServiceSync.ERROR, CollectionsKt.emptyList());
                            }
                        });
                    }
                });
    }
    

    /**
     * Builds a SQLite-backed proxy on the stored context, with a database named per user.
     */
    private final EmoticonDataProxy createDataProxy() {
        EmoticonDataProxy dataProxy = new SQLiteEmoticonDataProxy(context, new SQLiteConfig.Builder()
                .databaseName(getEmoticonDBName())
                .databaseHelper(EmoticonDatabaseHelper.INSTANCE)
                .build());
        return dataProxy;
    }

    private final String getEmoticonDBName() {
        // For example, user id 42 gives cc_emoticon_42.db, so each account has its own file.
        return "cc_emoticon_" + AccountLoginManager.getInstance().getUserId() + ".db";
    }

    private final int getEmoticonFavoriteVersion() {
        // The version is kept in preferences keyed by the user id as a string, so each account
        // reads and writes its own version.
        return RalnoTorPreferences.getInstance().getStickerVersion("" + AccountLoginManager.getInstance().getUserId());
    }

    /**
     * 更新收藏表情版本
     */
    private final void updateEmoticonFavoriteVersion(int favoriteVersion) {
        RalnoTorPreferences.getInstance().setStickerVersion("" + AccountLoginManager.getInstance().getUserId(), favoriteVersion);
    }

    /**
     * Maps a synced sticker item; types other than 3 and 4 leave the type unset. Any exception
     * from parseAccess is swallowed, so the emoticon keeps the fields already copied.
     */
    private final Emoticon convertStickerItemToFavoriteEmoticon(PacketUser.UserInfoMyStickersRsp.StickerItem packet) {
        Emoticon emoticon = new Emoticon();
        emoticon.setLastUpdateTime(packet.getLastUpdateTime());
        emoticon.setId(packet.getStickerId());
        emoticon.setAccessVersion(packet.getAccessVersion());
        emoticon.setAccess(packet.getAccess());
        if (packet.getStickerType() == 3) {
            emoticon.setType(EmoticonType.CODE);
        } else if (packet.getStickerType() == 4) {
            emoticon.setType(EmoticonType.URL);
        }
        try {
            EmoticonAccessParser.INSTANCE.parseAccess(packet.getAccess(), emoticon);
        } catch (Exception ex) {

        }
        return emoticon;
    }

    /**
     * Applies the same mapping as for synced items, here to an add push.
     */
    private final Emoticon convertStickerAddNotifyItemToFavoriteEmoticon(PacketUser.UserInfoAddStickerNtf packet) {
        Emoticon emoticon = new Emoticon();
        emoticon.setLastUpdateTime(packet.getLastUpdateTime());
        emoticon.setId(packet.getStickerId());
        emoticon.setAccessVersion(packet.getAccessVersion());
        emoticon.setAccess(packet.getAccess());
        if (packet.getStickerType() == 3) {
            emoticon.setType(EmoticonType.CODE);
        } else if (packet.getStickerType() == 4) {
            emoticon.setType(EmoticonType.URL);
        }
        try {
            EmoticonAccessParser.INSTANCE.parseAccess(packet.getAccess(), emoticon);
        } catch (Exception ex) {

        }
        return emoticon;
    }

    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        @NotNull
        public final ChatEmoticonConfig getSharedChatEmoticonConfig() {
            // The first check, without the lock, is the fast path; the second check inside the
            // lock stops two threads that both saw null from creating two instances.
            ChatEmoticonConfig chatEmoticonConfig = this.getInstance();
            if (chatEmoticonConfig != null) {
                return chatEmoticonConfig;
            } else {
                synchronized(this) {
                    chatEmoticonConfig = ChatEmoticonConfig.Companion.getInstance();
                    if (chatEmoticonConfig == null) {
                        chatEmoticonConfig = new ChatEmoticonConfig();
                        ChatEmoticonConfig.Companion.setInstance(chatEmoticonConfig);
                    }
                }
                return chatEmoticonConfig;
            }
        }

        @JvmStatic
        public final void restChatEmoticonConfig() {
            // Takes the same lock as creation, so a reset cannot interleave with building a new
            // instance. The proxy is reset first, then the listeners are removed and the field is
            // cleared, so the next get creates a fresh instance that needs setupEmoticon again.
            synchronized(this) {
                EmoticonProxyImpl.Companion.restEmoticonProxyImpl();
                ChatEmoticonConfig chatEmoticonConfig = ChatEmoticonConfig.Companion.getInstance();
                if(chatEmoticonConfig != null) {
                    chatEmoticonConfig.cleanChatEmoticonConfig();
                }

                ChatEmoticonConfig.Companion.setInstance(null);
            }
        }

        private final ChatEmoticonConfig getInstance() {
            return ChatEmoticonConfig.instance;
        }

        private final void setInstance(ChatEmoticonConfig chatEmoticonConfig) {
            ChatEmoticonConfig.instance = chatEmoticonConfig;
        }
    }
}
