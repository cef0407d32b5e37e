package app.core

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.CategoryRequestData
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy
import com.quavivik.ralnotor.discover.core.common.service.CommonNetworkResponseCallback
import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback
import com.quavivik.ralnotor.discover.core.common.service.ResponseCallback
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.TopNavListResult
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankListResult
import com.quavivik.ralnotor.http.model.BaseResponseData
import org.json.JSONObject

/**
 * The discover home's APIs on the web host ("ct_web_url_v6"): its channels, the recommend channel's banners and
 * content pages, the category page and the rank lists. Each goes through the module's INetworkService; without one
 * nothing is sent.
 */
class ServerApi2 {
    companion object {
        private const val PATH_TOP_NAV = "content/v1.1/discover/channel_topnav?scene=app"
        private const val PATH_BANNER_LIST = "content/v1.1/discover/recommend/banner_list?scene=app"
        private const val PATH_CONTENT_LIST = "content/v1.1/discover/recommend/content_list?likeTagIds=%1\$s&pageNo=%2\$s&limit=10"
        private const val PATH_CATEGORY = "content/v1.1/discover/category_list"
        private const val PATH_RANK_LIST = "content/v1.1/discover/rank_list?type=%1\$s&pageNo=%2\$s&limit=20"

        /** The web host the discover paths are appended to; it ends with "/". */
        fun getApiContentList(): String = ConfigManager.getInstance().getConfig(ConfigKeys.KEY_CT_WEB_URL_V6)

        private fun service(): INetworkService? = DiscoverServiceRegistry.getService(INetworkService::class.java)

        fun getTopNavList(cachePolicy: CachePolicy, callback: SimpleDataCallback<TopNavListResult>) {
            service()?.excConnect(getApiContentList() + PATH_TOP_NAV, true, cachePolicy, TopNavListResult::class.java,
                    object : CommonNetworkResponseCallback<TopNavListResult>() {
                        override fun onRealSuccess(response: TopNavListResult, isCache: Boolean) = callback.onSuccess(response, isCache)
                        override fun onFail(code: Int?, message: String?) = callback.onFail(code, message)
                    })
        }

        fun getApiBannerList(cachePolicy: CachePolicy, callback: DataCallback<JSONObject>) {
            service()?.excConnect(getApiContentList() + PATH_BANNER_LIST, true, cachePolicy, JSONObject::class.java, json(callback))
        }

        fun apiContentList(cachePolicy: CachePolicy, likeTagIds: String, pageNumber: Int = 1, callback: DataCallback<JSONObject>) {
            val path = String.format(PATH_CONTENT_LIST, likeTagIds, pageNumber)
            service()?.excConnect(getApiContentList() + path, true, cachePolicy, JSONObject::class.java, json(callback))
        }

        fun getApiCategory(callback: ResponseCallback) {
            service()?.excConnect(getApiContentList() + PATH_CATEGORY, true, CategoryRequestData::class.java,
                    object : CommonNetworkResponseCallback<CategoryRequestData>() {
                        override fun onRealSuccess(response: CategoryRequestData, isCache: Boolean) = callback.onResponse(response as BaseResponseData, isCache)
                        override fun onFail(code: Int?, message: String?) = callback.onFailure(code, message)
                    })
        }

        fun loadRankList(rankType: String, pageNumber: Int, callback: app.ResponseCallback<RankListResult>) {
            val path = String.format(PATH_RANK_LIST, rankType, pageNumber)
            service()?.excConnect(getApiContentList() + path, true, RankListResult::class.java,
                    object : CommonNetworkResponseCallback<RankListResult>() {
                        override fun onRealSuccess(response: RankListResult, isCache: Boolean) = callback.onSuccess(response, isCache)
                        override fun onFail(code: Int?, message: String?) = callback.onError(code, message)
                    })
        }

        /** A reply read as JSON; a code other than 0 fails with the reply's code and message. */
        private fun json(callback: DataCallback<JSONObject>) = object : NetworkResponseCallback<JSONObject> {
            override fun onSuccess(response: JSONObject, isCache: Boolean) {
                if (response.optInt("code") == 0) {
                    callback.onSuccess(response, isCache)
                } else {
                    callback.onFailure(response.optInt("code"), response.optString("message"))
                }
            }

            override fun onFail(code: Int?, message: String?) = callback.onFailure(code, message)
        }
    }
}
