/*
 * Turns each APIRequest into a RestVolley request, fills in its URL, tag, timeouts, retry policy,
 * user agent, headers and parameters, and runs it. Request events go either straight to the
 * caller's RequestCallback or, once processors are registered, to a singly linked chain of
 * ABLinkedResultProcessor starting at headProcessor. The chain lives on the instance and is shared
 * by every request it executes, so before each event the whole chain is re-pointed at the current
 * request and its callback. addProcessor and removeProcessor edit the chain. Cancelling and cookie
 * lookup go through JournalFactory journals built from the AppConfig6 context.
 */
package app.core

import com.quavivik.interfaces.http.ABLinkedResultProcessor
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.BodyRequest
import com.quavivik.restvolley.webapi.request.DeleteRequest
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.HeadRequest
import com.quavivik.restvolley.webapi.request.OptionsRequest
import com.quavivik.restvolley.webapi.request.PatchRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequest
import com.quavivik.restvolley.webapi.request.TraceRequest
import com.android.volley.DefaultRetryPolicy
import java.io.File
import java.io.InputStream
import java.net.CookieManager

/**
 * 对 RestVolley 网络请求库的封装，负责构建请求、拼装请求参数并分发回调。
 *
 */
class RestVolleyImpl : CaptchaRequestExecutor {

    /**
     * Message carried by the error thrown when addProcessor or removeProcessor receives a
     * RequestCallback that is not an ABLinkedResultProcessor.
     */
    private val UNSUPPORTED_STRING = "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"

    // 结果处理器链的头节点。
    private var headProcessor: ABLinkedResultProcessor? = null

    /**
     * The retry policy uses Volley's DefaultRetryPolicy with a backoff multiplier of 1.0, so each
     * retry adds the current timeout to itself. With connectTimeout 5000 and retryCount 2, the
     * attempts wait 5000, 10000 and 20000 ms.
     */
    override fun execute(apiRequest: APIRequest, callback: RequestCallback, tag: Any?, httpConnectOptions: HttpConnectOptions) {

        // Captures apiRequest and callback, so each execute call gets its own listener even though
        // the processor chain is shared.
        val responseCallback = object : ResponseCallback<String>() {

            override fun onFinished(request: RestVolleyRequest<RestVolleyRequest<*>>?) {
                super.onFinished(request)
                if (headProcessor == null) {
                    callback.onRequestFinish()
                } else {
                    // Another request may have left the chain's tail pointing at its own callback.
                    // Rewiring just before dispatch makes this event reach this request's
                    // callback.
                    addCallback(apiRequest, callback)
                    headProcessor!!.onRequestFinish()
                }
            }

            override fun onStart(request: RestVolleyRequest<RestVolleyRequest<*>>?) {
                super.onStart(request)

                if (headProcessor == null) {
                    callback.onRequestStart()
                } else {
                    addCallback(apiRequest, callback)
                    headProcessor!!.onRequestStart()
                }
            }


            override fun onFail(code: Int, response: String?, headers: MutableMap<String, String>?, cached: Boolean, elapsed: Long, message: String?) {
                handleFail(code, response as String?, headers, cached, elapsed, message)
            }

            override fun onSuccess(code: Int, response: String?, headers: MutableMap<String, String>?, cached: Boolean, elapsed: Long, message: String?) {
                handleSuccess(code, response as String?, headers, cached, elapsed, message)
            }

            private fun handleSuccess(code: Int, response: String?, headers: Map<String, String>?, cached: Boolean, elapsed: Long, message: String?) {
                // Response details are stored on the request before any processor runs, so
                // processors can read them through the request that addCallbackToChain sets on
                // them.
                apiRequest.callback = ResponseHolder(code, headers, response, cached, elapsed, message)
                addCallback(apiRequest, callback)
                if (headProcessor == null) {
                    callback.onRequestSuccess(code, response)
                } else {
                    addCallback(apiRequest, callback)
                    headProcessor!!.onRequestSuccess(code, response)
                }
            }

            private fun handleFail(code: Int, response: String?, headers: Map<String, String>?, cached: Boolean, elapsed: Long, message: String?) {
                apiRequest.callback = ResponseHolder(code, headers, response, cached, elapsed, message)
                addCallback(apiRequest, callback)
                if (headProcessor == null) {
                    callback.onRequestFail(code, response, null)
                } else {
                    addCallback(apiRequest, callback)
                    headProcessor!!.onRequestFail(code, response, null)
                }
            }

        }

        // Context comes from the AppConfig6 singleton and is passed to every request constructor
        // below.
        val context = AppConfig6.getInstance().context

        // Branches are tested from top to bottom, and the first matching type decides the HTTP
        // method. Body-carrying types pass their body or httpEntity to setBody. Any unlisted
        // APIRequest subtype falls through to a GET.
        val volleyRequest: RestVolleyRequest<*> =
            when (apiRequest) {
                is PlainApiRequest -> {
                    GetRequest(context)
                }
                is DeleteApiRequest -> {
                    DeleteRequest(context, true).setBody(apiRequest.body)
                }
                is PutApiRequest -> {
                    PutRequest(context).setBody(apiRequest.body)
                }
                is BasicApiRequest -> {
                    HeadRequest(context)
                }
                is PatchApiRequest -> PatchRequest(context).setBody(apiRequest.body)
                is PostApiRequest -> PostRequest(context).setBody(apiRequest.body)
                is UploadApiRequest -> PostRequest(context).setBody(apiRequest.httpEntity)
                is HttpEntityApiRequest -> PostRequest(context).setBody(apiRequest.httpEntity)
                is OptionsApiRequest -> OptionsRequest(context)
                is TraceApiRequest -> TraceRequest(context)
                else -> {
                    GetRequest(context)
                }
            }.url(apiRequest.url).setTag(tag)
                .setConnectTimeout(httpConnectOptions.connectTimeout.toLong())
                .setReadTimeout(httpConnectOptions.readTimeoutRaw.toLong())
                .setWriteTimeout(httpConnectOptions.readTimeoutRaw.toLong())
                .setRetryPolicy(DefaultRetryPolicy(
                    httpConnectOptions.connectTimeout,
                    httpConnectOptions.retryCount, 1.0f))
                .setUserAgent(apiRequest.userAgent)
                .addHeaders(apiRequest.headers).apply {
                    // Parameters are added after the rest of the builder chain, inside apply, so
                    // they land on the same request object.
                    addParams2(this, apiRequest.paramsLegacy)
                }

        // An upload with no prepared entity has its parameters (added at the step above) turned
        // into a multipart entity, so this must run after addParams2. The cast relies on the
        // UploadApiRequest branch having built a PostRequest.
        if (apiRequest is UploadApiRequest && apiRequest.httpEntity==null) {
            (volleyRequest as PostRequest).paramsToMultipartEntity()
        }

        // Every callback from here on goes through responseCallback, which chooses between the
        // chain and the direct callback.
        volleyRequest.execute(responseCallback)
    }

