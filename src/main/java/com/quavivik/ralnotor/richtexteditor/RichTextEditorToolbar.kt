/*
 * A horizontal toolbar that drives a rich text visual editor and, optionally, a source editor. At
 * init it inflates one weighted button per RichTextToolbarButton value and keeps each ImageView in
 * toolbarItemViews, so later show, hide and enable calls can find it by enum. A click goes through
 * performItemClickAction, which either opens one of three ListPopover menus or sends undo, redo
 * and media actions to the visible editor or to the listener. The popover item objects in
 * mAllSupportStyle hold selection state that is shared by the popovers, the cursor highlight and
 * applyStyleItem. setEditor must run before any formatting click, because those paths use
 * editor!!.
 */
package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import app.core.IPopoverItem
import app.core.PopoverLine
import app.core.PopoverLineItem
import app.core.PopoverSettings
import app.core.PopoverSettingsItem
import app.core.PopoverText
import app.core.PopoverTextItem
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import app.core.IToolbarClickListener
import com.quavivik.ralnotor.richtexteditor.popover.ListPopover
import com.quavivik.ralnotor.richtexteditor.popover.ListPopoverContainerOrientation
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.IHistoryListener
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.plugins.IToolbarButton
import org.wordpress.aztec.toolbar.IToolbarAction
import org.wordpress.aztec.toolbar.RippleToggleButton
import org.wordpress.aztec.toolbar.ToolbarAction

class RichTextEditorToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IHistoryListener
{
	// Each holds the most recent popover of its kind. Every show call replaces it with a new
	// instance, and onLayout dismisses whatever is held.
	var popoverLine: ListPopover? = null
	var popoverText: ListPopover? = null

	private var toolbarListener: IToolbarClickListener? = null
	// Stays null when setEditor is given no source view; toggleEditorMode then does nothing, and
	// undo/redo fall back to the visual editor.
	private var sourceEditor: RichTextSourceViewEditText? = null
	private var editor: RichTextVisualEditor? = null
	var popoverSettings: ListPopover? = null
	// Values are the inner ImageViews, not the inflated containers; the containers are reached
	// through parent. Insertion order follows enum order, and showToolbarItemsAndReSort relies on
	// it when it re-appends the unlisted items.
	private val toolbarItemViews = LinkedHashMap<RichTextToolbarButton, ImageView>()
	
	// Line items and text items together. Their isSelected flags are the only record of which
	// styles are on, and filterIsInstance splits them back per popover.
	var mAllSupportStyle: MutableList<IPopoverItem> = mutableListOf()
	// Empty by default, so the settings popover opens only after a caller fills this list.
	var mSettingsPopoverItems: MutableList<IPopoverItem> = mutableListOf()
	
	// The click handlers compare items against members of these single holder instances to decide
	// which action to run.
	var mPopoverLine: PopoverLine = PopoverLine()
	
	var mPopoverText: PopoverText = PopoverText()
	
	var mPopoverSettings: PopoverSettings = PopoverSettings()
	
	protected var mInflater: LayoutInflater? = null
	
	init
	{
		orientation = HORIZONTAL
		mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		
		mAllSupportStyle.addAll(mPopoverLine.values())
		mAllSupportStyle.addAll(mPopoverText.values())
		
		// 工具栏按钮
		for (button in RichTextToolbarButton.values())
		{
			// Buttons are added in enum declaration order, and that order becomes the initial
			// left-to-right layout.
			addButtonItemByAction(button)
		}
		
		//update Redo & Undo buttons state
		refreshToolbar()
	}
	
	/**
	 * 更新工具栏
	 */
	fun refreshToolbar()
	{
		// During init no editor is attached yet, so both the undo and redo buttons start disabled.
		onRedoEnabled()
		onUndoEnabled()
	}
	
	fun hideToolbarSettingsItem()
	{
		// Only the ImageView is set to GONE. Its container, which carries the layout weight, stays
		// in the row.
		toolbarItemViews[RichTextToolbarButton.SETTING]?.visibility = View.GONE
	}
	
