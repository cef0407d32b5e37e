/*
 * Builds the zone service's HTTP requests for articles and homework threads: creating, editing,
 * listing, counting, deleting, pinning, unpinning, removing from a business, reading info,
 * counting views and fetching share content. Every method is a static call on the companion that
 * joins UrlConfig's zone base URL to a path constant, puts the access token and a businessType
 * into the headers, and fills a parameter map. It then hands the request to HttpHelper.getAsync
 * with the result class the callback expects. The class keeps no state between calls, so the
 * methods can be called in any order. The short overloads of addArticle and editArticle forward to
 * their full forms, and the two assignment methods share one header builder and one parameter
 * builder.
 */
package app.core

import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult
import com.quavivik.ralnotor.comment.remote.model.BooleanResult
import com.quavivik.ralnotor.comment.remote.model.LongResult
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO
import app.core.ServiceCallBack
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult
import com.quavivik.ralnotor.group.space.remote.model.TopicCountResult
import com.quavivik.ralnotor.group.space.remote.model.ZoneTopicResult
import com.quavivik.ralnotor.remote.http.HttpRequestType

/**
 * 文章接口
 */
class ArticleApi {
    
    /**
     * Path constants appended to the zone base URL; the ones holding %s take a thread id through
     * String.format, so article 42 edits at "/zone/v1.1/thread/article/42/edit". The version
     * segment differs by endpoint (v1, v1.1, v1.2), so a path can't be derived from its
     * neighbours.
     */
    companion object {

        private val API_URL_ZONE_ARTICLE_ADD = "/zone/v1/thread/article/add"
        private val API_URL_ZONE_ARTICLE_EDIT = "/zone/v1.1/thread/article/%s/edit"
        private val API_URL_ZONE_ARTICLE_LIST = "/zone/v1/thread/article/list"
        private val API_URL_ZONE_ASSIGNMENT_LIST = "/zone/v1/thread/task/list"
        private val API_URL_ZONE_ARTICLE_COUNT = "/zone/v1/thread/article/count"
        private val API_URL_ZONE_ARTICLE_DELETE = "/zone/v1/thread/article/%s/delete"
        private val API_URL_ZONE_ARTICLE_TOP = "/zone/v1/thread/article/%s/add-top"
        private val API_URL_ZONE_ARTICLE_TOP_CANCEL = "/zone/v1/thread/article/%s/remove-top"
        private val API_URL_ZONE_ARTICLE_REMOVE = "/zone/v1/thread/article/%s/remove-from-business"
        private val API_URL_ZONE_ARTICLE_BASE_INFO = "/zone/v1.2/thread/article/%s/base-info"
        private val API_URL_ZONE_ARTICLE_DETAIL_INFO = "/zone/v1.2/thread/article/%s/info"
        private val API_URL_ZONE_ARTICLE_ADD_VIEW_COUNT = "/zone/v1/thread/article/%s/add-view-count"
        private val API_URL_ZONE_ARTICLE_BUSINESS_LIST = "/zone/v1/thread/article/%s/business-list"
        private val API_URL_ZONE_ARTICLE_SHARE = "/zone/v1.1/thread/article/%s/share"

        @JvmStatic
        fun addArticle(businessId: Long, businessType: String, title: String, content: String, partContent: String?, replyStatus: Int, simpleContent: String, type: Int, viewNeedReply: String, viewStatus: Int, needPush: Boolean, callback: ServiceCallBack<LongResult>) {
            addArticle(businessId, businessType, title, content, partContent, 1, replyStatus, simpleContent, businessId, 1, type, viewNeedReply, viewStatus, needPush, callback)
        }

        /**
         * Full create request: a POST whose LongResult goes to the callback. Every parameter is
         * sent, so callers must give each one a value.
         */
        @JvmStatic
        fun addArticle(businessId: Long, businessType: String, title: String, content: String, partContent: String?, publishStatus: Int, replyStatus: Int, simpleContent: String, sourceId: Long, sourceType: Int, type: Int, viewNeedReply: String, viewStatus: Int, needPush: Boolean, callback: ServiceCallBack<LongResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + API_URL_ZONE_ARTICLE_ADD
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)

            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            params.put("title", title)
            params.put("content", content)
            // The map holds non-null values only, so a missing partContent is sent as an empty
            // string rather than left out.
            params.put("partContent", partContent ?: "")
            params.put("replyStatus", replyStatus)
            params.put("simpleContent", simpleContent)
            params.put("type", type)
            params.put("viewNeedReply", viewNeedReply)
            params.put("viewStatus", viewStatus)
            // The flag goes over the wire as 1 or 0 rather than true or false.
            params.put("needPush", if (needPush) 1 else 0)
            params.put("publishStatus", publishStatus)
            params.put("sourceId", sourceId)
            params.put("sourceType", sourceType)

            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, LongResult::class.java, callback)
        }

        /**
         * Short edit form: it passes null for publishStatus, sourceId and sourceType, so the
         * filter in the full form leaves those three keys out of the request entirely.
         */
        @JvmStatic
        fun editArticle(articleId: Long, businessType: String, title: String?, content: String?, partContent: String?, replyStatus: Int, viewStatus: Int, simpleContent: String?, type: Int, viewNeedReply: String?, callback: ServiceCallBack<ArticleEditResult>) {
            editArticle(articleId, businessType, title, content, partContent, replyStatus, viewStatus, simpleContent, type, viewNeedReply, null, null, null, callback)
        }

        /**
         * Edits the thread whose id fills the %s in the edit path. Any nullable argument given as
         * null is dropped from the request, not sent empty. That differs from addArticle and the
         * assignment methods, which turn null text into "".
         */
        @JvmStatic
        fun editArticle(articleId: Long, businessType: String, title: String?, content: String?, partContent: String?, replyStatus: Int, viewStatus: Int, simpleContent: String?, type: Int, viewNeedReply: String?, publishStatus: Int?, sourceId: Long?, sourceType: Int?, callback: ServiceCallBack<ArticleEditResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_EDIT, articleId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            // Nullable values are allowed here only so that the filter below can tell which fields
            // to drop.
            val params = HashMap<String, Any?>()
            params.put("title", title)
            params.put("content", content)
            params.put("partContent", partContent)
            params.put("replyStatus", replyStatus)
            params.put("viewStatus", viewStatus)
            params.put("simpleContent", simpleContent)
            params.put("type", type)
            params.put("publishStatus", publishStatus)
            params.put("sourceId", sourceId)
            params.put("sourceType", sourceType)
            params.put("viewNeedReply", viewNeedReply)

            // replyStatus, viewStatus and type are never null, so at least three entries survive.
            // With that many entries toMap builds a LinkedHashMap, a HashMap subtype, which lets
            // the cast succeed. For example, with every nullable argument null, only replyStatus,
            // viewStatus and type are posted.
            val readyParams = params.filterValues {
                it != null
            }.toMap() as HashMap<String, Any>

            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, readyParams, ArticleEditResult::class.java, callback)
        }

        /**
         * A homework set in a group (AssignmentSettingActivity): a thread of the given type made as addArticle makes
         * one, with its deadline, its brief built from its plain text and images, and publish status 0 while it waits
         * for the lesson picked for it (source type 2, the lesson's id) or 1 when it is published now.
         */
        @JvmStatic
        fun publishAssignment(businessId: Long, title: String?, content: String?, plainText: String?, imageList: List<BriefImageItemVO>?, publishStatus: Int, replyStatus: Int, deadline: Long, sourceId: Long, sourceType: Int, type: Int, viewNeedReply: String, viewStatus: Int, needPush: Boolean, callback: ServiceCallBack<LongResult>) {
            // It posts to the same add endpoint as addArticle, but its headers come from
            // assignmentHeaders and its parameters from assignmentParams.
            val url = UrlConfig.getInstance().getZoneUrl() + API_URL_ZONE_ARTICLE_ADD
            val params = assignmentParams(title, content, plainText, imageList, replyStatus, viewStatus, deadline, type, viewNeedReply, publishStatus, sourceId, sourceType)
            // These two keys are added only on create; editAssignment sends the shared parameters
            // without businessId or needPush.
            params.put("businessId", businessId)
            params.put("needPush", if (needPush) 1 else 0)
            HttpHelper.getAsync(HttpRequestType.Post, url, "", assignmentHeaders(), params, LongResult::class.java, callback)
        }

        /** A group's homework changed in its setting screen, sent as publishAssignment sends a new one. */
        @JvmStatic
        fun editAssignment(topicId: Long, title: String?, content: String?, plainText: String?, imageList: List<BriefImageItemVO>?, replyStatus: Int, viewStatus: Int, deadline: Long, type: Int, viewNeedReply: String, publishStatus: Int, sourceId: Long, sourceType: Int, callback: ServiceCallBack<ArticleEditResult>) {
            // Uses the same edit path as editArticle with the topic id as the thread id. Here
            // nothing is filtered out, because assignmentParams already replaces null text with
            // "".
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_EDIT, topicId)
            val params = assignmentParams(title, content, plainText, imageList, replyStatus, viewStatus, deadline, type, viewNeedReply, publishStatus, sourceId, sourceType)
            // The reply is parsed as ArticleEditResult, the same type editArticle returns.
            HttpHelper.getAsync(HttpRequestType.Post, url, "", assignmentHeaders(), params, ArticleEditResult::class.java, callback)
        }

        /** Homework is set in groups (business type 1). */
        private fun assignmentHeaders(): HashMap<String, String> {
            // A new map is built on each call, so neither caller's headers leak into the other's.
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", "1")
            return headers
        }

        /**
         * Shared by publishAssignment and editAssignment, so a field added here reaches both
         * create and edit. It returns a mutable HashMap so that publishAssignment can add its own
         * keys afterwards.
         */
        private fun assignmentParams(title: String?, content: String?, plainText: String?, imageList: List<BriefImageItemVO>?, replyStatus: Int, viewStatus: Int, deadline: Long, type: Int, viewNeedReply: String, publishStatus: Int, sourceId: Long, sourceType: Int): HashMap<String, Any> {
            // the brief that the lists read as simpleContent: the text and images, no audio
            val brief = BriefVO()
            // Null text becomes an empty string and a null image list an empty list, so the brief
            // always has all three parts.
            brief.setText(plainText ?: "")
            brief.setImages(imageList ?: ArrayList<BriefImageItemVO>())
            brief.setAudios(ArrayList<BriefAudioItemVO>())
            val params = HashMap<String, Any>()
            params.put("title", title ?: "")
            params.put("content", content ?: "")
            // simpleContent is the brief serialised by JsonUtils.toJson, not raw text as
            // addArticle takes it.
            params.put("simpleContent", JsonUtils.toJson(brief))
            params.put("replyStatus", replyStatus)
            params.put("viewStatus", viewStatus)
            // The deadline is passed through unchanged; no conversion or check happens here.
            params.put("deadline", deadline)
            params.put("type", type)
            params.put("viewNeedReply", viewNeedReply)
            params.put("publishStatus", publishStatus)
            params.put("sourceId", sourceId)
            params.put("sourceType", sourceType)
            return params
        }

        @JvmStatic
        fun listArticle(businessType: String, businessId: Long, desc: Boolean, limit: Int, orderBy: Int, type: Int, timeline: Long, callback: ServiceCallBack<ZoneTopicResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + if (type == 2) API_URL_ZONE_ASSIGNMENT_LIST else API_URL_ZONE_ARTICLE_LIST
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            params.put("desc", desc)
            params.put("limit", limit)
            params.put("orderBy", orderBy)
            // timeline is sent alongside limit, desc and orderBy for each page requested. What the
            // server does with it is not decided here.
            params.put("timeline", timeline)
            params.put("type", type)
            // topThreadSet is always sent as 0; no argument can change it.
            params.put("topThreadSet", 0)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, ZoneTopicResult::class.java, callback)
        }

        @JvmStatic
        fun listAssignment(businessType: String, businessId: Long, desc: Boolean, limit: Int, orderBy: Int, timeline: Long, callback: ServiceCallBack<ZoneTopicResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + API_URL_ZONE_ASSIGNMENT_LIST
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            params.put("desc", desc)
            params.put("limit", limit)
            params.put("orderBy", orderBy)
            params.put("timeline", timeline)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, ZoneTopicResult::class.java, callback)
        }

        @JvmStatic
        fun articleCount(businessType: String, businessId: Long, type: Int, callback: ServiceCallBack<TopicCountResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + API_URL_ZONE_ARTICLE_COUNT
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            params.put("type", type)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, TopicCountResult::class.java, callback)
        }

        @JvmStatic
        fun deleteArticle(businessType: String, threadId: Long, callback: ServiceCallBack<BooleanResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_DELETE, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("", "")
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult::class.java, callback)
        }

        @JvmStatic
        fun topArticle(businessType: String, businessId: Long, threadId: Long, callback: ServiceCallBack<BooleanResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_TOP, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult::class.java, callback)
        }

        @JvmStatic
        fun cancelTopArticle(businessType: String, businessId: Long, threadId: Long, callback: ServiceCallBack<BooleanResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_TOP_CANCEL, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult::class.java, callback)
        }

        @JvmStatic
        fun removeArticle(businessType: String, businessId: Long, threadId: Long, callback: ServiceCallBack<BooleanResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_REMOVE, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("businessId", businessId)
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult::class.java, callback)
        }

        @JvmStatic
        fun getArticleBaseInfo(businessType: String, threadId: Long, callback: ServiceCallBack<ArticleBaseResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_BASE_INFO, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, ArticleBaseResult::class.java, callback)
        }

        @JvmStatic
        fun getArticleDetail(businessType: String, threadId: Long, callback: ServiceCallBack<ArticleEditResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_DETAIL_INFO, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, ArticleEditResult::class.java, callback)
        }

        @JvmStatic
        fun addArticleViewCount(businessType: String, threadId: Long, callback: ServiceCallBack<BooleanResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_ADD_VIEW_COUNT, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            val params = HashMap<String, Any>()
            params.put("viewCount", 1)
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult::class.java, callback)
        }

        @JvmStatic
        fun getArticleGroupList(businessType: String, threadId: Long, callback: ServiceCallBack<ArticleGroupResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_BUSINESS_LIST, threadId)
            val headers = HashMap<String, String>()
            headers.put("access_token", RemoteHelper.getAccessToken())
            headers.put("businessType", businessType)
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, ArticleGroupResult::class.java, callback)
        }

        @JvmStatic
        fun getArticleShareContent(businessType: String, threadId: Long, callback: ServiceCallBack<ArticleShareResult>) {
            val url = UrlConfig.getInstance().getZoneUrl() + String.format(API_URL_ZONE_ARTICLE_SHARE, threadId)
            val header = HashMap<String, String>()
            header.put("businessType", businessType)
            header.put("access_token", RemoteHelper.getAccessToken())
            HttpHelper.getAsync(HttpRequestType.Get, url, "", header, null, ArticleShareResult::class.java, callback)
        }

    }
}
