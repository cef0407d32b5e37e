/*
 * Shows a list of categories in a RecyclerView using three row layouts: the first row is a header,
 * later rows with fewer than four child entries use a single layout, and the rest use a content
 * layout. Each bind sets a row's title, icon and child container, tags its clickable parent with
 * the row position, and registers the adapter as the child container's item listener. Row taps and
 * child-entry taps both go through navigateScheme, then report the click with the row title, the
 * child title, a first-row flag and the chosen URL. Every callback reads the categories list by
 * position, so positions must stay within its size.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData
import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper
import com.quavivik.ralnotor.discover.widget.category.CategoryContentView
import com.quavivik.ralnotor.discover.widget.category.CategoryHeaderView
import com.quavivik.ralnotor.discover.widget.category.CategorySingleView
import com.quavivik.ralnotor.discover.widget.category.CategoryView

class CategoriesAdapter(private val categories: List<CategoryData.Categories>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CategoryView.OnItemClickListener {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than the first two falls through to the single layout.
     */
    companion object {
        private val headerViewType = 0
        private val contentViewType = 1
        private val singleViewType = 2
    }

    /**
     * Handles taps on a row's parent layout. The position is read back from the view tag set in
     * onBindViewHolder, and a non-Int tag is only logged.
     */
    private val onClickListener = View.OnClickListener {
        val tag = it?.tag
        if (tag is Int) {
            val category = categories[tag]
            val title = category.getTitle()

            // 1 for the first (header) category, 0 otherwise
            val isOpenMore = if (tag == 0) 1 else 0
            // The reported URL prefers the scheme URL and falls back to the plain URL when the
            // scheme URL is null or empty.
            val schemeUrl: String = if (TextUtils.isEmpty(category.getSchemeUrl())) category.getUrl() else category.getSchemeUrl()

            // Navigation gets both raw values, not the fallback above, and leaves the choice
            // between them to navigateScheme's callee.
            navigateScheme(it, category.getSchemeUrl(), category.getUrl())

            BiCenter.onCategoryTagClick(it.context, title, "", isOpenMore, schemeUrl)
        } else
            Logger.log("CategoriesAdapter", "abandon parent click event...")
    }

    /**
     * Skips navigation only when both values are null or empty; if either is present, both are
     * passed on unchanged, so the callee may receive one empty value.
     */
    private fun navigateScheme(view: View, schemeUrl: String?, schemeKey: String?) {
        if (TextUtils.isEmpty(schemeUrl) && TextUtils.isEmpty(schemeKey)) {
            Logger.log("CategoriesAdapter", "abandon click event...")
            return
        } else {
            SchemeHelper.openScheme(schemeUrl, schemeKey, view.context)
        }
    }

    /**
     * Called by the child container views with the tapped entry view and the row position given to
     * them in setItemData. The entry is read from the view tag, so a view without a CategoryEntity
     * tag is ignored.
     */
    override fun onItemClick(view: View?, parentPosition: Int) {
        if (view == null)
            return

        val tag = view.getTag()
        if (tag !is CategoryData.Categories.CategoryEntity)
            return

        val entity = tag
        // Navigation runs before the range check, so an entry still opens when parentPosition is
        // outside the list; only the click report is skipped then.
        navigateScheme(view, entity.getSchemaUrl(), entity.getUrl())

        // Guards the categories lookup, which would throw for a negative or too large position.
        if (parentPosition >= 0 && parentPosition < categories.size) {
            val classifyTitle = categories[parentPosition].getTitle()
            val categoryTitle = entity.getTitle()

            // 1 for the first (header) category, 0 otherwise
            val isOpenMore = if (parentPosition == 0) 1 else 0
            val schemeUrl = if (TextUtils.isEmpty(entity.getSchemaUrl())) entity.getUrl() else entity.getSchemaUrl()
            BiCenter.onCategoryTagClick(view.context, classifyTitle, categoryTitle, isOpenMore, schemeUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == headerViewType) {
            val headerView = inflater.inflate(R.layout.discover_category_item_header, parent, false)
            return HeaderHolder(headerView)
        } else if (viewType == contentViewType) {
            val contentView = inflater.inflate(R.layout.discover_category_item_content, parent, false)
            return ContentHolder(contentView)
        } else {  // single holder
            val singleView = inflater.inflate(R.layout.discover_category_item_single_content, parent, false)
            return SingleContentHolder(singleView)
        }
    }

    /**
     * Binds by holder class, not by view type; each branch does the same steps on its own
     * container type. The tag on relativeParent is how onClickListener finds the category, so it
     * is reset on every bind because RecyclerView reuses holders for other positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            holder.textParent.text = categories[position].getTitle()
            holder.imageParent.displayGridIcon(categories[position].getIcon())
            holder.categoryHeaderView.setItemData(categories[position].getCategories(), position)
            holder.categoryHeaderView.setOnItemClickListener(this)
            holder.relativeParent.tag = (position)
            holder.relativeParent.setOnClickListener(onClickListener)
        } else if (holder is SingleContentHolder) {
            holder.textParent.text = categories[position].getTitle()
            holder.imageParent.displayGridIcon(categories[position].getIcon())
            holder.categorySingleView.setItemData(categories[position].getCategories(), position)
            holder.categorySingleView.setOnItemClickListener(this)
            holder.relativeParent.tag = (position)
            holder.relativeParent.setOnClickListener(onClickListener)
        } else {
            // Any holder that is neither a header nor a single holder is treated as a
            // ContentHolder, and the cast throws if it is not one.
            holder as ContentHolder
            holder.textParent.text = categories[position].getTitle()
            holder.imageParent.displayGridIcon(categories[position].getIcon())
            holder.categoryContentView.setItemData(categories[position].getCategories(), position)
            holder.categoryContentView.setOnItemClickListener(this)
            holder.relativeParent.tag = (position)
            holder.relativeParent.setOnClickListener(onClickListener)
        }
    }

    /**
     * Every category is one row, including the header at position 0.
     */
    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Position 0 is always the header, whatever its child count. For other rows, 3 child entries
     * give singleViewType and 4 or more give contentViewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0)
            return headerViewType
        else
            return if (categories[position].categories.size < 4) singleViewType else contentViewType
    }

    /**
     * All three holders look up the same four ids, so each layout must define them. The !! and the
     * cast throw when the holder is created if an id is missing or its view has another type.
     */
    private inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var relativeParent = itemView.findViewById<View>(R.id.category_relative)!! as (RelativeLayout)
        internal var textParent = itemView.findViewById<View>(R.id.category_text)!! as (TextView)
        internal var imageParent = itemView.findViewById<View>(R.id.category_image)!! as (ImageView)
        internal var categoryHeaderView = itemView.findViewById<View>(R.id.category_container)!! as (CategoryHeaderView)
    }

    /**
     * Same ids as HeaderHolder, with the container cast to CategoryContentView.
     */
    private inner class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var relativeParent = itemView.findViewById<View>(R.id.category_relative)!! as (RelativeLayout)
        internal var textParent = itemView.findViewById<View>(R.id.category_text)!! as (TextView)
        internal var imageParent = itemView.findViewById<View>(R.id.category_image)!! as (ImageView)
        internal var categoryContentView = itemView.findViewById<View>(R.id.category_container)!! as (CategoryContentView)
    }

    /**
     * Same ids again, with the container cast to CategorySingleView, matching the layout chosen
     * for rows with fewer than four entries.
     */
    private inner class SingleContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var relativeParent = itemView.findViewById<View>(R.id.category_relative)!! as (RelativeLayout)
        internal var textParent = itemView.findViewById<View>(R.id.category_text)!! as (TextView)
        internal var imageParent = itemView.findViewById<View>(R.id.category_image)!! as (ImageView)
        internal var categorySingleView = itemView.findViewById<View>(R.id.category_container)!! as (CategorySingleView)
    }
}