    /**
     * 按参数值的类型将请求参数添加到请求中，只在内部使用！
     */
    private fun addParams2(request: RestVolleyRequest<out RestVolleyRequest<*>>, requestParams: HashMap<String, Any>?) {
        // A null parameter map adds nothing.
        if (requestParams!=null) {
            for ((key, value) in requestParams) {
                // The runtime type of each value picks the addParams overload. In the File and
                // InputStream cases the BodyRequest check smart-casts request, so the first call
                // resolves against BodyRequest's members and the second against
                // RestVolleyRequest's. Any other type uses the generic overload.
                when (value) {
                    is Int -> request.addParams(key, value)
                    is Long -> request.addParams(key, value)
                    is String -> request.addParams(key, value)
                    is File -> if (request is BodyRequest) {
                        request.addParams(key, value)
                    } else {
                        request.addParams(key, value)
                    }
                    is InputStream -> if (request is BodyRequest) {
                        request.addParams(key, value)
                    } else {
                        request.addParams(key, value)
                    }
                    else -> request.addParams(key, value)
                }
            }
        }
    }

    /**
     * A null tag is ignored, so nothing is cancelled. Otherwise requests tagged with it are
     * cancelled on the default journal for the app context.
     */
    override fun cancelRequests(tag: Any?) {
        if (tag != null) {
            val appConfig = AppConfig6.getInstance()
            val journal = JournalFactory.getJournal(appConfig.context)
            JournalFactory.cancel(journal, tag)
        }
    }

    /**
     * 获取 webapi 请求引擎中的当前 Cookie 管理器，不是 [CookieManager] 时返回 null！
     *
     */
    override fun getCookieManager(): CookieManager? {
        var cookieManager: CookieManager? = null
        val context = AppConfig6.getInstance().context
        // Reads the journal named "webapi", whereas cancelRequests uses the default journal for
        // the context.
        val journal = JournalFactory.getJournal(context, "webapi")
        val cookieStore = journal.cookieStore
        val cookieHandler = cookieStore.cookieHandler
        if (cookieHandler != null) {
            cookieManager = cookieHandler as? CookieManager
        }
        return cookieManager
    }