	fun hideToolbarItems(vararg items: RichTextToolbarButton)
	{
		// The call without a Boolean resolves to this overload and uses invisible mode.
		hideToolbarItems(true, *items)
	}
	
	// With invisible true, the slot keeps its width. With false, the container is set to GONE and
	// the remaining buttons share the row. In both modes the ImageView is disabled and stops
	// taking clicks.
	fun hideToolbarItems(invisible: Boolean = true, vararg items: RichTextToolbarButton)
	{
		for (item in items)
		{
			if (invisible)
			{
				// 这种是不消失 
				toolbarItemViews[item]?.visibility = View.INVISIBLE
			}
			else
			{
				toolbarItemViews[item]?.parent?.let {
					val view = it as? View
					view?.visibility = View.GONE
				}
			}
			toolbarItemViews[item]?.isEnabled = false
			toolbarItemViews[item]?.isClickable = false
		}
	}
	
	// Restores both the ImageView and its container, because either hide mode may have been used
	// earlier.
	fun showToolbarItems(vararg items: RichTextToolbarButton)
	{
		for (item in items)
		{
			toolbarItemViews[item]?.visibility = View.VISIBLE
			toolbarItemViews[item]?.parent?.let {
				val view = it as? View
				view?.visibility = View.VISIBLE
			}
			toolbarItemViews[item]?.isEnabled = true
			toolbarItemViews[item]?.isClickable = true
		}
	}
	
	// Rebuilds the row: the listed items come first in the given order, then every other item is
	// appended invisible and disabled in map order, so its slot is kept. Example: items (REDO,
	// UNDO) gives REDO, UNDO, then the remaining buttons in enum order.
	fun showToolbarItemsAndReSort(vararg items: RichTextToolbarButton)
	{
		// Detaches all containers so they can be added again. The map still holds the ImageViews,
		// and each container keeps the layout params it was first added with.
		removeAllViews()
		for (item in items)
		{
			toolbarItemViews[item]?.visibility = View.VISIBLE
			toolbarItemViews[item]?.parent?.let {
				val view = it as? View
				view?.visibility = View.VISIBLE
				addView(view)
			}
			toolbarItemViews[item]?.isEnabled = true
			toolbarItemViews[item]?.isClickable = true
		}
		for (item in toolbarItemViews.entries)
		{
			val key = item.key
			val value = item.value
			if (!items.contains(key))
			{
				value.isEnabled = false
				value.isClickable = false
				toolbarItemViews[key]?.parent?.let {
					val view = it as? View
					// 这种是不消失
					view?.visibility = View.INVISIBLE
					addView(view)
				}
			}
		}
	}
	
	// Changes only the enabled flag; visibility and clickability are left unchanged.
	fun updateToolbarItemsEnable(enable: Boolean, vararg items: RichTextToolbarButton)
	{
		for (item in items)
		{
			toolbarItemViews[item]?.isEnabled = enable
		}
	}
	
	// Subscribes to selection changes so that text-style highlighting follows the cursor.
	fun setEditor(editor: RichTextVisualEditor, text: RichTextSourceViewEditText?)
	{
		this.sourceEditor = text
		this.editor = editor
		
		editor.setOnSelectionChangedListener(object : AztecText.OnSelectionChangedListener
		{
			override fun onSelectionChanged(start: Int, end: Int)
			{
				highlightAppliedStyles(start, end)
			}
		})
	}
	
	private fun highlightAppliedStyles(selStart: Int, selEnd: Int)
	{
		if (!isEditorAttached())
			return
		
		val stylesForSelection: List<ITextFormat> = editor!!.getAppliedStyles(selStart, selEnd)
		highlightActionButtons(stylesForSelection)
	}
	
