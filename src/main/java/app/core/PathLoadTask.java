/*
 * Background task that reads text from a path through ResourceCache and keeps it in result; its
 * error and success hooks do nothing.
 */
package app.core;

/**
 * 通过指定文件路径获取文件内容.
 */
public class PathLoadTask extends SimpleOCSTask
{
    protected String path;
    protected Object result;

    public PathLoadTask(String path)
    {
        this(path, 10);
    }

    public PathLoadTask(String path, int taskID)
    {
        this.path = path;
        // The second constructor argument is passed on as the task priority.
        setPriority(taskID);
    }

    @Override
    public Object doInBackground() throws Exception
    {
        result = ResourceCache.fetchText(path);

        return result;
    }

    @Override
    public void onError(int id, String error)
    {

    }

    @Override
    public void onSuccess(Object result)
    {

    }

}
