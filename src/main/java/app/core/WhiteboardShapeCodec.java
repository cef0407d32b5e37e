/*
 * Converts a drawn shape into a JSON string in a fixed 630 by 495 coordinate space, and offers
 * helpers that scale sizes between that space and a view. toJson first copies and scales the shape
 * through scaleShape. It then maps the shape's mode to a type code, reorders its color as blue,
 * green, red and writes its points as truncated integer pairs joined by a bar. scaleBetween uses
 * the smaller of the two axis ratios, so a scaled size still fits both axes.
 */
package app.core;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardShapeCodec
{
    /**
     * The reference canvas in which all encoded coordinates are expressed.
     */
    private static final int referenceWidth = 630;
    private static final int referenceHeight = 495;

    public static String toJson(int srcWidth, int srcHeight, DrawShape shape)
    {
        String data;
        shape = scaleShape(srcWidth, srcHeight, referenceWidth, referenceHeight, shape);
        DrawShape tmpShape = shape;

        int color = shape.getColor();
        color = toBgrColor(color);

        // Written as the pen value no matter what the shape's own stroke width is.
        float penWidth = 1.6f;

        // Stays -1 for any mode outside the five handled here.
        int type = -1;
        boolean hasFont = false;
        switch (shape.getMode())
        {
            case PEN:
                type = 2;
                break;

            case LINE:
                type = 3;
                break;

            case RECT:
                type = 4;
                break;

            case OVAL:
                type = 5;
                break;

            case TEXT:
                type = 6;
                hasFont = true;
                break;
        }

        JSONObject object = new JSONObject();
        try
        {
            object.put("color", color);
            object.put("pen", penWidth);
            object.put("points", pointsToString(tmpShape));
            object.put("type", type);
            if (hasFont)
            {
                object.put("text", tmpShape.getText());
                object.put("font", tmpShape.getTextSize());
            }
        } catch (JSONException e)
        {
            // After a JSONException the partly filled object is still serialized and returned.
            e.printStackTrace();
        }

        data = object.toString();
        Logger.debug(tmpShape.toString());

        return data;
    }

    public static DrawShape scaleShape(int srcWidth, int srcHeight, int destWidth, int desitHeight,
                                       DrawShape shape)
    {
        // Works on a copy, so scaling and the two-point adjustment leave the caller's shape and
        // points unchanged.
        DrawShape tmpShape = new DrawShape();

        tmpShape.setText(shape.getText());
        tmpShape.setColor(shape.getColor());
        tmpShape.setMode(shape.getMode());
        tmpShape.setTextSize(shape.getTextSize());
        tmpShape.setStrokeWidth(shape.getStrokeWidth());

        // A null start or end point becomes (0,0), so pointsToString can read both without a null
        // check.
        tmpShape.setStartPoint(scalePoint(srcWidth, srcHeight, destWidth, desitHeight, shape.getStartPoint()));

        tmpShape.setEndPoint(scalePoint(srcWidth, srcHeight, destWidth, desitHeight, shape.getEndPoint()));


        List<FloatPoint> points = new ArrayList<>();
        // When there are no source points, the copy's points are never set.
        if (shape.getPoints() != null && shape.getPoints().size() != 0)
        {
            for (FloatPoint fp : shape.getPoints())
            {
                points.add(scalePoint(srcWidth, srcHeight, destWidth, desitHeight, fp));
            }
            // A two-point stroke that spans less than one whole unit on both axes gets its end
            // moved by the stroke width. For example, start (10,10) with stroke 3 gives end
            // (13,13), so the pair stays distinct after int truncation.
            if (points.size() == 2)
            {
                FloatPoint ps = points.get(0);
                FloatPoint pe = points.get(1);
                if (!isFarApart(ps, pe))
                {
                    float strokeWidth = tmpShape.getStrokeWidth();
                    float x = ps.getPointX() + strokeWidth;
                    float y = ps.getPointY() + strokeWidth;
                    pe.setPointX(x);
                    pe.setPointY(y);
                }
            }
            tmpShape.setPoints(points);
        }

        return tmpShape;
    }

    private static FloatPoint scalePoint(int srcWidth, int srcHeight, int destWidth, int destHeight,
                                         FloatPoint p)
    {
        float pointX = 0;
        float pointY = 0;
        if (p != null)
        {
            FloatPoint p1 = new FloatPoint(p.getPointX(), p.getPointY());
            pointX = p1.getPointX();
            pointY = p1.getPointY();
            // Multiplies before dividing, in float: x 315 from a 1260-wide source into 630 gives
            // 157.5. A zero source size yields infinity or NaN rather than an exception.
            pointX = pointX * destWidth / srcWidth;
            pointY = pointY * destHeight / srcHeight;
        }
        return new FloatPoint(pointX, pointY);
    }

    public static float scaleByWidth(int width, float size)
    {
        // For example, width 1260 and size 10 give 20.
        return width * size / referenceWidth;
    }

    public static float scaleToReference(int w, int h, float size)
    {
        return scaleBetween(w, h, referenceWidth, referenceHeight, size);
    }

    public static float scaleFromReference(int w, int h, float size)
    {
        return scaleBetween(referenceWidth, referenceHeight, w, h, size);
    }

    /**
     * Uses the smaller axis ratio: from 630 by 495 to 1260 by 1485 the ratios are 2 and 3, so size
     * 10 becomes 20.
     */
    public static float scaleBetween(int w1, int h1, int w2, int h2, float size)
    {
        float ws = w2 * 1.0f / w1;
        float hs = h2 * 1.0f / h1;
        if (ws < hs)
        {
            size *= ws;
        } else
        {
            size *= hs;
        }
        return size;
    }

    /**
     * True when either axis differs by at least one whole unit, so a purely horizontal or
     * vertical pair counts as far apart.
     */
    private static boolean isFarApart(FloatPoint p1, FloatPoint p2)
    {
        return Math.abs(((int) p2.getPointX() - (int) p1.getPointX())) >= 1 || (int) Math.abs(p2
                .getPointY() - (int) p1.getPointY()) >= 1;
    }

    private static String pointsToString(DrawShape shape)
    {
        StringBuilder sb = new StringBuilder();

        // Modes not listed here yield an empty string.
        switch (shape.getMode())
        {
            case PEN:
                // PEN writes every point, so (1.9, 2.2) and (5, 6) give 1,2|5,6; a shape with no
                // points gives an empty string.
                if (shape.getPoints() == null || shape.getPoints().size() == 0)
                {
                    break;
                }
                for (int i = 0; i < shape.getPoints().size(); i++)
                {
                    FloatPoint p = shape.getPoints().get(i);
                    sb.append(String.format("%d,%d", (int) p.getPointX(), (int) p.getPointY()));
                    if (i != shape.getPoints().size() - 1)
                    {
                        sb.append("|");
                    }
                }
                break;

            case TEXT:
            case LINE:
            case RECT:
            case OVAL:
                // The other listed modes write only the start and end points, for example
                // 10,10|40,30.
                sb.append(String.format("%d,%d", (int) shape.getStartPoint().getPointX(), (int) shape
                        .getStartPoint().getPointY()));
                sb.append("|");
                sb.append(String.format("%d,%d", (int) shape.getEndPoint().getPointX(), (int) shape
                        .getEndPoint().getPointY()));
                break;
        }

        return sb.toString();
    }

    private static int toBgrColor(int color)
    {
        // The remainder differs from the input by a multiple of 0x1000000, which never changes the
        // low 24 bits, so the three channels read below are unaffected even for negative colors.
        color = color % 0x1000000;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Swaps red and blue: opaque red 0xFFFF0000 gives r 255, g 0 and b 0, and returns
        // 0x0000FF.
        int bgr = b << 16;
        bgr = bgr & 0x00FF0000;
        bgr += g << 8 & 0x0000FF00;
        bgr += r & 0x000000FF;
        return bgr;
    }


    public static String trimWhitespace(String str)
    {
        // Null and empty input both give an empty string.
        if (str == null || "".equals(str))
        {
            return "";
        }

        // Every newline is removed, not just the outer ones, before whitespace is trimmed from
        // both ends; for example " a" plus a newline plus "b " gives "ab".
        str = str.replaceAll("\n", "");
        Pattern pattern = Pattern.compile("(^\\s*)|(\\s*$)");
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

}
