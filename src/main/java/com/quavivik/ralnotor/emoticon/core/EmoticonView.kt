/*
 * An emoticon panel that joins a paging view of emoticon page sets, a toolbar of set tabs and a
 * page indicator, and writes chosen emoticons into a registered EditText. Construction inflates
 * the layout, makes this view the listener of the three child widgets and of AdapterShared,
 * registers with EmoticonDataChangeManager, and loads all groups 50 ms later. Each page change is
 * saved in SelectHistoryHelper, so toolbar clicks and reloads return to the last page of each set.
 * Clicks are routed by action type to deleting, the settings screen, text or image insertion, or
 * the outside callback, and each choice is reported through BIHelper.
 */
package com.quavivik.ralnotor.emoticon.core

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import app.core.AdapterShared
import app.core.BICallback
import app.core.BIHelper
import app.core.EmoticonConstants
import app.core.EmoticonDataChangeManager
import app.core.EmoticonDataObserver
import app.core.EmoticonItemClickCallback
import app.core.EmoticonItemClickListener
import app.core.EmoticonProxyImpl
import app.core.EmoticonResourceUtils
import app.core.ViewFactory
import app.core.bind
import com.quavivik.ralnotor.emoticon.core.adapter.PageSetAdapter
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType
import com.quavivik.ralnotor.emoticon.core.utils.SelectHistoryHelper
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonsFuncView
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonsIndicatorView
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonsToolBarView
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager
import com.quavivik.ralnotor.emoticon.core.widget.preview.EmoticonPreviewListener
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

