/*
 * Helpers for building emoticon pager pages. createPageFactory returns a factory that builds an
 * EmoticonPageView once per page entity and keeps it on that entity; later calls only refresh its
 * preview helper. Each page's grid adapter is created by reflection from a supplied class. A
 * cached-or-new PageSetAdapter and a simulated delete key press are also provided.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.ralnotor.emoticon.core.adapter.PageSetAdapter;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import java.lang.reflect.Constructor;

public class EmoticonPageUtils {

    public static PageSetAdapter pageSetAdapter = null;

    /**
     * Returns the static pageSetAdapter when it is set; otherwise it builds a new PageSetAdapter
     * that is not stored, so each such call gets a distinct instance.
     */
    public static PageSetAdapter getPageSetAdapter(Context context, EmoticonItemClickListener listener) {
        if (pageSetAdapter != null) {
            return pageSetAdapter;
        }

        return new PageSetAdapter();
    }

    public static Object instantiate(Class clazz, Object... initArgs) throws Exception {
        return instantiateConstructor(clazz, 0, initArgs);
    }
    /**
     * Uses the constructor at the given index of getConstructors(), whose order is not specified,
     * and passes initArgs straight to newInstance. An out-of-range index throws
     * ArrayIndexOutOfBoundsException, and mismatched arguments throw IllegalArgumentException.
     */
    public static Object instantiateConstructor(Class clazz, int constructorIndex, Object... initArgs) throws Exception {
        Constructor constructor = clazz.getConstructors()[constructorIndex];

        return constructor.newInstance(initArgs);
    }

    /**
     * This is the only factory here that installs an item binder; the text and sticker factories
     * pass null.
     */
    public static PageViewFactory<EmoticonPageEntity> createDefaultPageFactory(EmoticonItemBinder<Object> listener, EmoticonItemClickListener emoticonItemClickListener) {
        return createPageFactory(EmoticonPageAdapter.class, EmoticonGroupType.EMOTICON, emoticonItemClickListener, listener);
    }
    public static PageViewFactory<EmoticonPageEntity> createEmoticonTextPageFactory(Class clazz, EmoticonItemClickListener emoticonItemClickListener) {
        return createPageFactory(clazz, EmoticonGroupType.EMOTICON_TEXT, emoticonItemClickListener, null);
    }

    public static PageViewFactory<EmoticonPageEntity> createStickerPageFactory(Class clazz, EmoticonItemClickListener emoticonItemClickListener) {
        return createPageFactory(clazz, EmoticonGroupType.STICKER, emoticonItemClickListener, null);
    }

    public static PageViewFactory<EmoticonPageEntity> createPageFactory(final Class pageClass, final EmoticonGroupType groupType, final EmoticonItemClickListener listener, final EmoticonItemBinder<Object> itemListener) {
        return new PageViewFactory<EmoticonPageEntity>() {
            @Override
            public View createView(ViewGroup parent, int position, EmoticonPageEntity data) {
                return createPageView(parent, position, data);
            }
            public View createPageView(ViewGroup parent, int position, EmoticonPageEntity pageEntity) {
                // The view is built only the first time an entity is shown and is then reused. The
                // entity's row count becomes the grid's column count.
                if (pageEntity.getView() == null) {
                    EmoticonPageView gv = new EmoticonPageView(parent.getContext());
                    gv.setPreviewHelper(groupType);
                    gv.setNumColumns(pageEntity.getRow());
                    pageEntity.setView(gv);
                    try {
                        // pageClass must be an EmoticonPageAdapter whose first public constructor
                        // accepts (Context, EmoticonPageEntity, EmoticonItemClickListener).
                        // Otherwise the exception is printed and the page view is still returned,
                        // with no adapter on its grid.
                        EmoticonPageAdapter adapter = (EmoticonPageAdapter) instantiate(pageClass, parent.getContext(), pageEntity, listener);
                        if (itemListener != null)
                            adapter.setItemListener(itemListener);
                        gv.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    EmoticonPageView view = (EmoticonPageView) pageEntity.getView();
                    view.setPreviewHelper(parent.getContext(), groupType);
                }
                return pageEntity.getView();
            }
        };
    }


    /**
     * Sends only a DEL key-down straight to the EditText's onKeyDown, with no matching key-up.
     */
    public static void simulateBackspace(EditText view) {
        view.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
