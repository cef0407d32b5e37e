/*
 * Lazy singleton that keeps the span text font cache in step with the current lesson's font list.
 * refresh cancels any running download, registers fonts already complete on disk, then starts a
 * FontDownloadTask for the list, whose downloads are registered as they arrive. findFontPath and
 * both registration paths build the local file as font dir + cached file name of the URL + '.' +
 * extension, so the three must stay identical. release stops the task and drops every font-change
 * listener.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;

import java.util.ArrayList;

/**
 * 字体管理，完成字体的checkfont，下载当然，监听其他模块的需求.
 */
public class FontManager
{
    private static FontManager instance;

    private FontDownloadTask fontTask;

    private FontManager()
    {

    }

    public static FontManager getInstance()
    {
        // The instance is created on first call, with no locking around the check.
        if (instance == null)
        {
            instance = new FontManager();
        }

        return instance;
    }

    public void release()
    {
        if (fontTask != null)
        {
            // cancel(true) may interrupt a download in progress.
            fontTask.cancel(true);
            fontTask = null;
        }
        FontChangeDispatcher.getInstance().unregisterAll();
    }

    /**
     * Returns the expected local path for a font name whether or not the file exists yet, or null
     * when no lesson font has that name; lesson info must be present.
     */
    public String findFontPath(String fontFace)
    {
        // 从课程信息中获取字体配置
        ArrayList<FontInfo> fontList = PlayerBusiness.getInstance().getLessonInfo().getFontList();
        for (FontInfo font : fontList)
        {
            if (fontFace.equals(font.getName()))
            {
                String fontDir = getFontDir();
                return fontDir + ResourceCache.getFileName(font.getUrl()) + "." + font.getExtension();
            }
        }

        return null;
    }

    public static String getFontDir()
    {
        // Fonts sit in a font/ subfolder of the lesson cache directory.
        return ResourceCache.getLessonDir() + "font/";
    }

    public void refresh()
    {
        //如果有正在下载的，就停止
        if (fontTask != null)
        {
            // Only a running task is cancelled; any existing task is cleared so that a new one
            // starts.
            if (fontTask.isRunning())
            {
                fontTask.cancel(true);
            }
            fontTask = null;
        }

        //先注册缓存好的字体
        registerCachedFonts();

        if (fontTask == null)
        {
            LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();

            // With no lesson info, neither registration nor download happens.
            if (lessonInfo == null)
            {
                return;
            }

            ArrayList<FontInfo> fonts = lessonInfo.getFontList();
            // An empty or missing font list leaves fontTask null.
            if (fonts != null && fonts.size() > 0)
            {
                fontTask = new FontDownloadTask(fonts)
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        super.onSuccess(result);
                    }
                };

                fontTask.execute();
            }
        }
    }

    public void registerCachedFonts()
    {
        if (PlayerBusiness.getInstance().getLessonInfo() == null)
        {
            return;
        }
        // The cache is cleared first so fonts from a previous lesson do not linger.
        SpanTextLoader.getInstance().getSpanCache().getFontCache().reset();

        ArrayList<FontInfo> fonts = PlayerBusiness.getInstance().getLessonInfo().getFontList();
        if (fonts != null && fonts.size() > 0)
        {
            FontInfo upgrade = null;

            for (int i = 0; i < fonts.size(); i++)
            {
                upgrade = fonts.get(i);
                if (TextUtils.isEmpty(upgrade.getUrl()))
                {
                    continue;
                }

                String localPath = FontManager.getFontDir() + ResourceCache.getFileName(upgrade.getUrl()) + "." + upgrade.getExtension();

                //检测是否已经下载完成
                if (ResourceCache.isCacheComplete(localPath))
                {
                    // Only files that ResourceCache reports as complete are registered; partial
                    // downloads wait for the task.
                    SpanTextLoader.getInstance().getSpanCache().getFontCache().registerFont(upgrade.getName(), localPath);
                }
            }
        }
    }

    /**
     * 添加字体监听器
     * @param listener
     */
    public void addListener(FontChangeListener listener)
    {
        FontChangeDispatcher.getInstance().register(listener);
    }

    /**
     * 删除字体监听器
     * @param listener
     */
    public void removeListener(FontChangeListener listener)
    {
        FontChangeDispatcher.getInstance().unregister(listener);
    }
}
