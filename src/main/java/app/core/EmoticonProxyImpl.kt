/*
 * Holds an in-memory registry of emoticon groups, the recent and favorite lists, and a lookup map
 * from code or icon URI to emoticon, all filled from built-in resources during setup. Stored
 * recent and favorite lists are read on background threads and handed as Messages to a main-looper
 * Handler, which replaces the lists and notifies EmoticonDataChangeManager. Favorite changes go
 * through the favorite service. A recent pick updates memory at once and is saved on a separate
 * thread. A companion object keeps one shared instance, created lazily under double-checked
 * locking.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.quavivik.ralnotor.emoticon.core.EmoticonServiceSync
import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy
import com.quavivik.ralnotor.emoticon.core.R
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy
import com.quavivik.ralnotor.emoticon.core.utils.notify.NotifyAction
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class EmoticonProxyImpl : EmoticonProxy {

    /**
     * Synchronized because groups can be added both during setup and through addEmoticonGroup.
     * getAllEmoticonGroups returns this same list, so callers see later additions.
     */
    private val emoticonGroups = Collections.synchronizedList(mutableListOf<EmoticonGroup>())
    private var service: EmoticonFavoriteService? = null
    var dataProxy: EmoticonDataProxy? = null

    /**
     * Copy-on-write lets callers iterate the list returned by getRecentEmoticons or
     * getFavoriteEmoticons while the main handler clears and refills it; each iteration sees a
     * snapshot.
     */
    private val recentEmoticons: MutableList<Emoticon> = CopyOnWriteArrayList<Emoticon>()
    private val favoriteEmoticons: MutableList<Emoticon> = CopyOnWriteArrayList<Emoticon>()
    private val allAncientEmoticons = AncientEmoticonResource.getAllAncientEmoticons()

    var allSmallEmoticons = mutableListOf<Emoticon>()
    /**
     * Filled only from the emoji group's codes in setupProxy.
     */
    val allEmoticonMap = HashMap<String, Emoticon>()
    /**
     * Keyed by code for CODE emoticons and by iconUri for the rest; a later entry with the same
     * key replaces the earlier one.
     */
    val systemEmojis = HashMap<String, Emoticon>()

    /**
     * Both groups wrap the live recent and favorite lists, so changes to those lists appear in the
     * groups without registering them again.
     */
    private val recentGroup = EmoticonGroup(EmoticonConstants.getEmoticonGroupIdRecent(), EmoticonGroupType.STICKER, "recent", "cc_emoticon_tab_recent", recentEmoticons)
    private val favoriteGroup = EmoticonGroup(EmoticonConstants.getEmoticonGroupIdFavorite(), EmoticonGroupType.STICKER, "favorite", "cc_emoticon_tab_favorite", favoriteEmoticons)

    /**
     * These what-values tell the main handler which list a posted Message replaces.
     */
    private val messageUpdateFavorite = 1000
    private val messageUpdateRecent = 1001

    /**
     * Recent and favorite groups are registered first, so they lead the group list. Each later
     * lookup that returns null ends setup at that point, and the groups after it and the final
     * reload are not reached.
     */
    fun setupProxy(context: Context, dataProxy: EmoticonDataProxy?, service: EmoticonFavoriteService?) {
        this.dataProxy = dataProxy
        this.service = service

        this.recentGroup.emptyText = context.getString(R.string.cc_emoticon_tx_empty_recent)
        this.favoriteGroup.emptyText = context.getString(R.string.cc_emoticon_tx_empty_favorite)
        addEmoticonGroupToMemory(this.recentGroup, this.favoriteGroup)

        val cusGroup = EmoticonResourceUtils.getEmoticonGroup("customemoticon", context, true)
        if (cusGroup == null) {
            return
        }

        val emojiGroup = EmoticonResourceUtils.loadEmoticonGroup("emoji", context) ?: return

        for (item in emojiGroup.emoticons) {
            allEmoticonMap[item.code] = item
        }

        allSmallEmoticons.addAll(cusGroup.emoticons)
        allSmallEmoticons.addAll(allAncientEmoticons)

        // The map is cleared after the recent and favorite groups were registered at the top, then
        // rebuilt from custom and ancient emoticons before the remaining groups add their own
        // keys.
        systemEmojis.clear()
        for (emoji in allSmallEmoticons) {
            systemEmojis[emoji.code] = emoji
        }

        addEmoticonGroupToMemory(cusGroup)
        addEmoticonGroupToMemory(emojiGroup)

        val ihGroup = EmoticonResourceUtils.getEmoticonGroup("cc", context, true) ?: return
        addEmoticonGroupToMemory(ihGroup)

        val ipGroup = EmoticonResourceUtils.getEmoticonGroup("hh", context, true) ?: return
        addEmoticonGroupToMemory(ipGroup)

        val ihhhGroup = EmoticonResourceUtils.getEmoticonGroup("zz", context, true) ?: return
        addEmoticonGroupToMemory(ihhhGroup)

        // Reads only the stored lists; no server sync is started.
        reload(EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_ONLY)
    }

    /**
     * Replaces only the data proxy; the service, groups and maps stay as they are.
     */
    fun attachDataProxy(context: Context, dataProxy: EmoticonDataProxy?) {
        Log.d("EmoticonProxyImpl", "setupProxy context: $context")
        this.dataProxy = dataProxy
    }

    override fun getFavoriteEmoticons(): List<Emoticon> {
        return this.favoriteEmoticons
    }

    override fun addFavoriteEmoticon(emoticon: Emoticon, resultCallback: ((Int) -> Unit)?) {
        // An emoticon that is already a favorite reports the success status at once without
        // calling the service. If the service is null, the callback is never invoked.
        if (this.isFavoriteEmoticon(emoticon)) {
            resultCallback?.invoke(EmoticonConstants.getTcpStatusCodeFavoriteSuccess())
            return
        }

        // The local favorite list is not changed here; it changes only when updateFavorites
        // receives new data.
        this.service?.addFavoriteEmoticon(emoticon) { resultCallback?.invoke(it) }
    }

    override fun deleteFavoriteEmoticon(emoticon: Emoticon, resultCallback: ((Boolean) -> Unit)?) {
        this.deleteFavoriteEmoticons(listOf<Emoticon>(emoticon), resultCallback)
    }

    override fun deleteFavoriteEmoticons(emoticons: List<Emoticon>, resultCallback: ((Boolean) -> Unit)?) {
        // No local removal happens here either; with a null service the callback is not invoked.
        this.service?.deleteFavoriteEmoticons(emoticons) { resultCallback?.invoke(it) }
    }

    override fun isFavoriteEmoticon(emoticon: Emoticon): Boolean {
        if (favoriteEmoticons.isEmpty()) {
            return false
        }
        // Matching uses Emoticon equality, not identity.
        return favoriteEmoticons.find { it == emoticon } != null
    }

    override fun getRecentEmoticons(): List<Emoticon> {
        return this.recentEmoticons
    }

    override fun addRecentEmoticon(emoticon: Emoticon): Boolean {
        try {
            // Seconds since the epoch, truncated; for example 123,456 ms becomes 123.
            emoticon.lastUpdateTime = System.currentTimeMillis().div(1000).toInt()
            if (this.recentEmoticons.isEmpty()) {
                this.recentEmoticons.add(emoticon)
                EmoticonDataChangeManager.notify(NotifyAction.GROUP_UPDATE, recentGroup.id, EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_VIEW_WILL_SHOW)
                addRecentEmoticonToLocalDatabase(emoticon)
                return true
            }

            val emot = recentEmoticons.find { it == emoticon }
            if (emot == null) {
                // New entries go to the front and only the last item is dropped. With a max count
                // of 3, adding d to [a, b, c] gives [d, a, b, c], then [d, a, b].
                recentEmoticons.add(0, emoticon)
                if (recentEmoticons.size > EmoticonConstants.getEmoticonRecentMaxCount()) {
                    recentEmoticons.removeAt(recentEmoticons.size - 1)
                }
                EmoticonDataChangeManager.notify(NotifyAction.GROUP_UPDATE, recentGroup.id, EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_VIEW_WILL_SHOW)
                addRecentEmoticonToLocalDatabase(emoticon)
                return true
            }

            // An existing match is moved to the front and replaced by the passed instance, which
            // carries the new timestamp. Only the order changes, so the view update waits for the
            // next open instead of the view about to show.
            recentEmoticons.remove(emot)
            recentEmoticons.add(0, emoticon)
            EmoticonDataChangeManager.notify(NotifyAction.GROUP_UPDATE, recentGroup.id, EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_NEXT_OPEN)
            addRecentEmoticonToLocalDatabase(emoticon)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun addRecentEmoticonToLocalDatabase(emoticon: Emoticon) {
        // Each call starts its own thread, so there is no ordering between saves.
        thread {
            dataProxy?.saveRecentEmoticon(emoticon)
        }
    }

    private fun addEmoticonGroupToMemory(vararg emoticonGroup: EmoticonGroup) {
        this.emoticonGroups.addAll(emoticonGroup)
        emoticonGroup.forEach {
            // Text groups are registered but add nothing to the lookup map.
            if (it.type != EmoticonGroupType.EMOTICON_TEXT) {
                it.emoticons.forEach { emoticon ->
                    if (emoticon.type == EmoticonType.CODE) {
                        this.systemEmojis[emoticon.code] = emoticon
                    } else {
                        this.systemEmojis[emoticon.iconUri] = emoticon
                    }
                }
            }
        }
    }

    override fun addEmoticonGroup(vararg emoticonGroup: EmoticonGroup) {
        this.addEmoticonGroupToMemory(*emoticonGroup)
        // Unlike setup registration, the public path also notifies listeners with the added
        // groups.
        EmoticonDataChangeManager.notify(NotifyAction.GROUP_ADD, emoticonGroup)
    }

    override fun getAllEmoticonGroups(): List<EmoticonGroup> {
        return emoticonGroups
    }

    override fun reload(syncStrategy: EmoticonSyncStrategy) {
        // The loaders only read the data proxy and post Messages, so the lists themselves change
        // on the main thread.
        thread {
            when (syncStrategy) {
                EmoticonSyncStrategy.LOAD_FAVORITE_LOCAL_ONLY -> {
                    loadFavoriteEmoticonsFromLocal()
                }
                EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_ONLY, EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER -> {
                    loadRecentEmoticonsFromLocal()
                    loadFavoriteEmoticonsFromLocal()
                }
            }
            // The server sync starts on the main thread once the local lists above have been applied.
            if (syncStrategy == EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER) {
                // The sync is posted after the local-list Messages were sent; the main Looper runs
                // them in order, so the local lists are applied before the sync starts. Only a
                // CHANGE result replaces favorites, and other statuses are ignored.
                mainHandler.post {
                    this.service?.syncFavoriteEmoticons { syncStatus, result ->
                        if (syncStatus == EmoticonServiceSync.CHANGE) {
                            mainHandler.post { updateFavorites(result) }
                        }
                    }
                }
            }
        }
    }

    private fun loadRecentEmoticonsFromLocal() {
        // toList copies the proxy's list before posting. A null proxy yields an empty list, which
        // clears the recent list when handled.
        val emoticons = this.dataProxy?.recentEmoticons?.toList() ?: emptyList<Emoticon>()
        val msg = Message()
        msg.what = messageUpdateRecent
        msg.obj = emoticons
        this.mainHandler.sendMessage(msg)
    }

    private fun loadFavoriteEmoticonsFromLocal() {
        val emoticons = this.dataProxy?.favoriteEmoticons?.toList() ?: emptyList<Emoticon>()
        val msg = Message()
        msg.what = messageUpdateFavorite
        msg.obj = emoticons
        this.mainHandler.sendMessage(msg)
    }

    private fun updateFavorites(datas: List<Emoticon>) {
        this.favoriteEmoticons.clear()
        this.favoriteEmoticons.addAll(datas)
        // Favorites are indexed into the lookup map so they can be resolved like built-in
        // emoticons; recent entries are not indexed.
        indexEmoticons(this.favoriteEmoticons)
        EmoticonDataChangeManager.notify(NotifyAction.GROUP_UPDATE, this.favoriteGroup.id, EmoticonDataChangeUpdateStrategy.FORCE_UPDATE)
    }

    private fun updateRecent(datas: List<Emoticon>, strategy: EmoticonDataChangeUpdateStrategy = EmoticonDataChangeUpdateStrategy.FORCE_UPDATE) {
        this.recentEmoticons.clear()
        this.recentEmoticons.addAll(datas)
        EmoticonDataChangeManager.notify(NotifyAction.GROUP_UPDATE, this.recentGroup.id, strategy)
    }

    private fun indexEmoticons(emoticons: List<Emoticon>) {
        for (emoticon in emoticons) {
            if (emoticon.type == EmoticonType.CODE) {
                // For a code already in the map, the existing entry stays and its icon URIs are
                // copied onto the favorite. For example, a favorite with a known code takes the
                // built-in iconUri and iconThumbUri.
                if (!this.systemEmojis.containsKey(emoticon.code)) {
                    this.systemEmojis[emoticon.code] = emoticon
                } else {
                    val old = this.systemEmojis[emoticon.code]
                    emoticon.iconUri = old?.iconUri
                    emoticon.iconThumbUri = old?.iconThumbUri
                }
            } else {
                // Non-code favorites are keyed by iconUri and replace any earlier entry under the
                // same URI.
                this.systemEmojis[emoticon.iconUri] = emoticon
            }
        }
    }

    // Applies lists loaded on a background thread on the main thread.
    private val mainHandler = object: Handler(Looper.getMainLooper()) {
        // A payload that is not a List becomes an empty list, which clears the target list.
        // Exceptions are printed and dropped so the handler keeps running.
        override fun handleMessage(inputMessage: Message) {
            try {
                when (inputMessage.what) {
                    messageUpdateFavorite -> {
                        updateFavorites(inputMessage.obj as? List<Emoticon> ?: emptyList())
                    }
                    messageUpdateRecent -> {
                        updateRecent(inputMessage.obj as? List<Emoticon> ?: emptyList())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @Volatile
        private var sharedInstance : EmoticonProxyImpl? = null

        @JvmStatic
        fun getSharedEmoticonProxyImpl(): EmoticonProxyImpl {
            val shared = getInstance()
            if (shared != null) {
                return shared
            }
            return synchronized(this) {
                val result = getInstance()
                result ?: EmoticonProxyImpl().also { setInstance(it) }
            }
        }

        @JvmStatic
        fun restEmoticonProxyImpl() {
            synchronized(this) {
                setInstance(null)
            }
        }

        private fun setInstance(newValue: EmoticonProxyImpl?) {
            sharedInstance = newValue
        }

        private fun getInstance(): EmoticonProxyImpl? {
            return sharedInstance
        }
    }
}
