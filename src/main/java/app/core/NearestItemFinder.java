/*
 * Picks, from a fixed list of codec configs, the one closest to a requested width, height, bit
 * rate and frame rate, and falls back to a default when nothing qualifies. findNearest narrows the
 * list with four successive passes of filterClosest. Each pass uses a different
 * absolute-difference DistanceFunction on the items that survived the previous pass.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class NearestItemFinder {

    public NearestItemFinder(List<VideoCodecConfig> list, VideoCodecConfig default_) {
        candidates = list;
        defaultItem = default_;
    }

    /**
     * Keeps every item tied for the smallest distance, in source order; distances 5, 3, 3, 7 yield
     * the two items at 3. Because of the starting value, items at distance 9999999 or more are
     * never kept, and an empty source gives an empty result.
     */
    private List<VideoCodecConfig> filterClosest(List<VideoCodecConfig> source, DistanceFunction target) {
        List<VideoCodecConfig> list = new ArrayList<>();
        float minDistance = 9.999999E6F;
        for (VideoCodecConfig item : source) {
            float distance = target.distanceTo(item);
            if (minDistance > distance) {
                minDistance = distance;
                list.clear();
                list.add(item);
            } else if (minDistance == distance) {
                list.add(item);
            }
        }

        return list;
    }

    public VideoCodecConfig findNearest(final int width, final int height, final int bitRate, final int frameRate) {
        // The filters nest, so width is matched first and the later keys only break ties. Widths
        // 640 and 1280 against width 960 tie at 320, and height then decides.
        List<VideoCodecConfig> configs
                = filterClosest(
                    filterClosest(
                        filterClosest(
                            filterClosest(candidates,
                                    new DistanceFunction() {
                                        @Override
                                        public float distanceTo(VideoCodecConfig item) {
                                            return Math.abs(item.getWidth() - width);
                                        }
                                    })
                            ,
                            new DistanceFunction() {
                                @Override
                                public float distanceTo(VideoCodecConfig item) {
                                    return Math.abs(item.getHeight() - height);
                                }
                            })
                        ,
                        new DistanceFunction() {
                            @Override
                            public float distanceTo(VideoCodecConfig item) {
                                return Math.abs(item.getBitRate() - bitRate);
                            }
                        })
                    ,
                    new DistanceFunction() {
                        @Override
                        public float distanceTo(VideoCodecConfig item) {
                        return Math.abs(item.getFrameRate() - frameRate);
                        }
                    }
                );

        // Among exact ties on all four keys, the earliest candidate in list order wins. The
        // default is returned only when the result is empty, e.g. when there are no candidates or
        // every width distance is at or above the starting value in filterClosest.
        return configs.size() != 0 ? configs.get(0) : defaultItem;
    }


    /**
     * The caller's list is stored as is, not copied, so later changes to it show up in later
     * searches.
     */
    private List<VideoCodecConfig> candidates;
    private VideoCodecConfig defaultItem;

    interface DistanceFunction {
        float distanceTo(VideoCodecConfig target);
    }
}
