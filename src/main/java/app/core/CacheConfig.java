/*
 * Builds default pool parameters whose caps and per-bucket counts scale with the number of
 * available processors.
 */
package app.core;

import android.util.SparseIntArray;

import com.facebook.imagepipeline.memory.PoolParams;

public class CacheConfig {


    private CacheConfig() {

    }

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int MIN_CACHE_BYTES = 128 * 1024;

    public static final int MAX_CACHE_BYTES = 4 * 1024 * 1024;

    public static SparseIntArray buildSizeMap(int fromSizeBytes, int toSizeBytes, int growthRate) {
        SparseIntArray sizeMap = new SparseIntArray();

        // Doubles from the start size, so fromSizeBytes must be positive; from 128 KB to 4 MB this
        // gives six buckets, each mapped to growthRate.
        for (int size = fromSizeBytes; size <= toSizeBytes; size *= 2) {
            sizeMap.put(size, growthRate);
        }
        return sizeMap;
    }

    public static PoolParams createDefault() {
        // With four processors the hard cap is 16 MB.
        return new PoolParams(MAX_CACHE_BYTES,
                MAX_CACHE_BYTES * CPU_COUNT,
                buildSizeMap(MIN_CACHE_BYTES, MAX_CACHE_BYTES, CPU_COUNT),
                MIN_CACHE_BYTES,
                MAX_CACHE_BYTES,
                CPU_COUNT);
    }
}
