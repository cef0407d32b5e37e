package app.core;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import com.quavivik.ralnotor.richtexteditor.R;

import org.wordpress.aztec.AztecTextFormat;

@Metadata(
        d1 = "\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006R\u0011\u0010\u0007\u001a\u00020\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\u0006R\u0011\u0010\t\u001a\u00020\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\n\u0010\u0006R\u0011\u0010\u000b\u001a\u00020\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\f\u0010\u0006\u00a8\u0006\r",
        d2 = {"Lcom/quavivik/ralnotor/richtexteditor/data/PopoverSettings;", "", "()V", "ADD_REPLY_SEEN", "Lcom/quavivik/ralnotor/richtexteditor/data/PopoverSettingsItem;", "getADD_REPLY_SEEN", "()Lcom/quavivik/ralnotor/richtexteditor/data/PopoverSettingsItem;", "REPLY_ONLY_TOPIC_AUTHOR", "getREPLY_ONLY_TOPIC_AUTHOR", "SYNC_CHAT", "getSYNC_CHAT", "TOPIC_PERMISSIONS", "getTOPIC_PERMISSIONS", "richtexteditor_release"},
        k = 1,
        mv = {1, 0, 2},
        bv = {1, 1, 9}
)
public final class PopoverSettings {
    @NotNull
    private final PopoverSettingsItem REPLY_ONLY_TOPIC_AUTHOR = new PopoverSettingsItem(
            R.drawable.richtexteditor_selector_popover_settings_checked_reply_only_topic_author,
            R.string.richtexteditor_popover_settings_item_reply_only_topic_author, false,
            AztecTextFormat.FORMAT_NONE
    );
    @NotNull
    private final PopoverSettingsItem ADD_REPLY_SEEN = new PopoverSettingsItem(
            R.drawable.richtexteditor_popover_settings_checked_replyseen,
            R.string.richtexteditor_popover_line_item_replyseen,
            false, AztecTextFormat.FORMAT_NONE
    );
    @NotNull
    private final PopoverSettingsItem TOPIC_PERMISSIONS = new PopoverSettingsItem(
            R.drawable.richtexteditor_selector_popover_settings_checked_topic_permissions,
            R.string.richtexteditor_popover_settings_item_topic_permissions, false,
            AztecTextFormat.FORMAT_NONE
    );
    @NotNull
    private final PopoverSettingsItem SYNC_CHAT = new PopoverSettingsItem(
            R.drawable.richtexteditor_selector_popover_settings_checked_syncchat,
            R.string.richtexteditor_popover_settings_item_syncchat, false,
            AztecTextFormat.FORMAT_NONE
    );

    @NotNull
    public final PopoverSettingsItem getREPLY_ONLY_TOPIC_AUTHOR() {
        return this.REPLY_ONLY_TOPIC_AUTHOR;
    }

    @NotNull
    public final PopoverSettingsItem getADD_REPLY_SEEN() {
        return this.ADD_REPLY_SEEN;
    }

    @NotNull
    public final PopoverSettingsItem getTOPIC_PERMISSIONS() {
        return this.TOPIC_PERMISSIONS;
    }

    @NotNull
    public final PopoverSettingsItem getSYNC_CHAT() {
        return this.SYNC_CHAT;
    }
}
