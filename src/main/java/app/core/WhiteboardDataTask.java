/*
 * Loads whiteboard elements for a lesson, either from a remote file cached by ResourceCache or
 * from the current item's local media directory. newFormat chooses between the laser parser and
 * the whiteboard parser.
 */
package app.core;

import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.util.ArrayList;

/**
 * 通过指定文件路径获取文件内容.
 */
public class WhiteboardDataTask extends PathLoadTask
{
    private boolean newFormat = false;

    public WhiteboardDataTask(String path)
    {
        super(path);
    }

    public WhiteboardDataTask(String path, boolean newFormat)
    {
        super(path);
        this.newFormat = newFormat;
    }

    @Override
    public Object doInBackground() throws Exception
    {
        ArrayList<WbElementInfo> elements = null;

        if (!UrlUtils3.isRemoteUrl(path))
        {
            // CourseUrlBuilder first resolves relative paths; the download branch is taken only if
            // that yields a remote URL.
            path = CourseUrlBuilder.resolveElementUrl(path);
        }

        if (UrlUtils3.isRemoteUrl(path))
        {
            // The returned text is unused; parsing reads from the lesson directory under the URL's
            // cached file name.
            ResourceCache.fetchText(path);
            String lessonDir = ResourceCache.getLessonDir();
            String fileName = ResourceCache.getFileName(path);
            elements = parseElements(lessonDir, fileName, newFormat);
        }
        else
        {
            // 从本地图文目录中去读取
            String lessonDir = PlayerBusiness.getInstance().getCurrentItem().mMediaPath;
            // Here path is passed as a file name inside the item's media directory.
            elements = parseElements(lessonDir, path, newFormat);
        }


        if (elements == null)
        {
            // A null from the parser becomes an exception rather than a null result.
            throw new Exception("whiteboard data is null ");
        }

        return elements;
    }

    private ArrayList<WbElementInfo> parseElements(String lessonDir, String wbFileName, boolean newFormat)
    {
        if (newFormat)
        {
            return DocumentParser.parseLaserElements(lessonDir, wbFileName);
        }
        else
        {
            return DocumentParser.parseWhiteboardElements(lessonDir, wbFileName);
        }
    }
}
