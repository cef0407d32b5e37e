package com.quavivik.ralnotor.module.tgroup.sales.ui

import com.quavivik.ralnotor.business.logic.`object`.SalesInfo
import com.quavivik.ralnotor.business.sales.`object`.SalesDetailVo

/**
 * The live sale view as LiveSalePresenter drives it.
 */
interface ISaleView {
    /** Called on each tick of the presenter: shows the newest pending tip, or hides the shown one. */
    fun handleSaleQueue()

    /** The group's current sale, as the sale info request answers it. */
    fun responseSaleInfo(salesInfo: SalesInfo)

    /** The sale's details, with the courses on sale, as the details request answers them. */
    fun updateSaleView(salesDetailVo: SalesDetailVo)
}