    /**
     * 从头节点开始，为整条处理器链设置请求和最终回调。
     */
    private fun addCallback(apiRequest: APIRequest, callback: RequestCallback) {
        // Does nothing while no processor has been registered.
        addCallbackToChain(headProcessor, apiRequest, callback)
    }

    /**
     * 为链上每个处理器设置请求，并把入口回调接在链的最后一个处理器之后。
     */
    private fun addCallbackToChain(processor: ABLinkedResultProcessor?, apiRequest: APIRequest, callback: RequestCallback) {
        // Ends the recursion once the walk runs past the chain.
        if (processor == null) {
            return
        }

        // Each processor gets the current request before any event reaches it.
        processor.request = apiRequest
        val next = processor.next

        // A next that is not an ABLinkedResultProcessor marks the tail, whether it is null or a
        // callback left from an earlier request, and it is overwritten. Example: for
        // A→B→oldCallback, A and B receive the request and B.next becomes the new callback.
        if (next !is ABLinkedResultProcessor) {
            processor.next = callback
        } else {
            addCallbackToChain(next, apiRequest, callback)
        }
    }

    /**
     * 将处理器追加到 [ABLinkedResultProcessor] 链的末尾，链中已存在时不重复添加！
     *
     */
    override fun addProcessor(processor: RequestCallback) {
        if (processor is ABLinkedResultProcessor) {
            // The first processor becomes the head.
            if (headProcessor == null) {
                headProcessor = processor
            } else {
                // Duplicates are found with ==, which calls equals, so a processor equal to one
                // already in the chain is not added again.
                if (containsProcessor(headProcessor!!, processor)) {
                    return
                }
                // 递归找到最后一个元素，而后进行插入操作！
                val lastProcessor = getLastProcessor(headProcessor!!)
                // This replaces whatever callback the old tail held. The next dispatch re-links
                // the new tail to the current callback.
                lastProcessor.next = processor
            }
        } else {
            // UnsupportedClassVersionError is an Error, not an Exception, so catch blocks written
            // for Exception do not catch it.
            throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        }
    }

    /**
     * 检查给定的处理器的 [ABLinkedResultProcessor] 链式结构中是否已经存在。
     *
     * @param first 作为判定源的待检查链式结构（链式表）。
     * @param target 待插入检查的链式元素对象引用。
     * @return `true` 添加的处理器已经在存在于链式表中（无需重复添加）。`false` 链式表中不存在该 [ABLinkedResultProcessor]。
     */
    private fun containsProcessor(first: ABLinkedResultProcessor, target: ABLinkedResultProcessor): Boolean {
        if (first == target) {
            return true
        } else {
            val nextProcessor = first.next
            // A next that is not an ABLinkedResultProcessor means the end of the chain was reached
            // without a match.
            if (nextProcessor !is ABLinkedResultProcessor) {
                return false
            }
            return containsProcessor(nextProcessor, target)
        }
    }

    /**
     * 获取一条 [ABLinkedResultProcessor] 链的最后元素，不考虑环状链的情况！
     *
     * @return 链式表中最后一个元素的引用。
     */
    private fun getLastProcessor(processor: ABLinkedResultProcessor): ABLinkedResultProcessor {
        val nextProcessor = processor.next
        // The tail is the first processor whose next is not an ABLinkedResultProcessor.
        if (nextProcessor !is ABLinkedResultProcessor) {
            return processor
        }
        return getLastProcessor(nextProcessor)
    }

    override fun removeProcessor(processor: RequestCallback) {
        if (processor !is ABLinkedResultProcessor) {
            throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        }
        if (headProcessor == null) {
            return
        }

        if (headProcessor == processor) {
            // If the head's next was only a caller callback rather than a processor, the head
            // becomes null and events go straight to callbacks again.
            headProcessor = processor.next as? ABLinkedResultProcessor
        } else {
            removeProcessorFromChain(headProcessor!!, processor)
        }
    }

    /**
     * 从链式表中移除给定的 [ABLinkedResultProcessor] 抽象处理器实现。
     *
     * @param target 待删除的 [ABLinkedResultProcessor] 的抽象处理器。
     */
    private fun removeProcessorFromChain(processor: ABLinkedResultProcessor, target: ABLinkedResultProcessor) {
        val nextProcessor = processor.next as? ABLinkedResultProcessor

        if (nextProcessor != null) {
            if (nextProcessor == target) {
                // Splices target out by linking its predecessor to target's successor. The removed
                // processor's own next is left unchanged. If target is not found, the chain is
                // left unchanged.
                processor.next = nextProcessor.next
            } else {
                removeProcessorFromChain(nextProcessor, target)
            }
        }
    }

}
