/*
 * Holds static state shared by the emoticon panel and turns emoticon groups into page sets for it.
 * The state is an app Context, a weak reference to a click listener and a weak reference to a
 * preview listener. Two fixed forwarding listeners relay each click to whatever listener that weak
 * reference holds at that moment. createPage maps each EmoticonGroup to an EmoticonPageSetEntity,
 * choosing grid size, adapter and click listener by group type. Set mainApp before building pages
 * if a localized empty text is wanted, and set the weak click listener before the user clicks. The
 * Companion's accessors read and write the same static fields as the top-level statics.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonAdapterItemType;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType;
import com.quavivik.ralnotor.emoticon.core.utils.imageloader.ImageBase;
import com.quavivik.ralnotor.emoticon.core.widget.preview.EmoticonPreviewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdapterShared {

    /**
     * The target is looked up on every click, so the real listener can be swapped later without
     * rebuilding any pages. If the reference is unset or its referent has been collected, the
     * click is ignored.
     */
    private static final EmoticonItemClickListener<Emoticon> emoticonClickListener = new EmoticonItemClickListener<Emoticon>() {
        @Override
        public void onEmoticonClick(Emoticon emoticon, EmoticonClickActionType actionType) {
            WeakReference<EmoticonItemClickListener<Emoticon>> emoticonClickListenerWeakReference = Companion.getWeakEmoticonClickListener();
            if (emoticonClickListenerWeakReference != null) {
                EmoticonItemClickListener<Emoticon> listener = emoticonClickListenerWeakReference.get();
                if (listener != null) {
                    listener.onEmoticonClick(emoticon, actionType);
                }
            }
        }
    };

    /**
     * Forwards to the same weak click listener as emoticonClickListener, so sticker pages and
     * emoticon pages deliver clicks to one callback.
     */
    private static final EmoticonItemClickListener<Emoticon> stickerClickListener = new EmoticonItemClickListener<Emoticon>() {
        @Override
        public void onEmoticonClick(Emoticon emoticon, EmoticonClickActionType actionType) {
            WeakReference<EmoticonItemClickListener<Emoticon>> emoticonClickListenerWeakReference = Companion.getWeakEmoticonClickListener();
            if (emoticonClickListenerWeakReference != null) {
                EmoticonItemClickListener<Emoticon> listener = emoticonClickListenerWeakReference.get();
                if (listener != null) {
                    listener.onEmoticonClick(emoticon, actionType);
                }
            }
        }
    };

    /**
     * Singleton whose setters assign the same static fields as the top-level setters, so a value
     * set through either path is visible through both.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read only by createPage, to resolve the default empty text. While it is null, a group
     * without its own empty text gets a null empty text.
     */
    @Nullable
    private static Context mainApp;
    /**
     * A weak reference, so this static field alone does not keep the listener reachable. The
     * caller must hold a strong reference elsewhere, or clicks stop being delivered once the
     * listener is collected.
     */
    @Nullable
    private static WeakReference<EmoticonItemClickListener<Emoticon>> weakEmoticonClickListener;
    @Nullable
    private static WeakReference<EmoticonPreviewListener> weakPreviewListener;

    @Nullable
    public static final Context getMainApp() {
        return mainApp;
    }

    public static final void setMainApp(@Nullable Context app) {
        mainApp = app;
    }

    @NotNull
    public static final EmoticonItemClickListener getEmoticonClickListener() {
        return emoticonClickListener;
    }

    @NotNull
    public static final EmoticonItemClickListener getStickerClickListener() {
        return stickerClickListener;
    }

    @Nullable
    public static final WeakReference getWeakEmoticonClickListener() {
        return weakEmoticonClickListener;
    }

    /**
     * Raw type: the referent must be an EmoticonItemClickListener of Emoticon. The forwarding
     * listeners call it as one when a click arrives.
     */
    public static final void setWeakEmoticonClickListener( @Nullable WeakReference listenerRef) {
        weakEmoticonClickListener = listenerRef;
    }

    @Nullable
    public static final WeakReference getWeakPreviewListener() {
        return weakPreviewListener;
    }

    public static final void setWeakPreviewListener( @Nullable WeakReference listenerRef) {
        weakPreviewListener = listenerRef;
    }

    // the Companion's createPage as a static, for Kotlin callers (which can't reach the Companion field past its class)
    @NotNull
    public static List<EmoticonPageSetEntity<?>> createPage(@NotNull EmoticonGroup[] out) {
        return Companion.createPage(out);
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final Context getMainApp() {
            return AdapterShared.getMainApp();
        }

        public final void setMainApp( @Nullable Context app) {
            mainApp = app;
        }

        /**
         * Private pass-throughs to the static getters, so every page built by createPage shares
         * the two fixed forwarding listener instances.
         */
        @NotNull
        private final EmoticonItemClickListener<Emoticon> getEmoticonClickListener() {
            return AdapterShared.getEmoticonClickListener();
        }

        @NotNull
        private final EmoticonItemClickListener<Emoticon> getStickerClickListener() {
            return AdapterShared.getStickerClickListener();
        }

        @Nullable
        public final WeakReference<EmoticonItemClickListener<Emoticon>> getWeakEmoticonClickListener() {
            return AdapterShared.getWeakEmoticonClickListener();
        }

        public final void setWeakEmoticonClickListener(@Nullable WeakReference<EmoticonItemClickListener<Emoticon>> listenerRef) {
            weakEmoticonClickListener = listenerRef;
        }

        @Nullable
        public final WeakReference<EmoticonPreviewListener> getWeakPreviewListener() {
            return AdapterShared.getWeakPreviewListener();
        }

        public final void setWeakPreviewListener(@Nullable WeakReference<EmoticonPreviewListener> listenerRef) {
            weakPreviewListener = listenerRef;
        }

        /**
         * Builds one page set per group, in input order, so the result has as many entries as the
         * array. A null array fails the parameter check, and a null element fails at getType.
         */
        @NotNull
        public final List<EmoticonPageSetEntity<?>> createPage(@NotNull EmoticonGroup[] out) {
            Intrinsics.checkParameterIsNotNull(out, "out");
            Object[] array = out;
            // Presized to the array length, since exactly one entry is added per group.
            Collection destination = (List)(new ArrayList(array.length));
            int startIndex = 0;

            int length = array.length;
            EmoticonPageSetEntity pageSet;
            for(int next = startIndex; next < length; ++next) {
                Object element;
                element = array[next];
                EmoticonGroup group = (EmoticonGroup)element;
                // Text emoticons use a 3-line by 7-row grid, the text adapter, and a delete button
                // in the last slot.
                if (Intrinsics.areEqual(group.getType(), EmoticonGroupType.EMOTICON_TEXT)) {
                    // The list is passed through a throwaway entity and read back with
                    // getEmoticonList, so the real builder receives it in whatever form the entity
                    // constructor stores it.
                    EmoticonPageSetEntity.EmoticonPageSetBuilder set = new EmoticonPageSetEntity.EmoticonPageSetBuilder();
                    set.withEmoticonList((List)group.getEmoticons());
                    EmoticonPageSetEntity emoticonPageEntity = new EmoticonPageSetEntity(set);
                    // Empty text falls back from the group's own text to the string resource from
                    // mainApp, then to null. The tab icon is the group's icon turned into a
                    // drawable-scheme URI.
                    EmoticonPageSetEntity.EmoticonPageSetBuilder builder = (new EmoticonPageSetEntity.EmoticonPageSetBuilder()).withLine(3).withRow(7).withGroupType(group.getType()).withUuid(group.getId()).withEmptyText(group.getEmptyText() != null ? group.getEmptyText() : (Companion.getMainApp() != null ? Companion.getMainApp().getString(R.string.cc_emoticon_tx_empty_data) : null)).withEmoticonList(emoticonPageEntity.getEmoticonList()).setPreviewHelper(EmoticonPageUtils.createEmoticonTextPageFactory((Class) TextEmoticonAdapter.class, Companion.getEmoticonClickListener())).withDelBtnStatus(EmoticonPageEntity.DelBtnStatus.LAST).withIconUri(ImageBase.Scheme.DRAWABLE.toUri(group.getIcon()));
                    pageSet = builder.buildEmoticonPageSet();
                } else if (Intrinsics.areEqual(group.getType(), EmoticonGroupType.EMOTICON)) {
                    EmoticonPageSetEntity.EmoticonPageSetBuilder set = new EmoticonPageSetEntity.EmoticonPageSetBuilder();
                    set.withEmoticonList((List)group.getEmoticons());
                    EmoticonPageSetEntity emoticonPageEntity = new EmoticonPageSetEntity(set);
                    EmoticonPageSetEntity.EmoticonPageSetBuilder builder = (new EmoticonPageSetEntity.EmoticonPageSetBuilder()).withLine(3).withRow(7).withUuid(group.getId()).withGroupType(group.getType()).withEmptyText(group.getEmptyText() != null ? group.getEmptyText() : (Companion.getMainApp() != null ? Companion.getMainApp().getString(R.string.cc_emoticon_tx_empty_data) : null)).withEmoticonList(emoticonPageEntity.getEmoticonList());
                    // Every cell gets the bg_emoticon background first. DELETE and SETTING cells
                    // show fixed action drawables, and any other cell loads its emoticon's image.
                    EmoticonItemBinder binder = (EmoticonItemBinder)(new EmoticonItemBinder<Object>() {
                        @Override
                        public void onBindItem(int position, @Nullable ViewGroup parent, @NotNull EmoticonPageAdapter.ItemHolder viewHolder, @Nullable Object item, @NotNull EmoticonAdapterItemType type) {
                            Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                            Intrinsics.checkParameterIsNotNull(type, "type");
                            viewHolder.image.setBackgroundResource(R.drawable.bg_emoticon);
                            if (Intrinsics.areEqual(type, EmoticonAdapterItemType.DELETE)) {
                                viewHolder.image.setImageResource(R.drawable.cc_emoticon_pager_action_delete);
                            } else if (Intrinsics.areEqual(type, EmoticonAdapterItemType.SETTING)) {
                                viewHolder.image.setImageResource(R.drawable.cc_emoticon_pager_action_setting);
                            } else {
                                // An item that is not an Emoticon leaves the cell with only its
                                // background set.
                                Emoticon emoticon = item instanceof Emoticon ? (Emoticon)item : null;
                                if (emoticon != null) {

                                    // 判断加载 缩略图 还是 原图
                                    String url = TextUtils.isEmpty(emoticon.getIconThumbUri()) ? emoticon.getIconUri() : emoticon.getIconThumbUri();

                                    // The URL comes from the thumbnail when one exists. For
                                    // example, a null or empty thumbnail URI falls back to the
                                    // full icon URI. Both drawables cover the wait and a failed
                                    // load.
                                    EmoticonLoadOptions options = new EmoticonLoadOptions(R.drawable.cc_emoticon_panel_image_emoji_loading,
                                            R.drawable.cc_emoticon_panel_image_emoji_load_fail);
                                    EmoticonImageLoader.Companion.load(url,
                                            viewHolder.image, false, options, null);

                                }
                            }
                        }
                    });
                    // The default page factory pairs the binder with the forwarding emoticon
                    // listener. The icon and delete-button position match the text branch.
                    EmoticonPageSetEntity.EmoticonPageSetBuilder pageBuilder = builder.setPreviewHelper(EmoticonPageUtils.createDefaultPageFactory(binder, Companion.getEmoticonClickListener())).withDelBtnStatus(EmoticonPageEntity.DelBtnStatus.LAST).withIconUri(ImageBase.Scheme.DRAWABLE.toUri(group.getIcon()));
                    pageSet = pageBuilder.buildEmoticonPageSet();
                } else {
                    // Every other group type is laid out as stickers in a 2-line by 4-row grid,
                    // with no delete-button status set and the sticker forwarding listener.
                    EmoticonPageSetEntity.EmoticonPageSetBuilder set = new EmoticonPageSetEntity.EmoticonPageSetBuilder();
                    set.withEmoticonList((List)group.getEmoticons());
                    EmoticonPageSetEntity emoticonPageEntity = new EmoticonPageSetEntity(set);
                    // Groups other than the Cc and favorite groups use BigEmoticonAdapter, and
                    // those two groups use BigEmoticonAdapter2.
                    if (!Intrinsics.areEqual(EmoticonConstants.getEmoticonGroupIdCc(),group.getId()) && !Intrinsics.areEqual(EmoticonConstants.getEmoticonGroupIdFavorite(), group.getId())) {
                        // In this branch the id is never the Cc id, so withReserveFirstSlot always
                        // receives false.
                        EmoticonPageSetEntity.EmoticonPageSetBuilder builder = (new EmoticonPageSetEntity.EmoticonPageSetBuilder()).withLine(2).withRow(4).withUuid(group.getId()).withGroupType(group.getType()).withReserveFirstSlot(Intrinsics.areEqual(EmoticonConstants.getEmoticonGroupIdCc(), group.getId())).withEmptyText(group.getEmptyText() != null ? group.getEmptyText() : (Companion.getMainApp() != null ? Companion.getMainApp().getString(R.string.cc_emoticon_tx_empty_data) : null)).withEmoticonList(emoticonPageEntity.getEmoticonList()).setPreviewHelper(EmoticonPageUtils.createStickerPageFactory((Class)BigEmoticonAdapter.class, Companion.getStickerClickListener())).withIconUri(ImageBase.Scheme.DRAWABLE.toUri(group.getIcon()));
                        pageSet = builder.buildEmoticonPageSet();
                    } else {
                        // The first slot is reserved only when the group is the Cc group; the
                        // favorite group gets false.
                        EmoticonPageSetEntity.EmoticonPageSetBuilder builder = (new EmoticonPageSetEntity.EmoticonPageSetBuilder()).withLine(2).withRow(4).withUuid(group.getId()).withGroupType(group.getType()).withReserveFirstSlot(Intrinsics.areEqual(EmoticonConstants.getEmoticonGroupIdCc(), group.getId())).withEmptyText(group.getEmptyText() != null ? group.getEmptyText() : (Companion.getMainApp() != null ? Companion.getMainApp().getString(R.string.cc_emoticon_tx_empty_data) : null)).withEmoticonList(emoticonPageEntity.getEmoticonList()).setPreviewHelper(EmoticonPageUtils.createStickerPageFactory((Class)BigEmoticonAdapter2.class, Companion.getStickerClickListener())).withIconUri(ImageBase.Scheme.DRAWABLE.toUri(group.getIcon()));
                        pageSet = builder.buildEmoticonPageSet();
                    }
                }

                // The loop variable is reused to hold the built page set before it is added.
                element = pageSet;

                destination.add((EmoticonPageSetEntity)element);
            }

            // Returns a separate read-only copy, so callers cannot modify the list that was
            // filled.
            return CollectionsKt.toList((Iterable)((List)destination));
        }
    }
}
