package app.core;

import java.io.Serializable;
import java.util.Set;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 0, 1}, bv = {1, 1, 5}, k = 1, d1 = {"\u0000P\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\"\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u000b\bf\u0018\u00002\u00020\u0001J&\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u00032\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\b\u001a\u00020\t2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\t2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\n\u001a\u00020\u000b2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u000b2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\f\u001a\u00020\r2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\r2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J;\u0010\u000e\u001a\n\u0012\u0004\u0012\u0002H\u0010\u0018\u00010\u000f\"\u0004\b\u0000\u0010\u00102\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u0002H\u00100\u00122\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010\u0013J;\u0010\u0014\u001a\u0004\u0018\u0001H\u0010\"\b\b\u0000\u0010\u0010*\u00020\u00152\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u0002H\u00100\u00122\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010\u0016J*\u0010\u0017\u001a\u0004\u0018\u00010\u00052\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\n\b\u0002\u0010\u0018\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J\"\u0010\u0019\u001a\n\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u001a2\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001b\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\u00032\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001d\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\t2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001e\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\u000b2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001f\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\r2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J3\u0010 \u001a\u00020\u001c\"\u0004\b\u0000\u0010\u00102\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u0002H\u00100\u000f2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010!J1\u0010\"\u001a\u00020\u001c\"\b\b\u0000\u0010\u0010*\u00020\u00152\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0018\u001a\u0002H\u00102\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010#J&\u0010$\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0018\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J(\u0010%\u001a\u00020\u001c2\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00050\u001a2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J\u001c\u0010&\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a8\u0006'"}, d2 = {"Lcom/quavivik/hsinterface/storage/IStorage;", "", "getBoolean", "", "key", "", "default", "isFinalKey", "getFloat", "", "getInt", "", "getLong", "", "getObjectArray", "", "T", "className", "Ljava/lang/Class;", "(Ljava/lang/String;Ljava/lang/Class;Z)[Ljava/lang/Object;", "getSerializableObject", "Ljava/io/Serializable;", "(Ljava/lang/String;Ljava/lang/Class;Z)Ljava/io/Serializable;", "getString", "value", "getStringSet", "", "putBoolean", "", "putFloat", "putInt", "putLong", "putObjectArray", "(Ljava/lang/String;[Ljava/lang/Object;Z)V", "putSerializableObject", "(Ljava/lang/String;Ljava/io/Serializable;Z)V", "putString", "putStringSet", "remove", "functionlib_release"})
public abstract interface PreferenceStorage
{
  
  @Nullable
  public abstract String getString(@Nullable String key, @Nullable String value, boolean isFinalKey);
  
  public abstract void putString(@Nullable String key, @Nullable String value, boolean isFinalKey);
  
  public abstract void putStringSet(@NotNull String key, @NotNull Set<String> value, boolean isFinalKey);
  
  @Nullable
  public abstract Set<String> getStringSet(@NotNull String key, boolean isFinalKey);
  
  public abstract void putBoolean(@Nullable String key, boolean value, boolean isFinalKey);
  
  public abstract boolean getBoolean(@Nullable String key, boolean defaultValue, boolean isFinalKey);
  
  public abstract void putInt(@Nullable String key, int value, boolean isFinalKey);
  
  public abstract int getInt(@Nullable String key, int defaultValue, boolean isFinalKey);
  
  public abstract void putLong(@Nullable String key, long value, boolean isFinalKey);
  
  public abstract long getLong(@Nullable String key, long defaultValue, boolean isFinalKey);
  
  public abstract void putFloat(@Nullable String key, float value, boolean isFinalKey);
  
  public abstract float getFloat(@Nullable String key, float defaultValue, boolean isFinalKey);
  
  public abstract <T extends Serializable> void putSerializableObject(@NotNull String key, @NotNull T value, boolean isFinalKey);
  
  @Nullable
  public abstract <T extends Serializable> T getSerializableObject(@Nullable String key, @NotNull Class<T> className, boolean isFinalKey);
  
  public abstract <T> void putObjectArray(@NotNull String key, @NotNull T[] value, boolean isFinalKey);
  
  @Nullable
  public abstract <T> T[] getObjectArray(@NotNull String key, @NotNull Class<T> className, boolean isFinalKey);
  
  public abstract void remove(@Nullable String key, boolean isFinalKey);
  
  @Metadata(mv={1, 0, 1}, bv={1, 1, 5}, k = 3)
  public static final class StorageDefaultsKt
  {
    public static void putString(PreferenceStorage storage, String key, String value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putString");
      }
      storage.putString(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    @Nullable
    public static String getString(PreferenceStorage storage, String key, String value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
      }
      return storage.getString(key, (defaultMask & 0x2) != 0 ? null : value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putInt(PreferenceStorage storage, String key, int value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putInt");
      }
      storage.putInt(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static int getInt(PreferenceStorage storage, String key, int value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInt");
      }
      return storage.getInt(key, (defaultMask & 0x2) != 0 ? -1 : value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putLong(PreferenceStorage storage, String key, long value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putLong");
      }
      storage.putLong(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static long getLong(PreferenceStorage storage, String key, long value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
      }
      return storage.getLong(key, (defaultMask & 0x2) != 0 ? -1L : value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putBoolean(PreferenceStorage storage, String key, boolean value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putBoolean");
      }
      storage.putBoolean(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static boolean getBoolean(PreferenceStorage storage, String key, boolean value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
      }
      return storage.getBoolean(key, (defaultMask & 0x2) != 0 ? false : value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putFloat(PreferenceStorage storage, String key, float value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putFloat");
      }
      storage.putFloat(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static float getFloat(PreferenceStorage storage, String key, float value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFloat");
      }
      return storage.getFloat(key, (defaultMask & 0x2) != 0 ? -1.0F : value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putSerializableObject(PreferenceStorage storage, String key, Serializable value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putSerializableObject");
      }
      storage.putSerializableObject(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    @Nullable
    public static Serializable getSerializableObject(PreferenceStorage storage, String key, Class className, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSerializableObject");
      }
      return storage.getSerializableObject(key, className, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putObjectArray(PreferenceStorage storage, String key, Object[] value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putObjectArray");
      }
      storage.putObjectArray(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    @Nullable
    public static Object[] getObjectArray(PreferenceStorage storage, String key, Class className, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getObjectArray");
      }
      return storage.getObjectArray(key, className, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    public static void putStringSet(PreferenceStorage storage, String key, Set value, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putStringSet");
      }
      storage.putStringSet(key, value, (defaultMask & 0x4) != 0 ? true : isFinalKey);
    }
    
    @Nullable
    public static Set getStringSet(PreferenceStorage storage, String key, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringSet");
      }
      return storage.getStringSet(key, (defaultMask & 0x2) != 0 ? true : isFinalKey);
    }
    
    public static void remove(PreferenceStorage storage, String key, boolean isFinalKey, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: remove");
      }
      storage.remove(key, (defaultMask & 0x2) != 0 ? true : isFinalKey);
    }
  }
}
