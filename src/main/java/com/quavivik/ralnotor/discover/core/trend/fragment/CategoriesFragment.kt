/*
 * Shows a vertical list of categories fetched from the server, with a status layout that switches
 * between loading, error, empty and content views. onCreateView inflates the layout, shows
 * loading, wires the retry action and binds the adapter to the fragment's own list before it
 * starts the request. The callback refills that same list in place and then notifies the adapter,
 * so the fragment and the adapter share one list instance. Results that arrive once isDestroy is
 * true are dropped before any view is touched.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.CategoryRequestData
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.http.model.BaseResponseData
import com.quavivik.ralnotor.widget.LoadingStatusLayout

import app.core.CategoriesAdapter
import app.core.Logger
import com.quavivik.ralnotor.discover.core.common.service.ResponseCallback
import app.core.ServerApi2

class CategoriesFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CategoriesAdapter
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    /**
     * The adapter is given this exact instance, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old contents.
     */
    private var list: MutableList<CategoryData.Categories> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //指定布局
        val contentView = inflater.inflate(R.layout.discover_fragemnt_categories, container, false)

        //找到控件
        recyclerView = contentView.findViewById<View>(R.id.category_recyclerview)!! as RecyclerView
        loadingStatusLayout = contentView.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout

        //设置加载中
        loadingStatusLayout.showLoading()
        // Retry reruns the same request without calling showLoading, so the error view stays
        // visible until the new result or failure arrives.
        loadingStatusLayout.setOnRetryListener(View.OnClickListener { loadCategories() })

        adapter = CategoriesAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        //请求数据
        loadCategories()

        return contentView
    }


    private fun loadCategories() {
        ServerApi2.getApiCategory(object : ResponseCallback() {
            override fun onResponse(data: BaseResponseData, fromCache: Boolean) {
                // The cast assumes this endpoint answers with CategoryRequestData; any other
                // response type throws ClassCastException here.
                handleCategoryResult(data as CategoryRequestData, fromCache)

            }

            override fun onFailure(errorCode: Int?, message: String?) {
                Logger.e("CategoriesFragment", "getCategories onFail  httpCode: " + errorCode + "  message: " + message)
                // The failure is logged even after destroy, but the status layout is touched only
                // while the fragment is still alive.
                if (isDestroy) {
                    return
                }
                loadingStatusLayout.showError()
            }

            fun handleCategoryResult(result: CategoryRequestData, fromCache: Boolean) {
                if (isDestroy) {
                    return
                }

                // Each response replaces the whole list rather than appending to it, so repeated
                // calls from retries never duplicate categories.
                list.clear()
                // A null data or categories field counts as an empty result and leads to the empty
                // state rather than an exception.
                list.addAll(result.data?.categories ?: emptyList())
                if (list.isEmpty()) {
                    loadingStatusLayout.showEmpty()
                } else {
                    loadingStatusLayout.showContent()
                }
                // This runs in both branches, so a list emptied by a later response is also
                // redrawn.
                adapter.notifyDataSetChanged()
            }
        })
    }


    private fun createTestData(): MutableList<CategoryData.Categories> {
        val list = ArrayList<CategoryData.Categories>()
        for (i in 0 until 80) {
            val categories = CategoryData.Categories()
            categories.title = i.toString() + ""

            val categoryEntities = mutableListOf<CategoryData.Categories.CategoryEntity>()
            for (j in 0 until 22 - i / 3) {
                val ent = CategoryData.Categories.CategoryEntity()
                ent.title = i.toString() + "-" + j
                categoryEntities.add(ent)
            }

            categories.categories = categoryEntities
            list.add(categories)
        }
        return list
    }
}