	// Builds a lookup of the applied formats, then marks each supported item selected exactly when
	// its format is in that lookup. Example: a selection that is bold and H1 marks the bold and H1
	// items and clears all others. Only the text popover is refreshed; the line popover reads the
	// flags the next time it is built.
	fun highlightActionButtons(appliedStyles: List<ITextFormat>)
	{
		val map = hashMapOf<ITextFormat, Boolean>()
		appliedStyles.forEach { it ->
			map[it] = true
		}
		mAllSupportStyle.forEach {
			if (map.containsKey(it.format))
			{
				it.isSelected = true
			}
			else
			{
				it.isSelected = false
			}
		}
		popoverText?.refresh()
	}
	
	// The field's declared type is RichTextVisualEditor?, so in practice this check comes down to
	// a null test.
	private fun isEditorAttached(): Boolean
	{
		if (editor == null || editor !is RichTextVisualEditor)
			return false
		return true
	}
	
	// Copies content through getContent(true) before swapping visibility, so the editor that
	// becomes visible shows the current text. The visual editor's visibility is what later decides
	// where undo and redo go.
	fun toggleEditorMode()
	{
		if (sourceEditor == null)
			return
		
		if (editor!!.visibility == View.VISIBLE) {
			sourceEditor!!.setContent(editor!!.getContent(true))
			editor!!.visibility = View.GONE
			sourceEditor!!.visibility = View.VISIBLE
		}
		else
		{
			editor!!.setContent(sourceEditor!!.getContent(true))
			editor!!.visibility = View.VISIBLE
			sourceEditor!!.visibility = View.GONE
		}
	}
	
	// Returns the inflated container, or null when no inflater is available; only the inner
	// ImageView is registered and gets the click listener.
	fun addButtonItemByAction(action: RichTextToolbarButton): View?
	{
		val view: View? = inflateItemView()
		if (view != null)
		{
			val imageView: ImageView = view.findViewById<View>(R.id.image) as ImageView
			imageView.setImageResource(action.buttonId)
			imageView.setOnClickListener(object : View.OnClickListener
			{
				override fun onClick(view: View?)
				{
					performItemClickAction(view!!, action)
				}
			})
			// Width MATCH_PARENT with weight 1 makes every button take an equal share of the row.
			val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
			layoutParams.weight = 1f
			
			addView(view, layoutParams)
			
			toolbarItemViews[action] = imageView
		}
		return view
	}
	
	// Matches against the enum constants in turn. Any action not listed here is ignored.
	fun performItemClickAction(target: View, action: IToolbarAction)
	{
		if (action == RichTextToolbarButton.TEXT_STYLE)
		{
			showPopoverText(target)
		}
		else if (action == RichTextToolbarButton.TEXT_LINE)
		{
			showPopoverLine(target)
		}
		else if (action == RichTextToolbarButton.SETTING)
		{
			showPopoverSettings(target)
		}
		else if (action == RichTextToolbarButton.UNDO)
		{
			// A missing or hidden visual editor means source mode, so the source editor gets the
			// undo.
			if (editor == null || editor!!.visibility != View.VISIBLE)
			{
				sourceEditor?.undo()
			}
			else
			{
				editor?.undo()
			}
		}
		else if (action == RichTextToolbarButton.REDO)
		{
			if (editor == null || editor!!.visibility != View.VISIBLE)
			{
				sourceEditor?.redo()
			}
			else
			{
				editor?.redo()
			}
		}
		else if (action == RichTextToolbarButton.IMAGE)
		{
			toolbarListener?.onImageSelected()
		}
		else if (action == RichTextToolbarButton.AUDIO)
		{
			toolbarListener?.onAudioSelected()
		}
	}
	
