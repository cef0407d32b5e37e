/*
 * Declares Retrofit GET endpoints that read one article thread: its full edit data, its base info,
 * or the list of groups it belongs to. Each call puts the thread id into the path and sends a
 * business type header. Each call returns an RxJava Observable of the server's response wrapper.
 */
package app.core;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * 文章相关接口
 */
public interface ArticleInfoApi {
    /**
     * Header name that all three methods send, with the int businessType argument as its value.
     */
    String businessTypeKey = "businessType";
    String threadIdKey = "threadId";

    @GET(value = "zone/v1.2/thread/article/{" + threadIdKey + "}/info")
    Observable<BaseResponseSingleData<ArticleEditVO>> getArticleInfo(@Header(value = businessTypeKey) int businessType,
                                                                      @Path(value = threadIdKey) long threadId);

    @GET(value = "zone/v1.2/thread/article/{" + threadIdKey + "}/base-info")
    Observable<BaseResponseSingleData<ArticleBaseVO>> getArticleBaseInfo(@Header(value = businessTypeKey) int businessType,
                                                                           @Path(value = threadIdKey) long threadId);

    /**
     * This call uses the v1 path while the two info calls use v1.2, and it returns a list wrapper
     * rather than a single item.
     */
    @GET(value = "zone/v1/thread/article/{" + threadIdKey + "}/business-list")
    Observable<BaseResponseListData<ArticleGroupVO>> listArticleGroups(@Header(value = businessTypeKey) int businessType,
                                                                        @Path(value = threadIdKey) long threadId);
}
