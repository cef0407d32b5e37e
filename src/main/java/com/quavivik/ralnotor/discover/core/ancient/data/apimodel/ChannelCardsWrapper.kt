package com.quavivik.ralnotor.discover.core.ancient.data.apimodel

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ChannelBasicInfoEntity
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorIndexListEntity
import org.json.JSONArray

/**
 * A loaded page of a channel as Tangram cards, with where the next page starts: the next floors while floors are
 * left, then the contents from a timeline.
 */
class ChannelCardsWrapper {
    var cards: JSONArray? = null
    var floorIndexList: List<FloorIndexListEntity>? = null
    var lastFloorId: Int = 0
    var nextFloorIds: String? = null
    @get:JvmName("isLoadFloorFinish")
    var loadFloorFinish: Boolean = false
    @get:JvmName("isLoadContentListFinish")
    var loadContentListFinish: Boolean = false
    var loadContentListTimeline: String? = null
    var channelBasicInfo: ChannelBasicInfoEntity? = null
}
