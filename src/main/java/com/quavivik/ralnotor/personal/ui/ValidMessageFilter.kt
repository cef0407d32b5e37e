/*
 * RxJava mapping step that keeps only messages whose content validStatus equals 1, mutating and
 * returning the same HomePageItemVO.
 */
package com.quavivik.ralnotor.personal.ui

import com.quavivik.ralnotor.personal.vo.HomePageItemVO

import io.reactivex.functions.Function

object ValidMessageFilter : Function<HomePageItemVO, HomePageItemVO> {

    /**
     * A null message list stays null, and items with a null contentInfo are dropped.
     */
    override fun apply(vo: HomePageItemVO): HomePageItemVO {
        // 筛选出有效状态的消息，结果写回 vo，原对象直接返回
        vo.userMessageList = vo.userMessageList?.filter { item ->
            item.contentInfo?.validStatus == 1
        }
        return vo
    }
}
