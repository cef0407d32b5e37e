/*
 * Handles two kinds of data sent from web page JavaScript. A result-presence flag is stored in
 * SearchState. A clicked keyword is saved to search history on a background executor and then
 * reported to the wallet repository. Both branches answer the callback with status 0 and message
 * success; any other data type gets no reply.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.browser.vo.SearchResultClickKeywordVo;
import com.quavivik.ralnotor.browser.vo.SearchResultVo;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class SearchDataProcessor implements BaseDataProcessor
{

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callBack)
    {
        if (data instanceof SearchResultVo)
        {
            SearchResultVo resultVo = (SearchResultVo) data;
            SearchState.getInstance().setHasResult(resultVo.isHas_result());
            JSEvent.callJSMethod(callBack, callbackId, JSONUtil.getInstance().addStatus(
                    0).addMessage("success").build());
        }
        else if (data instanceof SearchResultClickKeywordVo)
        {
            SearchResultClickKeywordVo clickKeywordVo = (SearchResultClickKeywordVo) data;
            // saveKeywordHistory only schedules the insert, so the success reply below goes out
            // before the history row is written.
            saveKeywordHistory(clickKeywordVo.getKeyword());
            JSEvent.callJSMethod(callBack, callbackId, JSONUtil.getInstance().addStatus(
                    0).addMessage("success").build());
            // This notification runs even for an empty keyword, which saveKeywordHistory skips.
            ServiceLocator.getInstance().getWalletRepository().notifySearchKeyword(clickKeywordVo.getKeyword());
        }
    }

    private void saveKeywordHistory(final String keyword)
    {
        // Null or empty keywords are not stored.
        if (!TextUtils.isEmpty(keyword))
        {
            Logger.d("insert", keyword);
            ExecutorManager.getInstance().executeConcurrent(new Runnable()
            {
                public void run()
                {
                    Logger.d("do insert", keyword);
                    // The history entry stores the raw keyword together with its pinyin form, both
                    // built on the worker thread rather than the caller's.
                    SearchHistoryVo historyVo = new SearchHistoryVo();
                    historyVo.setContent(keyword);
                    historyVo.setPinyin(PinyinUtil.toPinyin(keyword));
                    ServiceLocator.getInstance().getAccountRepository().addHistory(historyVo);
                }
            });

        }
    }

}
