/*
 * A process-wide, lazily created store that maps string keys to lists of image items, for example
 * a folder's items under CURRENT_FOLDER_ITEMS_KEY.
 */
package app.core;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageItemCache {
    private static volatile ImageItemCache instance ;
    public static final String CURRENT_FOLDER_ITEMS_KEY = "dh_current_image_folder_items" ;
    private Map<String, List<ImageItem>> items ;

    public static ImageItemCache getInstance() {
        // Double-checked locking: volatile makes the new instance visible to other threads, and
        // the second check stops a second instance from being created.
        if (null == instance) {
            synchronized(ImageItemCache.class) {
                if (null == instance) {
                    instance = new ImageItemCache() ;
                }
            }
        }

        return instance ;
    }

    private ImageItemCache() {
        items = new HashMap<>() ;
    }

    public void putFolderItems(String key, List<ImageItem> data) {
        if (null != items) items.put(key, data) ;
    }

    /**
     * Returns Object, so callers must cast; a missing key gives null.
     */
    public Object getFolderItems(String key) {
        if (null == items || null == instance) throw new RuntimeException("你必须先初始化") ;
        return items.get(key) ;
    }

}