class EmoticonView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), EmoticonDataObserver,
    EmoticonsFuncView.OnEmoticonsPageViewListener, EmoticonsToolBarView.OnToolBarItemClickListener,
    EmoticonItemClickListener<Emoticon>, EmoticonPreviewListener,
    EmoticonsIndicatorView.IndicatorViewClickListener {
    /**
     * Target of inserts and deletes. While it is null, the delete and insert branches of
     * onEmoticonClick do nothing.
     */
    private var editText: EditText? = null
    /**
     * Weak, so this view does not keep the listener alive. unreginsterrListener drops it.
     */
    private var listenerRef: WeakReference<EmoticonItemClickCallback>? = null
    private var biCallbackRef: WeakReference<BICallback>? = null
    /**
     * Resolved by id from the layout inflated in init, so it is read only after that inflate.
     */
    private val funcView by bind<EmoticonsFuncView>(R.id.view_epv)
    private val indicatorView by bind<EmoticonsIndicatorView>(R.id.view_eiv)
    private val toolBarView by bind<EmoticonsToolBarView>(R.id.view_etv)
    /**
     * Holds the groups loaded in setupEmoticons plus any passed to onAddGroup.
     */
    private val emoticonGroups = mutableListOf<EmoticonGroup>()

    /**
     * Keeps the last selected set id and a saved page position per set id. It is shared with
     * funcView, so both sides read the same history.
     */
    private var noticeHistoryHelper: SelectHistoryHelper

    val pageSetAdapter: PageSetAdapter = PageSetAdapter()

    /**
     * The inflate must come first, because the child widgets below come from that layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cc_emoticon_view, this)
        noticeHistoryHelper = SelectHistoryHelper(context)
        funcView.apply {
            setOnIndicatorListener(this@EmoticonView)
            setSelectHistoryHelper(noticeHistoryHelper)
            toolBarView.apply {
                setOnToolBarItemClickListener(this@EmoticonView)
                indicatorView.apply {
                    setIndicatorViewClickListener(this@EmoticonView)
                }
            }
            // Item adapters reach this view only through AdapterShared. Weak references let the
            // view be collected while the adapters still exist.
            AdapterShared.setWeakEmoticonClickListener(WeakReference(this@EmoticonView))
            AdapterShared.setWeakPreviewListener(WeakReference(this@EmoticonView))
            setupEmoticons()
            EmoticonDataChangeManager.register(this@EmoticonView)
        }
    }

    /**
     * Runs when paging crosses into another set. The true flag marks the bar change as coming from
     * a swipe, which is unlike onToolBarItemClick, where it is false.
     */
    override fun emoticonSetChanged(pageSetEntity: PageSetEntity<out ViewFactory<*>>?) {
        BIHelper.reportBIDataForBarClick(biCallbackRef?.get(), pageSetEntity, true)
        toolBarView.setToolBtnSelect(pageSetEntity?.uuid)
    }

    /**
     * The position is saved before the indicator moves, so a later tab click or reload can return
     * to this page.
     */
    override fun playTo(position: Int, pageSetEntity: PageSetEntity<out ViewFactory<*>>?) {
        noticeHistoryHelper.saveSelect(pageSetEntity?.uuid, position)
        indicatorView.playTo(position, pageSetEntity)
    }

    override fun playBy(oldPosition: Int, newPosition: Int, pageSetEntity: PageSetEntity<out ViewFactory<*>>?) {
        noticeHistoryHelper.saveSelect(pageSetEntity?.uuid, newPosition)
        indicatorView.playBy(oldPosition, newPosition, pageSetEntity)
    }

    override fun onToolBarItemClick(pageSetEntity: PageSetEntity<out ViewFactory<*>>?) {
        BIHelper.reportBIDataForBarClick(biCallbackRef?.get(), pageSetEntity, false)

        //延迟调用精准定位目标page
        this.post {
            // Clamps the saved position to the set's last page. Example: 3 pages and saved 5 gives
            // lastCount 2, so min(2, 5) = 2. A null set or 0 pages gives 0.
            val lastCount = max(0, (pageSetEntity?.getPageCount(true) ?: 0) - 1)
            val lastSelectPosition = min(
                lastCount,
                noticeHistoryHelper.getSelectPositionById(pageSetEntity?.uuid)
            )
            noticeHistoryHelper.saveCurrentSelect(pageSetEntity?.uuid)
            // Only the set whose uuid equals EmoticonConstants.getEmoticonConfig() has the
            // adapter's page set 0 refreshed before the jump.
            if (pageSetEntity?.uuid == EmoticonConstants.getEmoticonConfig()){
                pageSetAdapter.updatePageSet(0, false)
            }
            funcView.setPageIndex(pageSetEntity, lastSelectPosition)
        }
    }

    override fun onIndicatorViewClick(nextPosition: Int, pageSetEntity: PageSetEntity<out ViewFactory<*>>?) {
        // Posted, so the jump runs after the current touch event finishes.
        this.post {
            funcView.setPageIndex(pageSetEntity, nextPosition)
        }
    }


    /**
     * The order matters. Page sets go into the adapter first, then tabs are built, the adapter is
     * attached, the pager is handed back to the adapter, and finally the last set and page are
     * restored.
     */
    private fun setupEmoticons() {
        this.postDelayed({
            val emoticonGroups = EmoticonProxyImpl.getSharedEmoticonProxyImpl().getAllEmoticonGroups()
            pageSetAdapter.addPageSets(
                AdapterShared.createPage(
                    emoticonGroups.toTypedArray()
                ) as List<PageSetEntity<*>>
            )
            this.emoticonGroups.clear()
            this.emoticonGroups.addAll(emoticonGroups)
            val entityList = pageSetAdapter.pageSetEntityList
            // A copy of the list, so building the tabs walks a fixed snapshot of the adapter's
            // list.
            val tempList = entityList.toList()
            addToolItems(tempList)
            funcView.setAdapter(pageSetAdapter)
            pageSetAdapter.setViewPager(WeakReference<NoPreloadViewPager>(funcView))
            val pageSetIndex = getLastPageSet(noticeHistoryHelper.lastSelectId)
            funcView.setPageIndex(pageSetIndex.first, pageSetIndex.second)
            pageSetAdapter.notifyDataSetChanged()
        }, 50)
    }

    /**
     * Turns a saved set id into its entity and page index. An empty or unknown id falls back to
     * page 0 of the set whose uuid is the favorite-fail code as a string. That entity is null if
     * no set matches.
     */
    fun getLastPageSet(lastId: String?): Pair<PageSetEntity<*>?, Int> {
        fun defaultPageSet(): Pair<PageSetEntity<*>?, Int> {
            return Pair(
                pageSetAdapter.pageSetEntityList.firstOrNull {
                    it.uuid == EmoticonConstants.getTcpStatusCodeFavoriteFail().toString()
                }, 0
            )
        }

        if (TextUtils.isEmpty(lastId)) {
            return defaultPageSet()
        }

        val pageSetEntity = pageSetAdapter.pageSetEntityList.firstOrNull { it.uuid == lastId }
            ?: return defaultPageSet()
        var index: Int = noticeHistoryHelper.getSelectPositionById(lastId)
        // A saved index past the end is clamped and saved again. Example: saved 4 with 3 pages
        // becomes 2. A set with 0 pages gives 0.
        if (index >= pageSetEntity.getPageCount(true)) {
            index = max(0, pageSetEntity.getPageCount(true) - 1)
            noticeHistoryHelper.saveSelect(lastId, index)
        }
        return Pair(pageSetEntity, index)
    }

    /**
     * Only a change to the set now shown refreshes the indicator, and it does so with that set's
     * saved position. The strategy is not used.
     */
    override fun onChangeByGroupId(groupId: String, strategy: EmoticonDataChangeUpdateStrategy) {
        if (noticeHistoryHelper.lastSelectId == groupId) {
            indicatorView.updatePageSetEntity(noticeHistoryHelper.getSelectPositionById(groupId))
        }
    }

    /**
     * Tabs are added only for adapter page sets whose uuid equals an added group's id. Any
     * exception is printed and ignored, so a failure leaves the toolbar partly updated.
     */
    override fun onAddGroup(vararg groups: EmoticonGroup) {
        try {
            emoticonGroups.addAll(groups)
            addToolItems(pageSetAdapter.pageSetEntityList.filter { groups.map { it.id }.contains(it.uuid) }.toList())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onEmoticonPreview(emoticon: Emoticon) {
        notifyEmoticonSelected(emoticon, true)
    }

    override fun onEmoticonClick(emoticon: Emoticon?, actionType: EmoticonClickActionType) {
        Log.d("EmoticonView", "onEmoticonClick: $actionType")
        if (actionType == EmoticonClickActionType.DELETE) {
            val content = this.editText?.editableText
            if (content != null) {
                // Deletion needs a cursor past position 0. A selectionStart of 0 or -1 deletes
                // nothing.
                val curIndex = this.editText?.selectionStart ?: 0
                if (curIndex > 0) {
                    val contentStr = content.toString().substring(0, curIndex)
                    // The returned pair is (text ends with an emoticon, its length). Example:
                    // cursor 10 and length 4 deletes characters 6 to 10 as one unit.
                    val pair = EmoticonResourceUtils.endWithEmoticon(contentStr)
                    when {
                        pair.first -> this.editText?.text?.delete(
                            curIndex - pair.second,
                            curIndex
                        )
                        else -> {
                            // 处理系统自带的国家emoj表情
                            val countryPair = EmoticonResourceUtils.endWithSystemCountryEmoj(contentStr)
                            if (countryPair.first) {
                                this.editText?.text?.delete(
                                    curIndex - countryPair.second, curIndex
                                )
                            } else {
                                // Plain text falls back to a DEL key-down event, so the EditText
                                // deletes one character in its normal way.
                                this.editText?.dispatchKeyEvent(
                                    KeyEvent(
                                        KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else if (actionType == EmoticonClickActionType.SETTING) {
            // Opens the sticker settings screen, then reports the click.
            AddEmoticonStickersActivity.startActivity(this.context)
            BIHelper.reportBIDataForFavoritePanelSettingClick(biCallbackRef?.get())
        } else {
            emoticon ?: return
            emoticon ?: return
            // Text emoticons append the code at the end of the text, whatever the cursor position.
            // Image emoticons are inserted at the cursor, and a selectionStart of -1 is clamped to
            // 0.
            if (actionType == EmoticonClickActionType.EMOTICON_TEXT) {
                val content = this.editText?.editableText ?: return
                content.append(emoticon.code)
                notifyEmoticonSelected(emoticon, false)
            } else if (actionType == EmoticonClickActionType.EMOTICON) {
                val content = this.editText?.editableText ?: return
                val curIndex = max(0, this.editText?.selectionStart ?: 0)
                content.insert(curIndex, EmoticonResourceUtils.addFace(this.context, emoticon))
                notifyEmoticonSelected(emoticon, false)
            } else {
                // Every other action type goes to the outside callback. The report and the
                // recent-list update are posted to run after it.
                listenerRef?.get()?.onEmoticonItemClick(emoticon)

                this.post {
                    notifyEmoticonSelected(emoticon, false)
                    // 同步 常用
                    EmoticonProxyImpl.getSharedEmoticonProxyImpl().addRecentEmoticon(emoticon)
                }
            }
        }

    }

    private fun notifyEmoticonSelected(emoticon: Emoticon, preview: Boolean) {
        // Reports the emoticon with the current set and page. getLastPageSet may also clamp and
        // save that page again.
        val entityPair = getLastPageSet(noticeHistoryHelper.lastSelectId)
        BIHelper.reportBIDataForStickerChoose(
            biCallbackRef?.get(),
            emoticon,
            entityPair.first,
            entityPair.second,
            preview
        )
    }

    private fun addToolItems(pageList: List<PageSetEntity<*>>) {
        pageList.forEach {
            toolBarView.addToolItemView(it)
        }
    }

    /**
     * Sets the field that the delete and insert actions edit.
     */
    fun registerView(editText: EditText) {
        this.editText = editText
    }

    /**
     * Stored weakly, so the caller must keep its own reference for clicks to keep arriving.
     */
    fun registerListener(listener: EmoticonItemClickCallback) {
        this.listenerRef = WeakReference(listener)
    }

    /**
     * Held weakly, so reports stop once the caller's object is collected.
     */
    fun registerBIImpl(biCallback: BICallback) {
        this.biCallbackRef = WeakReference(biCallback)
    }

    /**
     * After this, every BIHelper call gets a null callback.
     */
    fun unreginsterrBIImpl() {
        this.biCallbackRef = null
    }

    fun unreginsterrListener() {
        this.listenerRef = null
    }
}
