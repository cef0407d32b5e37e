package com.quavivik.ralnotor.distribution.ui

import com.quavivik.ralnotor.model.business.PromotersLevelVo

/**
 * Maps an index to the promoter level at that position in the list.
 */
internal class PromoteGoodsDetailSetDataLambda(private val promoterLevelList: List<PromotersLevelVo>) :
    (Int) -> PromotersLevelVo {

    /**
     * p1 must be within 0 until the list size, or the list lookup throws.
     */
    override fun invoke(p1: Int): PromotersLevelVo {
        return promoterLevelList[p1]
    }
}
