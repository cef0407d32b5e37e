/*
 * Moves an item along a straight line or a polyline over a set duration, and can step an animation
 * frame over a separate duration. setPath() sets the end points, duration and start delay.
 * setPoints() splits that duration over the polyline's segments, so it must run after setPath().
 * setFrames() sets the frame range. getRect() computes the position and frame from the elapsed
 * time and stores the bounds in one reused array. The edge getters read that array, so they
 * reflect the last getRect() call.
 */
package app.core;

public class PathDanmaku extends BarrageItem {

    public long duration;

    public float startX;

    public float startY;

    public float endX;

    public float endY;

    public float deltaX;

    public float deltaY;

    public float lastX;

    public float lastY;

    public long startTime;

    public int startFrame;

    public int endFrame;

    public int pathDelta;

    public long pathDuration;

    public float pivotX;

    public float endYOffset;

    public PathSegment[] segments;

    public boolean accelerate = false;

    private float[] rect = new float[]{0, 0, 0, 0};

    @Override
    public void update(DanmakuTimer timer, float frameHeight, float reservedSpace) {
        getRect(timer, item.time);
    }

    @Override
    public float[] getRect(DanmakuTimer timer, long timeNow) {

        if (!isVisible()) {
            return null;
        }

        long timeSpent = timeNow - getStartTime();

        // Frames advance linearly and are truncated. With startFrame 0, endFrame 10, pathDuration
        // 1000 and 250 elapsed, the frame is 0 + (int)(10 * 0.25) = 2. From pathDuration on, the
        // frame stays at endFrame.
        if (pathDuration > 0 && pathDelta != 0) {
            if (timeSpent >= pathDuration) {
                currentFrame = endFrame;
            } else {
                float fraction = (float) timeSpent / pathDuration;
                int frameDelta = (int) (pathDelta * fraction);
                currentFrame = startFrame + frameDelta;
            }
        }

        float x = startX;
        float y = startY;
        // Time before startTime is a delay. A negative value fails both checks below, so the item
        // stays at its start point.
        timeSpent -= startTime;

        if (duration > 0 && timeSpent >= 0 && timeSpent <= duration) {
            if (segments != null) {
                PathSegment segment = null;
                // Each segment that ended before the current time leaves x and y at its end point.
                // If none matches, for example when the time equals the duration exactly, the item
                // sits at the last point.
                for (PathSegment tmp : segments) {
                    if (timeSpent >= tmp.segmentBegin && timeSpent < tmp.segmentEnd) {
                        segment = tmp;
                        break;
                    } else {
                        x = tmp.endPoint.x;
                        y = tmp.endPoint.y;
                    }
                }

                if (segment != null) {
                    float segmentDeltaX = segment.segmentDeltaX;
                    float segmentDeltaY = segment.segmentDeltaY;
                    float segmentTime = timeSpent - segment.segmentBegin;
                    // segmentStart holds the segment's own duration, so this is the fraction of
                    // the segment already covered.
                    float segmentFraction = segmentTime / segment.segmentStart;
                    float startPointX = segment.startPoint.x;
                    float startPointY = segment.startPoint.y;

                    if (segmentDeltaX != 0) {
                        x = startPointX + segmentDeltaX * segmentFraction;
                    }
                    if (segmentDeltaY != 0) {
                        y = startPointY + segmentDeltaY * segmentFraction;
                    }
                }
            } else {
                // With accelerate set, the fraction comes from easeIn(), which moves fastest at
                // the start. Otherwise it grows linearly with time.
                float fraction;
                if (accelerate) {
                    fraction = easeIn(timeSpent, duration);
                } else {
                    fraction = (float) timeSpent / duration;
                }
                if (deltaX != 0) {
                    float deltaXf = deltaX * fraction;
                    x = startX + deltaXf;
                }
                if (deltaY != 0) {
                    float deltaYf = deltaY * fraction;
                    y = startY + deltaYf;
                }
            }
        } else if (timeSpent > duration) {
            // Past the duration the item snaps to the end point.
            x = endX;
            y = endY;
        }

        rect[0] = x;
        rect[1] = y;
        rect[2] = x + paintWidth;
        rect[3] = y + paintHeight;
        // The item stays visible only until it expires, but the rect is returned either way.
        setVisible(!isExpired());

        return rect;
    }