	// Creates a fresh popover on every call from the current PopoverTextItem objects, so the
	// toggles reflect the state at the moment it opens.
	fun showPopoverText(target: View)
	{
		popoverText = ListPopover(
			context,
			ListPopoverContainerOrientation.HORIZONTAL,
			mAllSupportStyle.filterIsInstance<PopoverTextItem>(),
			object : ListPopover.PopoverAdapter()
			{
				override fun onBindViewHolder(
					holder: ListPopover.PopoverViewHolder,
					data: Any,
					position: Int
				)
				{
					val button = holder.getView(R.id.togglebutton) as RippleToggleButton
					val item = data as PopoverTextItem
					button.setBackgroundResource(item.backgroundResource)
					button.isChecked = item.isSelected
					button.setOnClickListener(object : View.OnClickListener
					{
						override fun onClick(view: View?)
						{
							if (!isEditorAttached())
								return
							// The flag is flipped before the style is applied, so applyStyleItem
							// and getSelectedStyles already see the new state.
							item.isSelected = !item.isSelected
							button.isChecked = item.isSelected
							// Bold and strikethrough go through applyStyleItem, which treats the
							// no-selection case differently.
							if (item == mPopoverText.bold
								|| item == mPopoverText.strikethrough)
							{
								applyStyleItem(item)
							}
							else if (item == mPopoverText.quote)
							{
								// Quote applies its format directly and leaves the other items'
								// flags untouched.
								editor!!.applyFormat(item.format)
								toolbarListener?.onFormatSelected(item.format)
							}
							else
							{
								// 标题之间互斥
								mAllSupportStyle.filter { (it.format == AztecTextFormat.FORMAT_HEADING_1) || (it.format == AztecTextFormat.FORMAT_HEADING_2) || (it.format == AztecTextFormat.FORMAT_HEADING_3) }.forEach {
									// Only H1 to H3 take part. The tapped heading keeps its new
									// state and the others are cleared.
									if (it != item)
									{
										it.isSelected = false
									}
									else
									{
										it.isSelected = item.isSelected
									}
								}
								// Turning a heading off applies a paragraph. Example: H2 is on,
								// the user taps H2, isSelected becomes false, and FORMAT_PARAGRAPH
								// is applied.
								editor!!.applyFormat(
									if (item.isSelected) item.format else AztecTextFormat.FORMAT_PARAGRAPH
								)
								toolbarListener?.onFormatSelected(item.format)
								// Refresh so that the headings cleared above show as unchecked.
								popoverText?.refresh()
							}
						}
					})
				}
				
				override fun onCreateViewHolder(
					parent: ViewGroup,
					viewType: Int
				): ListPopover.PopoverViewHolder
				{
					return ListPopover.PopoverViewHolder(
						LayoutInflater.from(parent.context)
							.inflate(R.layout.richtexteditor_popover_text_item, parent, false)
					)
					
				}
			}
		)
		popoverText?.show(target)
	}
	
	// With no selection, it passes the full list of currently selected item formats to
	// setSelectedStyles, which sets the styles for text typed next. Example: bold on and
	// strikethrough off gives [bold]. With a selection, only the tapped item's format is applied
	// to the range.
	private fun applyStyleItem(item: IPopoverItem)
	{
		val editor = editor!!
		if (!editor.hasSelection())
		{
			// 没有选中文字时，设置后续输入使用的风格
			val styles = ArrayList<ITextFormat>()
			styles.addAll(getSelectedStyles().map { it.format })
			editor.setSelectedStyles(styles)
		}
		else
		{
			editor.applyFormat(item.format)
		}
		toolbarListener?.onFormatSelected(item.format)
	}
	
