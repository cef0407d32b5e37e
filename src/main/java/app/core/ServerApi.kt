/*
 * Wraps RealServerApi requests for a channel's top navigation, its floor layout and its content
 * lists. Each raw response becomes a ChannelCardsWrapper or ChannelContentCardWrapper whose cards
 * are JSON objects built with ConvertHelper and Gson. Every success and failure reaches the
 * caller's callback through runOnMainThread, so callers receive results on the main thread. Paging
 * state is shared by mutation: when a caller passes the previous ChannelCardsWrapper, the floor
 * and content-list methods write the next floor ids, the next timeline and the finish flags back
 * into it. When floor paging reports loadFloorFinish, it also resets that wrapper's content-list
 * fields to timeline "0" and unfinished.
 */
package app.core

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelCardsWrapper
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelContentCardWrapper
import com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper
import com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard
import com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentCard
import com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelContentListRequestData
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelRequestData
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.TopNavRequestData
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorIndexListEntity
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity
import com.quavivik.ralnotor.discover.core.common.service.CommonNetworkResponseCallback
import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; every entry point and the shared main-thread handler live in the
 * companion object, so calls go through ServerApi directly.
 */
class ServerApi {
    companion object {
        /**
         * Created once when the companion is initialised and bound to the main looper, so every
         * block posted through runOnMainThread runs on the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Passes the typed response and its cache flag through unchanged; unlike the other
         * methods, this one does no conversion and reports failures through onFail rather than
         * onFailure.
         */
        fun getTopNavList(callback: NetworkResponseCallback<TopNavRequestData>) {
            RealServerApi.requestTopNav(object : CommonNetworkResponseCallback<TopNavRequestData>() {
                override fun onRealSuccess(r: TopNavRequestData, isCache: Boolean) {
                    runOnMainThread{
                        callback.onSuccess(r, isCache)
                    }
                }

                override fun onFail(integer: Int?, s: String?) {
                    runOnMainThread{
                        callback.onFail(integer, s)
                    }
                }
            })
        }

        /**
         * Loads one batch of floors for a channel and builds banner, category and floor cards from
         * it. It also works out which floor ids to ask for next. queryFloorIds and
         * lastCardsWrapper decide whether this is the first load or a later page.
         */
        public fun getChannelFloorData(
            channelId: String?,
            channelName: String?,
            queryFloorIds: String?,
            lastCardsWrapper: ChannelCardsWrapper?,
            callback: DataCallback<ChannelCardsWrapper>
        ) {
            Log.e("Gateway", "getChannel will query channelId: $channelId queryFloorIds:$queryFloorIds")
            RealServerApi.requestChannelFloor(channelId, queryFloorIds, object : CommonNetworkResponseCallback<ChannelRequestData>() {
                override fun onRealSuccess(r: ChannelRequestData, isCache: Boolean) {
                    Log.e("Gateway", "getChannel onSuccess $r")
                    try {
                        // A response without data still counts as success, and the caller gets an
                        // empty wrapper with no cards, no index list and no finish flag set.
                        val create = ChannelCardsWrapper()
                        if (r.data == null) {
                            runOnMainThread{
                                callback.onSuccess(create, isCache)
                            }
                            return
                        }
                        // The new wrapper always takes the response's own index list and last
                        // floor id, even on a later page where paging uses the previous wrapper's
                        // list instead.
                        create.floorIndexList = r.data!!.floorIndexList
                        create.lastFloorId = r.data!!.lastFloorId
                        // (0) add banner card: ImgBannerListEntity[]
                        val contentCardArrays = JSONArray()
                        // Card order in the array is fixed: the banner card first, then the
                        // category card, then one card per floor. Each of the first two is added
                        // only when its list is non-empty.
                        if (r.data!!.imgBannerList != null && r.data!!.imgBannerList.size > 0) {
                            val imgBannerList: List<ImgBannerListEntity> = r.data!!.imgBannerList
                            contentCardArrays.put(ConvertHelper.INSTANCE.convertToBannerCard(channelId, imgBannerList))
                        }

                        // (0.5) add category card: IconBannerListEntity[]
                        if (r.data!!.iconBannerList != null && r.data!!.iconBannerList.size > 0) {
                            // The default value 2 is kept when the response has no basic info;
                            // otherwise the channel's iconShowType is passed on to the category
                            // card.
                            var retailType = 2
                            if (r.data!!.channelBasicInfo != null) {
                                retailType = r.data!!.channelBasicInfo!!.iconShowType
                            }
                            val iconBannerList: List<IconBannerListEntity> = r.data!!.iconBannerList
                            contentCardArrays.put(ConvertHelper.INSTANCE.convertToCategoryCard(channelId, retailType, iconBannerList))
                        }

                        // (1) add content cards: FloorListEntity[]
                        if (r.data!!.floorList != null && r.data!!.floorList.size > 0) {
                            val floorList: List<FloorListEntity> = r.data!!.floorList
                            // Floors are converted one by one in server order, and each result is
                            // appended as its own card.
                            for (floorDto in floorList) {
                                val contentCard = ConvertHelper.INSTANCE.convertToContentCard(channelName, channelId, floorDto)
                                contentCardArrays.put(contentCard)
                            }
                        }
                        // Holds up to three floor ids that come after lastFloorId in the index
                        // list; these become the next query.
                        val loadNextFloorIds = ArrayList<Int>()
                        val floorIndexList: List<FloorIndexListEntity>?
                        val lastFloorId: Int
                        // A later page needs both the previous wrapper and a non-empty query. It
                        // then walks the index list saved from the first load and resumes after
                        // the last id that was just queried.
                        if (lastCardsWrapper != null && queryFloorIds != null && !TextUtils.isEmpty(queryFloorIds)) {
                            floorIndexList = lastCardsWrapper.floorIndexList
                            // The last id in the "|"-joined query is where the next page starts:
                            // "30|40|50" gives 50. Trailing empty pieces are dropped, so "30|40|"
                            // gives 40. A non-numeric last piece throws NumberFormatException,
                            // which the outer catch reports through onFailure.
                            val split = queryFloorIds.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            lastFloorId = split[split.size - 1].toInt()
                        } else { //第一次加载
                            // On the first load, the response supplies both the full index list
                            // and the floor id to resume after.
                            floorIndexList = r.data!!.floorIndexList
                            lastFloorId = r.data!!.lastFloorId
                        }
                        Log.e("Gateway", "getChannel lastFloorId: $lastFloorId")
                        // When the index list is null or empty, this whole block is skipped: no
                        // finish flag and no next ids are set.
                        if (floorIndexList != null && !floorIndexList.isEmpty()) {
                            var needFind = false
                            var i = 0
                            val len = floorIndexList.size
                            // Worked example: with ids [10,20,30,40,50,60] and lastFloorId 20, the
                            // walk skips 10, marks the match at 20 and collects 30, 40 and 50. At
                            // 60 the list already holds three ids, so the loop stops and the
                            // result is [30,40,50].
                            while (i < len) {
                                val indexEntity = floorIndexList!![i]
                                // Only the first id equal to lastFloorId switches collection on;
                                // ids before it are skipped.
                                if (indexEntity.id == lastFloorId) {
                                    needFind = true
                                    i++
                                    continue
                                }
                                if (!needFind) {
                                    i++
                                    continue
                                }
                                // The batch is capped at three ids, and the loop ends as soon as a
                                // fourth would be added.
                                if (loadNextFloorIds.size < 3) {
                                    loadNextFloorIds.add(indexEntity.id)
                                    i++
                                    continue
                                }
                                break
                            }
                            // Floors count as finished in two cases: lastFloorId is not in the
                            // index list, or it is the last entry, so nothing follows it.
                            if (!needFind || loadNextFloorIds.size == 0) {
                                if (lastCardsWrapper != null) {
                                    // When floor paging ends on a later page, the previous wrapper
                                    // switches to content-list paging with an unfinished flag and
                                    // timeline "0". With "0", the content-list methods build their
                                    // first-page flow card.
                                    lastCardsWrapper.loadFloorFinish = true
                                    lastCardsWrapper.loadContentListFinish = false
                                    lastCardsWrapper.loadContentListTimeline = "0"
                                }
                                create.loadFloorFinish = true
                            } else {
                                // On a later page, the next query and the resume point are written
                                // into the caller's previous wrapper. With [30,40,50] that gives
                                // lastFloorId 50 and nextFloorIds "30|40|50". On the first load,
                                // only nextFloorIds goes on the new wrapper, and lastFloorId keeps
                                // the response value.
                                if (lastCardsWrapper != null) {
                                    lastCardsWrapper.lastFloorId = loadNextFloorIds[loadNextFloorIds.size - 1]
                                    lastCardsWrapper.nextFloorIds = TextUtils.join("|", loadNextFloorIds)
                                } else {
                                    create.nextFloorIds = TextUtils.join("|", loadNextFloorIds)
                                }
                                Log.e("Gateway", "getChannel setNextFloorIds: " + TextUtils.join("|", loadNextFloorIds))
                            }
                        }


                        // (2) basic info
                        if (r.data?.channelBasicInfo != null) {
                            create.channelBasicInfo = r.data?.channelBasicInfo
                        }
                        // Cards are attached only after all conversions have succeeded. Any
                        // exception before this point skips the success path entirely.
                        create.cards = contentCardArrays
                        runOnMainThread{
                            callback.onSuccess(create, isCache)
                        }
                    } catch (e: Exception) {
                        // Any exception here is reported through onFailure with a null code and
                        // the exception message, including conversion errors, a bad query id or a
                        // null forced with !!. No partial result is delivered.
                        e.printStackTrace()
                        runOnMainThread{
                            callback.onFailure(null, e.message)
                        }
                    }
                }

                // Network-level failures keep the server's code and message.
                override fun onFail(integer: Int?, s: String?) {
                    runOnMainThread{
                        callback.onFailure(integer, s)
                    }
                }
            })
        }

        /**
         * Fetches one page of a channel's content list. The first page is wrapped into a single
         * flow card with a header; later pages are returned as loose items. The response timeline
         * is stored in the previous wrapper for the next call.
         */
        public fun getChannelHomeRecommendContentList(channelId: String?, lastLoadTimeline: String?, lastCardsWrapper: ChannelCardsWrapper?, callback: DataCallback<ChannelCardsWrapper>) {
            RealServerApi.requestChannelContentList(channelId, lastLoadTimeline, object : CommonNetworkResponseCallback<ChannelContentListRequestData>() {
                override fun onRealSuccess(r: ChannelContentListRequestData, isCache: Boolean) {
                    val create = ChannelCardsWrapper()
                    if (r.data == null) {
                        runOnMainThread{
                            callback.onSuccess(create, isCache)
                        }
                        return
                    }
                    val cards = JSONArray()
                    // Both "0" and an empty or null timeline count as the first page here.
                    if (TextUtils.equals("0", lastLoadTimeline) || TextUtils.isEmpty(lastLoadTimeline)) {
                        val card = MockContentCard<MockContentItem<ContentListEntity>>()
                        card.type = "container-flow"
                        // Fills card.items with converted items and reports each one as displayed.
                        // When the response has no items, card.items stays unset.
                        convertSubContentListToCardCellItems(channelId, r, card)
                        val seHeader = BaseCard.HeaderEntity()
                        seHeader.title = "推荐内容"
                        // The header carries a fixed title and the type value 1061.
                        seHeader.type = 1061
                        card.header = seHeader
                        val cardStyle = BaseCard.StyleEntity()
                        cardStyle.bgColor = "#FFFFFF"
                        card.style = cardStyle
                        try {
                            // If serialising the card fails, the error is only printed. The page
                            // then has no cards, but success is still reported.
                            cards.put(JSONObject(Gson().toJson(card)))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // On later pages, each converted item becomes its own JSON object in
                        // cards, with no wrapping card. Items that convert to null are skipped.
                        if (r.data.items != null && r.data.items.size > 0) {
                            for (contentCard in r.data.items) {
                                val item = ConvertHelper.INSTANCE.mockContentItem(channelId, contentCard)
                                if (item != null) {
                                    try {
                                        cards.put(JSONObject(Gson().toJson(item)))
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    create.cards = cards
                    // The new wrapper records the timeline this request used, not the one the
                    // server returned.
                    create.loadContentListTimeline = lastLoadTimeline
                    create.loadContentListFinish = !r.data.isMorePage
                    if (lastCardsWrapper != null) { // 翻页加载下一页的timeline
                        // The server's timeline goes into the previous wrapper so its next call
                        // continues from there. Without a previous wrapper, that timeline is not
                        // kept anywhere.
                        lastCardsWrapper.loadContentListTimeline = r.data.timeline
                    }
                    if (lastCardsWrapper != null) {
                        // Finish is the inverse of isMorePage, set both on the new wrapper and on
                        // the previous one.
                        lastCardsWrapper.loadContentListFinish = !r.data.isMorePage
                    }
                    runOnMainThread{
                        callback.onSuccess(create, isCache)
                    }
                }

                override fun onFail(integer: Int?, s: String?) {
                    runOnMainThread{
                        callback.onFailure(integer, s)
                    }
                }
            })
        }

        /**
         * Same flow as getChannelHomeRecommendContentList, with two differences: the first-page
         * card has no header, and only the exact timeline "0" counts as the first page.
         */
        public fun getChannelContentList(channelId: String?, lastLoadTimeline: String?, lastCardsWrapper: ChannelCardsWrapper?, callback: DataCallback<ChannelCardsWrapper>) {
            RealServerApi.requestChannelContentList(channelId, lastLoadTimeline, object : CommonNetworkResponseCallback<ChannelContentListRequestData>() {
                override fun onRealSuccess(r: ChannelContentListRequestData, isCache: Boolean) {
                    val create = ChannelCardsWrapper()
                    if (r.data == null) {
                        runOnMainThread{
                            callback.onSuccess(create, isCache)
                        }
                        return
                    }
                    val cards = JSONArray()
                    // Here an empty or null timeline falls through to the later-page branch and
                    // yields loose items.
                    if (TextUtils.equals("0", lastLoadTimeline)) {
                        val card = MockContentCard<MockContentItem<ContentListEntity>>()
                        card.type = "container-flow"
                        convertSubContentListToCardCellItems(channelId, r, card)
                        val cardStyle = BaseCard.StyleEntity()
                        cardStyle.bgColor = "#FFFFFF"
                        card.style = cardStyle
                        try {
                            cards.put(JSONObject(Gson().toJson(card)))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Each item that converts is serialised separately; a JSONException drops
                        // only that item.
                        if (r.data?.items != null && r.data.items.size > 0) {
                            for (contentCard in r.data.items) {
                                val item = ConvertHelper.INSTANCE.mockContentItem(channelId, contentCard)
                                if (item != null) {
                                    try {
                                        cards.put(JSONObject(Gson().toJson(item)))
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    create.cards = cards
                    create.loadContentListTimeline = lastLoadTimeline
                    create.loadContentListFinish = !r.data.isMorePage
                    // As in the home variant, the server's timeline and finish flag go into the
                    // previous wrapper, while the new wrapper keeps the request's timeline.
                    if (lastCardsWrapper != null) { // 翻页加载下一页的timeline
                        lastCardsWrapper.loadContentListTimeline = r.data.timeline
                    }
                    if (lastCardsWrapper != null) {
                        lastCardsWrapper.loadContentListFinish = !r.data.isMorePage
                    }
                    runOnMainThread{
                        callback.onSuccess(create, isCache)
                    }
                }

                override fun onFail(integer: Int?, s: String?) {
                    runOnMainThread{
                        callback.onFailure(integer, s)
                    }
                }
            })
        }

        /**
         * Fetches a page of office content by page number. Page 1 also yields top cards (banner
         * and category) and a flow card; other pages yield a plain array of items. liveVersion and
         * morePage come back from the response for the next call.
         */
        public fun getChannelOfficeContentList(
            channelId: String?,
            type: String?,
            location: String,
            pageNumber: Int,
            liveVersion: String?,
            callback: DataCallback<ChannelContentCardWrapper>
        ) {
            RealServerApi.requestChannelOfficeContentList(channelId, type, location, pageNumber, liveVersion, object : NetworkResponseCallback<ChannelContentListRequestData> {
                override fun onSuccess(response: ChannelContentListRequestData, isCache: Boolean) {
                    val create = ChannelContentCardWrapper()
                    // With no data, cards is an empty array, while topCards, liveVersion and
                    // morePage are left untouched.
                    if (response.data == null) {
                        create.cards = JSONArray()
                        runOnMainThread{
                            callback.onSuccess(create, isCache)
                        }
                        return
                    }
                    var cards = JSONArray()
                    // Only page 1 builds top cards and the flow card; any other number, including
                    // 0, takes the item-list branch.
                    if (pageNumber == 1) {
                        val topCards = JSONArray()
                        // The banner and category cards here are built the same way as in
                        // getChannelFloorData, but they go into topCards instead of cards.
                        if (response.data.imgBannerList != null && response.data.imgBannerList.size > 0) {
                            val imgBannerList: List<ImgBannerListEntity> = response.data.imgBannerList
                            topCards.put(ConvertHelper.INSTANCE.convertToBannerCard(channelId, imgBannerList))
                        }
                        if (response.data.iconBannerList != null && response.data.iconBannerList.size > 0) {
                            var retailType = 2
                            // The category card gets the same fallback 2 as in the floor method
                            // when basic info is missing.
                            if (response.data.channelBasicInfo != null) retailType = response.data.channelBasicInfo!!.iconShowType
                            val iconBannerList: List<IconBannerListEntity> = response.data.iconBannerList
                            topCards.put(ConvertHelper.INSTANCE.convertToCategoryCard(channelId, retailType, iconBannerList))
                        }
                        // topCards is always set on page 1, even when it is an empty array.
                        create.topCards = topCards
                        val card = MockContentCard<MockContentItem<ContentListEntity>>()
                        card.type = "container-flow"
                        convertSubContentListToCardCellItems(channelId, response, card)
                        val cardStyle = BaseCard.StyleEntity()
                        cardStyle.bgColor = "#FFFFFF"
                        card.style = cardStyle
                        try {
                            // The flow card is left out when it has no items, so an empty first
                            // page returns an empty cards array rather than an empty card.
                            var isShow = true
                            val cardItems = card.items
                            if (cardItems == null || cardItems.size == 0) {
                                isShow = false
                            }
                            if (isShow) {
                                cards.put(JSONObject(Gson().toJson(card)))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Later pages serialise the whole list of converted items in one Gson call
                        // and parse it straight into the array.
                        if (response.data.items != null && response.data.items.size > 0) {
                            val items = ArrayList<MockContentItem<ContentListEntity>>()
                            for (contentCard in response.data.items) {
                                val item = ConvertHelper.INSTANCE.mockContentItem(channelId, contentCard)
                                if (item != null) {
                                    items.add(item)
                                }
                            }
                            try {
                                val json = Gson().toJson(items)
                                // If parsing fails, cards stays the empty array created above, and
                                // success is still reported.
                                cards = JSONArray(json)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // liveVersion and morePage are copied on every page that has data, including
                    // page 1.
                    create.liveVersion = response.data.liveVersion
                    create.morePage = response.data.isMorePage
                    create.cards = cards
                    runOnMainThread{
                        callback.onSuccess(create, isCache)
                    }
                }

                override fun onFail(errCode: Int?, errMsg: String?) {
                    runOnMainThread{
                        callback.onFailure(errCode, errMsg)
                    }
                }
            })
        }

        /**
         * Converts a response's items into the flow card's items. For each kept item it sets the
         * channel id and reports a display event.
         */
        private fun convertSubContentListToCardCellItems(channel: String?, r: ChannelContentListRequestData, card: MockContentCard<MockContentItem<ContentListEntity>>) {
            if (r.data.items != null && r.data.items.size > 0) {
                val cardCellItemList = ArrayList<MockContentItem<ContentListEntity>>()
                for (contentCard in r.data.items) {
                    val item = ConvertHelper.INSTANCE.mockContentItem(channel, contentCard)
                    if (item != null) {
                        // Each item gets its channel id set again here, on top of the id passed
                        // into mockContentItem.
                        item.channelId = channel
                        cardCellItemList.add(item)
                        // The item is added to the list before reporting, so a reporting
                        // exception, which is caught per item, never drops the item.
                        try {
                            val params = HashMap<String, String>()
                            var typeName = ""
                            // Type codes 1011, 1012 and 1013 all map to "video". Any code not
                            // listed leaves typeName as "", which is still sent.
                            when (item.type) {
                                1011 -> typeName = "video"
                                1012 -> typeName = "video"
                                1013 -> typeName = "video"
                                1031 -> typeName = "user"
                                1041 -> typeName = "group"
                                1051 -> typeName = "subject"
                            }
                            params["type"] = typeName
                            // A null channel is sent as "" so the map never holds null.
                            params["contentid"] = if (channel != null) channel else ""
                            BiCenter.onContentListDisplay(AppConfig6.getInstance().getContext(), params)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // card.items is assigned only when the response had items. Otherwise it keeps
                // whatever it held before, which callers in this file check for null or emptiness.
                card.items = cardCellItemList
            }
        }

        // Runs the block directly on the main thread, otherwise posts it to the main handler.
        private fun runOnMainThread(runnable: () -> Unit) {
            // Looper.myLooper() is null on a thread without a looper, so such threads also take
            // the post path.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { runnable() }
            } else {
                runnable()
            }
        }
    }
}