    /**
     * Computes f * (2 - f), where f is the elapsed fraction. This gives 0 at the start, 0.75 at
     * half time and 1 at the end.
     */
    private static final float easeIn(long time, long duration) {
        float fraction = (float) time / duration;
        return (0 + -1.0f * fraction * (fraction - 2.0f));
    }

    @Override
    public float getLeft() {
        return rect[0];
    }

    @Override
    public float getTop() {
        return rect[1];
    }

    @Override
    public float getRight() {
        return rect[2];
    }

    @Override
    public float getBottom() {
        return rect[3];
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * One straight leg of the polyline. segmentBegin and segmentEnd bound it in time, counted from
     * the end of the start delay, and segmentStart is its duration.
     */
    public class PathSegment {

        public long segmentBegin;

        public long segmentEnd;

        float segmentDeltaX;

        float segmentDeltaY;

        public long segmentStart;

        PathPoint startPoint;

        PathPoint endPoint;

        /**
         * Stores the offset from start to end so getRect() can interpolate without recomputing it.
         */
        public void setSegment(PathPoint startPoint, PathPoint endPoint) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            this.segmentDeltaX = endPoint.x - startPoint.x;
            this.segmentDeltaY = endPoint.y - startPoint.y;
        }

        public float getLength() {
            return endPoint.distanceTo(startPoint);
        }

        public float[] getStartPoint() {
            return new float[]{startPoint.x, startPoint.y};
        }

        public float[] getEndPoint() {
            return new float[]{endPoint.x, endPoint.y};
        }
    }

    class PathPoint {

        float x;

        float y;

        public PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Euclidean distance between the two points.
         */
        public float distanceTo(PathPoint point) {
            float tempX = Math.abs(x - point.x);
            float tempY = Math.abs(y - point.y);
            return (float) Math.sqrt(tempX * tempX + tempY * tempY);
        }
    }

    public void setTime(float currMillis) {
        // nothing
    }

    /**
     * Also sets deltaX and deltaY, which are used when there are no segments. startTiming becomes
     * the start delay.
     */
    public void setPath(float startX, float startY, float endX, float endY, long pathDuration, long startTiming) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;
        this.duration = pathDuration;
        startTime = startTiming;
    }

    public void setFrames(int startFrame, int endFrame, long duration) {

        this.startFrame = startFrame;

        this.endFrame = endFrame;

        this.pathDelta = endFrame - startFrame;

        this.pathDuration = duration;

        // currentFrame is preset only when a real start frame is given.
        if (startFrame != DanmakuConstants.NO_VALUE) {
            currentFrame = startFrame;
        }
    }

    /**
     * Overwrites start and end with the first and last points. A single point creates no segment
     * array.
     */
    public void setPoints(float[][] pathPoints) {
        if (pathPoints != null) {

            final int pointsSize = pathPoints.length;

            this.startX = pathPoints[0][0];
            this.startY = pathPoints[0][1];
            this.endX = pathPoints[pointsSize - 1][0];
            this.endY = pathPoints[pointsSize - 1][1];

            if (pathPoints.length > 1) {

                segments = new PathSegment[pathPoints.length - 1];

                for (int i = 0; i < segments.length; i++) {
                    PathSegment segment = new PathSegment();
                    segments[i] = segment;
                    segment.setSegment(new PathPoint(pathPoints[i][0], pathPoints[i][1]), new PathPoint(pathPoints[i + 1][0], pathPoints[i + 1][1]));
                }

                float totalLength = 0;

                for (PathSegment pathSegment : segments) {
                    totalLength += pathSegment.getLength();
                }

                // Split the duration over the segments by their length
                PathSegment lastSegment = null;
                // Each segment gets a share of the duration in proportion to its length, truncated
                // to a whole number. For points (0,0), (30,40) and (30,100) with duration 1100,
                // the lengths are 50 and 60 (total 110), giving 500 and 600. The segments
                // therefore run from 0 to 500 and from 500 to 1100.
                for (PathSegment pathSegment : segments) {
                    float segmentLength = pathSegment.getLength();

                    pathSegment.segmentStart = (long) (segmentLength / totalLength * this.duration);

                    pathSegment.segmentBegin = lastSegment == null
                            ? 0L
                            : lastSegment.segmentEnd;

                    pathSegment.segmentEnd = pathSegment.segmentBegin + pathSegment.segmentStart;

                    lastSegment = pathSegment;
                }
            }
        }
    }
}
