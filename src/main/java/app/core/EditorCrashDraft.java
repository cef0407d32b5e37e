package app.core;

import java.io.File;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/comment/ui/EditorCrashDraft;", "", "()V", "Companion", "ralnotor_comment_release"}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, k = 1)
public final class EditorCrashDraft {
    @org.jetbrains.annotations.NotNull()
    private static java.lang.String crashFolder = "RichTextEditor_Crash";
    public static final app.core.EditorCrashDraft.Companion Companion = new app.core.EditorCrashDraft.Companion();
    
    public EditorCrashDraft() {
        super();
    }
    
    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/comment/ui/EditorCrashDraft$Companion;", "", "()V", "EDITOR_CRASH_FOLDER", "", "getEDITOR_CRASH_FOLDER", "()Ljava/lang/String;", "buildEditorCrashLogPath", "context", "Landroid/content/Context;", "fileName", "deleteDraft", "", "hasDraft", "", "readDraft", "saveCrashDraft", "content", "ralnotor_comment_release"}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u0004H\u0002J\u0016\u0010\u000b\u001a\u00020\f2\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u0004J\u0016\u0010\r\u001a\u00020\u000e2\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u0004J\u0018\u0010\u000f\u001a\u0004\u0018\u00010\u00042\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u0004J\u001e\u0010\u0010\u001a\u00020\f2\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u00042\u0006\u0010\u0011\u001a\u00020\u0004R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0012"}, k = 1)
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String getEditorCrashFolder() {
            return crashFolder;
        }
        
        /**
         * 编辑器草稿路径
         */
        private final java.lang.String buildEditorCrashLogPath(android.content.Context context, java.lang.String fileName) {
            return StorageUtils2.getStoragePath(context) + File.separator + getEditorCrashFolder() + File.separator + fileName + ".log";
        }
        
        /**
         * 保存编辑器内容到草稿
         */
        public final void saveCrashDraft(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String fileName, @org.jetbrains.annotations.NotNull()
        java.lang.String content) {
            try {
                deleteDraft(context, fileName);
                FileUtils3.writeFile(buildEditorCrashLogPath(context, fileName), content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * 是否有草稿
         */
        public final boolean hasDraft(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String fileName) {
            return new File(buildEditorCrashLogPath(context, fileName)).exists();
        }
        
        /**
         * 读草稿
         */
        @org.jetbrains.annotations.Nullable()
        public final java.lang.String readDraft(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String fileName) {
            try {
                return FileUtils3.readFile(buildEditorCrashLogPath(context, fileName), "utf-8").toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        /**
         * 删除草稿
         */
        public final void deleteDraft(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String fileName) {
            try {
                FileUtils3.deleteFile(buildEditorCrashLogPath(context, fileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
