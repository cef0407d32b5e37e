/*
 * Background task that downloads each lesson font that is not yet fully cached and posts a
 * FontResult for each download so the font can be registered with the span text font cache. It
 * builds local paths the same way FontManager does, so cache checks in both places agree.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.FontInfo;

import java.util.List;

/**
 * 字体下载 Task.
 */
public class FontDownloadTask extends SimpleOCSTask
{
    List<FontInfo> fonts;

    public FontDownloadTask(List<FontInfo> fontInfos)
    {
        this.fonts = fontInfos;
    }

    /**
     * 下载文件
     */
    @Override
    public Object doInBackground() throws Exception
    {
        int size = fonts.size();
        for (int i = 0; i < size; i++)
        {
            FontInfo upgrade = fonts.get(i);
            // Fonts without a URL are skipped, since there is nothing to fetch and no file name to
            // derive.
            if (TextUtils.isEmpty(upgrade.getUrl()))
            {
                continue;
            }

            String localPath = FontManager.getFontDir() + ResourceCache.getFileName(upgrade.getUrl()) + "." + upgrade.getExtension();

            if (!ResourceCache.isCacheComplete(localPath))
            {
                String fontURL = upgrade.getUrl();
                // A relative URL is resolved against the media host before downloading.
                if (!UrlUtils3.isRemoteUrl(fontURL))
                {
                    fontURL = CourseUrlBuilder.getHostByType(HostType.MEDIA) + upgrade.getUrl();
                }
                // ensureCached returns the path actually used, and that path is what gets posted.
                localPath = ResourceCache.ensureCached(fontURL, localPath);

                //下载完成，只匹配字体名称和路径

                postMessage(1, new FontResult(localPath, upgrade));
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result != null)
        {
            // A non-null result must be a FontResult; its font name is mapped to the downloaded
            // file.
            FontResult font = (FontResult) result;
            SpanTextLoader.getInstance().getSpanCache().getFontCache().registerFont(font.font.getName(), font.localPath);
        }
        else
        {
            // A null result sends a font-changed notice with no font and no path.
            FontChangeDispatcher.getInstance().notifyFontChanged(null, null);
        }
    }

    final class FontResult
    {
        public String localPath;
        public FontInfo font;

        public FontResult(String localPath, FontInfo font)
        {
            this.localPath = localPath;
            this.font = font;
        }
    }

}
