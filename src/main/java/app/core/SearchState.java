/*
 * Lazily created singleton holding the mutable fields of the search session: whether the page
 * reported results, the source type SearchNavigator uses as its default origin, the request id
 * object returned to JavaScript, and a pending flag.
 */
package app.core;

import com.quavivik.ralnotor.search.SearchRequestIdVo;

public class SearchState
{

    /**
     * The fields are plain and unsynchronised; only the instance reference is volatile, so writes
     * made on other threads carry no visibility guarantee.
     */
    private boolean hasResult;

    /**
     * Stays 0 until setSourceType is called.
     */
    private int sourceType;

    /**
     * Null until set, in which case SearchRequestIdProcessor sends no reply.
     */
    private SearchRequestIdVo requestIdVo;

    private boolean pending = false;

    public boolean isPending()
    {
        return pending;
    }

    public void setPending(boolean pending)
    {
        this.pending = pending;
    }

    public SearchRequestIdVo getRequestIdVo()
    {
        return requestIdVo;
    }

    public void setRequestIdVo(SearchRequestIdVo requestIdVo)
    {
        this.requestIdVo = requestIdVo;
    }

    private static volatile SearchState instance;

    private SearchState()
    {

    }

    public static SearchState getInstance()
    {
        if (instance == null)
        {
            // Double-checked creation on the class monitor; volatile makes threads that skip the
            // lock see a fully constructed instance.
            synchronized (SearchState.class)
            {
                if (instance == null)
                {
                    instance = new SearchState();
                }
            }
        }
        return instance;
    }

    public void setSourceType(int sourceType)
    {
        this.sourceType = sourceType;
    }

    public int getSourceType()
    {
        return sourceType;
    }

    public boolean isHasResult()
    {
        return hasResult;
    }

    public void setHasResult(boolean hasResult)
    {
        this.hasResult = hasResult;
    }
}
