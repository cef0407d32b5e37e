package app.core;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator{

    private final float[] values; //values delimiting the pieces of interpolation
    private final float step;

    /**
     * @param values the values reached at evenly spaced points of the input range
     */
    PiecewiseInterpolator(float[] values) {
        this.values = values;
        // This is the input width of one piece, so values needs at least two entries; 5 values
        // give a step of 0.25.
        this.step = 1f/(values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {

        if(input >= 1.0f){
            return 1.0f;
        }

        if(input <= 0f){
            return 0f;
        }

        // The clamp keeps position + 1 in range. With 5 values and input 0.6, position is 2 and a
        // is 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float a = (input - position * step) / step;

        return values[position] + (values[position + 1] - values[position]) * a;
    }
}