	// Only the link and horizontal-rule items react to a click; any other line item does nothing.
	// Both close the popover first.
	fun showPopoverLine(target: View)
	{
		popoverLine = ListPopover(
			context, ListPopoverContainerOrientation.HORIZONTAL,
			mAllSupportStyle.filterIsInstance<PopoverLineItem>(),
			object : ListPopover.PopoverAdapter()
			{
				override fun onBindViewHolder(
					holder: ListPopover.PopoverViewHolder,
					data: Any, position: Int
				)
				{
					val checkedTextView = holder.getView(R.id.checkbox) as CheckedTextView
					val item = data as PopoverLineItem
					val img = context.resources.getDrawable(item.imageResource)
					// setCompoundDrawables uses the drawable's existing bounds, so they are set to
					// its intrinsic size first.
					img!!.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
					checkedTextView.setCompoundDrawables(img, null, null, null)
					checkedTextView.setText(item.labelText)
					checkedTextView.isChecked = item.isSelected
					checkedTextView.setOnClickListener(object : View.OnClickListener
					{
						override fun onClick(view: View?)
						{
							if (item == mPopoverLine.link)
							{
								popoverLine?.dismiss()
								
								toolbarListener?.onFormatSelected(item.format)
								editor!!.showLinkDialog()
							}
							else if (item == mPopoverLine.horizontalRule)
							{
								popoverLine?.dismiss()
								
								// The rule item's flag is toggled, and the toggle is shown on the
								// popover's view.
								item.isSelected = !item.isSelected
								checkedTextView.isChecked = item.isSelected
								
								// 模拟按下回车键
								editor?.dispatchKeyEvent(
									KeyEvent(
										KeyEvent.ACTION_DOWN,
										KeyEvent.KEYCODE_ENTER
									)
								)
								// Down is followed by up, as in a real key press, and both go
								// before applyFormat, so the format is applied after the editor
								// has handled the Enter.
								editor?.dispatchKeyEvent(
									KeyEvent(
										KeyEvent.ACTION_UP,
										KeyEvent.KEYCODE_ENTER
									)
								)
								
								editor!!.applyFormat(item.format)
								
								toolbarListener?.onFormatSelected(item.format)
							}
						}
					})
				}
				
				override fun onCreateViewHolder(
					parent: ViewGroup,
					viewType: Int
				): ListPopover.PopoverViewHolder
				{
					return ListPopover.PopoverViewHolder(
						LayoutInflater.from(parent.context)
							.inflate(R.layout.richtexteditor_popover_line, parent, false)
					)
					
				}
			}
		)
		popoverLine?.show(target)
	}
	
	// Returns without a popover when no settings items are set. Unlike the other popovers, this
	// one is vertical and calls prepareLayout before show.
	fun showPopoverSettings(target: View)
	{
		if (mSettingsPopoverItems.isEmpty())
			return
		popoverSettings = ListPopover(
			context, ListPopoverContainerOrientation.VERTICAL,
			mSettingsPopoverItems,
			object : ListPopover.PopoverAdapter()
			{
				override fun onBindViewHolder(
					holder: ListPopover.PopoverViewHolder,
					data: Any, position: Int
				)
				{
					val checkedTextView = holder.getView(R.id.checkbox) as CheckedTextView
					val item = data as PopoverSettingsItem
					val img = context.resources.getDrawable(item.imageResource)
					img!!.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
					checkedTextView.setCompoundDrawables(img, null, null, null)
					checkedTextView.setText(item.labelText)
					checkedTextView.isChecked = item.isSelected
					checkedTextView.setOnClickListener(object : View.OnClickListener
					{
						override fun onClick(view: View?)
						{
							// The TOPIC_PERMISSIONS item is not toggled and acts as a plain
							// action. Every item, including that one, closes the popover and is
							// reported to the listener.
							if (item != mPopoverSettings.getTOPIC_PERMISSIONS())
							{
								item.isSelected = !item.isSelected
								checkedTextView.isChecked = item.isSelected
							}
							popoverSettings?.dismiss()
							
							toolbarListener?.onPopoverItemSelected(item)
						}
					})
				}
				
				override fun onCreateViewHolder(
					parent: ViewGroup,
					viewType: Int
				): ListPopover.PopoverViewHolder
				{
					return ListPopover.PopoverViewHolder(
						LayoutInflater.from(parent.context)
							.inflate(R.layout.richtexteditor_popover_settings_item, parent, false)
					)
					
				}
			}
		)
		popoverSettings?.prepareLayout()
		popoverSettings?.show(target)
	}
	
