/*
 * Process-wide store that maps string keys to inner page option objects, so an options object can
 * be handed around by key and looked up later. save creates a key from the current time and the
 * option's hash, stores the option and returns the key. get and remove then use that key. The
 * single instance is created lazily with double-checked locking.
 */
package app.core;

import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;

import java.util.HashMap;

import app.core.CipherHolder.Encoder;

public class InnerPageOptionsCache {

    /**
     * Volatile so that a thread that sees a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile InnerPageOptionsCache instance;
    private HashMap<String, DSPInnerPageOptions> options = new HashMap<>();

    private InnerPageOptionsCache() {
    }

    public static InnerPageOptionsCache getInstance() {
        if (instance == null) {
            synchronized (InnerPageOptionsCache.class) {
                if (instance == null) {
                    instance = new InnerPageOptionsCache();
                }
            }
        }
        return instance;
    }


    public void put(String key, DSPInnerPageOptions option) {
        if (this.options == null) {
            this.options = new HashMap<>();
        }
        this.options.put(key, option);
    }

    public DSPInnerPageOptions get(String key) {
        if (this.options == null) {
            // A missing map yields a new default options object, but a key that is merely absent
            // from the map yields null, so callers must handle both.
            return new DSPInnerPageOptions();
        }
        return this.options.get(key);
    }

    public void remove(String key) {
        if (this.options != null) {
            this.options.remove(key);
        }
    }

    public static String save(DSPInnerPageOptions option){
        // The key is the encoded concatenation of the millisecond clock and the hash code; for
        // example, clock 5000 and hash 42 give "500042" before encoding. Saving the same option
        // twice in one millisecond gives the same key, and the second put replaces the first.
        String key = Encoder.encode(String.valueOf(System.currentTimeMillis()) + option.hashCode());
        InnerPageOptionsCache.getInstance().put(key, option);
        return key;
    }
}
