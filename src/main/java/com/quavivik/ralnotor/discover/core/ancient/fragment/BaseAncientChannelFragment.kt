package com.quavivik.ralnotor.discover.core.ancient.fragment

import app.core.ContainerClickSupport
import app.core.ListItemContentProgramModel
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.BannerItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.GridLeftImageRightTextItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.GridTopImageBottomTextItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentCustom
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramLive
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramReview
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailer
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.HeaderView
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.support.SimpleClickSupport

/**
 * A page of the ancient channels: a Tangram list of the channel's cards, whose cells (ConvertHelper's types) show
 * as banners, icons, program items and the floors' headers and footers; a tap opens the cell's scheme and is reported.
 */
abstract class BaseAncientChannelFragment : BaseContainerFragment() {

    /** The channel that the page shows, as its factory put it in the arguments. */
    val channelId: String?
        get() = arguments?.getString("ex_channel_id")

    val channelName: String?
        get() = arguments?.getString("ex_channel_name")

    override fun registerSupportCardAndCell(builder: TangramBuilder.InnerBuilder) {
        // ConvertHelper's banner and icon cells: four columns of icons (200), or three (201)
        builder.registerCell(10001, BannerItem::class.java)
        builder.registerCell(200, GridTopImageBottomTextItem::class.java)
        builder.registerCell(201, GridLeftImageRightTextItem::class.java)
        builder.registerCell(1011, ListItemContentProgramModel::class.java, ListItemContentProgramLive::class.java)
        builder.registerCell(1012, ListItemContentProgramModel::class.java, ListItemContentProgramTrailer::class.java)
        builder.registerCell(1013, ListItemContentProgramModel::class.java, ListItemContentProgramReview::class.java)
        builder.registerCell(1051, ListItemContentProgramModel::class.java, ListItemContentCustom::class.java)
        // a floor's header (its name) and footer (its "more"), which open the floor's page
        builder.registerCell(1061, HeaderView::class.java)
        builder.registerCell(1062, HeaderView::class.java)
    }

    override fun getTangramClickSupport(): SimpleClickSupport {
        return ContainerClickSupport()
    }
}