	// Reads the shared isSelected flags, which the popover clicks and highlightActionButtons keep
	// up to date.
	private fun getSelectedStyles(): List<IPopoverItem>
	{
		return mAllSupportStyle.filter { it.isSelected }
	}
	
	fun addButton(buttonPlugin: IToolbarButton)
	{
	}
	
	private fun inflateItemView(): View?
	{
		// Inflating with a null root drops the XML root's layout params; addButtonItemByAction
		// supplies its own when it adds the view.
		return mInflater?.inflate(R.layout.richtexteditor_toolbar_item_btn, null)
	}
	
	fun setToolbarListener(listener: IToolbarClickListener)
	{
		toolbarListener = listener
	}
	
	// A history listener callback. Without an editor or history the button is disabled.
	override fun onRedoEnabled()
	{
		toolbarItemViews[RichTextToolbarButton.REDO]?.let {
			it.isEnabled = editor?.history?.hasRedo() ?: false
		}
	}
	
	override fun onUndoEnabled()
	{
		toolbarItemViews[RichTextToolbarButton.UNDO]?.let {
			it.isEnabled = editor?.history?.hasUndo() ?: false
		}
	}
	
	override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean
    {
        // Starts as handled and is cleared in every branch whose modifiers do not match. The
        // return value tells the framework whether the key was consumed.
        var processed = true
        when (keyCode) {
			KeyEvent.KEYCODE_1 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_1)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_1)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_2 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_2)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_2)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_3 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_3)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_3)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_4 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_4)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_4)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_5 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_5)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_5)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_6 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_HEADING_6)
					editor?.applyFormat(AztecTextFormat.FORMAT_HEADING_6)
				} else
				{
					processed = false
				}
			}
			KeyEvent.KEYCODE_7 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_PARAGRAPH)
					editor?.applyFormat(AztecTextFormat.FORMAT_PARAGRAPH)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_8 -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_PREFORMAT)
					editor?.applyFormat(AztecTextFormat.FORMAT_PREFORMAT)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_B -> {
				if (event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_BOLD)
					editor?.applyFormat(AztecTextFormat.FORMAT_BOLD)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_D -> {
				if (event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_STRIKETHROUGH)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_H -> {
				if (event.isAltPressed && event.isCtrlPressed) {
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_I -> {
				if (event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_ITALIC)
					editor?.applyFormat(AztecTextFormat.FORMAT_ITALIC)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_K -> {
				if (event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_LINK)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_M -> {
				if (event.isAltPressed && event.isCtrlPressed) {
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_O -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_ORDERED_LIST)
					editor?.applyFormat(AztecTextFormat.FORMAT_ORDERED_LIST)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_Q -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_QUOTE)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_U -> {
				if (event.isAltPressed && event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_UNORDERED_LIST)
					editor?.applyFormat(AztecTextFormat.FORMAT_UNORDERED_LIST)
				} else if (event.isCtrlPressed) {
					toolbarListener?.onFormatSelected(AztecTextFormat.FORMAT_UNDERLINE)
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_X -> {
				if (event.isAltPressed && event.isCtrlPressed) {
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_Y -> {
				if (event.isCtrlPressed) {
					// Ctrl+Y and Ctrl+Z always target the visual editor, unlike the toolbar
					// buttons, which follow the current mode.
					editor?.redo()
				} else {
					processed = false
				}
			}
			KeyEvent.KEYCODE_Z -> {
				if (event.isCtrlPressed) {
					editor?.undo()
				} else {
					processed = false
				}
			}
			else -> processed = false
        }

        return processed
    }
	
	// 重新布局时关闭所有弹出框
	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
	{
		// The changed flag is not checked, so every layout pass closes the popovers, because their
		// anchor buttons may have moved.
		super.onLayout(changed, l, t, r, b)
		
		popoverText?.dismiss()
		popoverLine?.dismiss()
		popoverSettings?.dismiss()
	}
	
}
