package app.core;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * 文章相关接口
 */
public interface ArticleApi {
    String businessTypeKey = "businessType";
    String threadIdKey = "threadId";

    /**
     * info and base-info use the v1.2 prefix, while business-list uses v1. Keep each prefix when
     * moving a call.
     */
    @Get(value = "zone/v1.2/thread/article/{" + threadIdKey + "}/info")
    Observable3<BaseResponseSingleData<ArticleEditVO>> getArticleInfo(@Field(value = businessTypeKey) int businessType,
                                                                      @Path(value = threadIdKey) long threadId);

    @Get(value = "zone/v1.2/thread/article/{" + threadIdKey + "}/base-info")
    Observable3<BaseResponseSingleData<ArticleBaseVO>> getArticleBaseInfo(@Field(value = businessTypeKey) int businessType,
                                                                           @Path(value = threadIdKey) long threadId);

    @Get(value = "zone/v1/thread/article/{" + threadIdKey + "}/business-list")
    Observable3<BaseResponseListData<ArticleGroupVO>> listArticleGroups(@Field(value = businessTypeKey) int businessType,
                                                                        @Path(value = threadIdKey) long threadId);
}
