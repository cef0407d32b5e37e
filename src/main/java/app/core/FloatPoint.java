/*
 * Mutable pair of float coordinates; the whiteboard codec builds new ones when scaling instead of
 * changing the points it is given.
 */
package app.core;

public class FloatPoint
{
    private float pointX;
    private float pointY;

    public FloatPoint(float pointX, float pointY)
    {
        this.pointX = pointX;
        this.pointY = pointY;
    }


    public float getPointX()
    {
        return pointX;
    }

    public void setPointX(float pointX)
    {
        this.pointX = pointX;
    }

    public float getPointY()
    {
        return pointY;
    }

    public void setPointY(float pointY)
    {
        this.pointY = pointY;
    }

    @Override
    public String toString()
    {
        // %f prints six decimals per coordinate, e.g. (1.500000, 2.000000).
        return String.format("(%f, %f)", pointX, pointY);
    }
}
