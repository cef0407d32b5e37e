/*
 * Draws a short stroke that travels once along a rounded-rectangle track and then leaves it, with
 * a filled dot at its leading end. onSizeChanged builds the track into mPath and measures it with
 * mPathMeasure. show() runs an animator that writes mFraction and invalidates. onDraw turns
 * mFraction into a start and end distance along the track and draws that segment. onDraw only
 * draws the stroke after onSizeChanged has run, because the track and its length are set only
 * there.
 */
package com.quavivik.ralnotor.widget;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.quavivik.ralnotor.R;

/**
 * 流动线条
 */
public class FlowLineView extends View {
    //线条默认颜色
    private static final int DEFAULT_LINE_COLOR = Color.WHITE;
    //线条默认宽度
    private static final int DEFAULT_LINE_WIDTH = 10;
    //默认持续时间
    private static final int DEFAULT_DURATION = 2000;
    //当前view宽高
    private float mWidth;
    private float mHeight;
    //线条画笔
    private Paint mPaint;
    //点画笔
    private Paint mPointPaint;
    //点半径
    private float mPointRadius;
    //绘图path
    private Path mPath;
    //线条路径
    private Path mLinePath;
    //当前view中点x坐标
    private float mCenterX;
    //当前view中点y坐标
    private float mCenterY;
    //线条长度
    private float mLineMaxLength;
    //圆弧半径
    private float mRoundRadius;

    private PathMeasure mPathMeasure;
    private float mPathLength;
    //持续时间
    private int mDuration;
    //进度百分比
    private float mFraction;
    //坐标点
    private float[] pos;
    //正切点
    private float[] tan;

    /**
     * 从代码中构造
     */
    public FlowLineView(Context context) {
        this(context, null);
    }

    /**
     * 从布局文件中加载创建
     */
    public FlowLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLineView);
        int lineColor = array.getColor(R.styleable.FlowLineView_flowLineView0_lineColor, DEFAULT_LINE_COLOR);
        // The default of 10 is used as pixels and is not scaled by density.
        int lineWidth = array.getDimensionPixelSize(R.styleable.FlowLineView_flowLineView1_lineWidth, DEFAULT_LINE_WIDTH);
        array.recycle();
        // The dot radius is 1.1 times the stroke width, so a 10 px line gives an 11 px dot.
        // onSizeChanged insets the track by twice this radius on each side, which keeps the dot
        // inside the view.
        mPointRadius = lineWidth * 1.1f;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(lineWidth);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(lineColor);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);
        mPointPaint.setStrokeWidth(mPointRadius);

        mPath = new Path();
        mLinePath = new Path();
        mPathMeasure = new PathMeasure();
        mDuration = DEFAULT_DURATION;
        pos = new float[2];
        tan = new float[2];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算真正显示区域
        mHeight = h - 4 * mPointRadius;
        mWidth = w - 4 * mPointRadius;
        mCenterX = w / 2;
        mCenterY = h / 2;
        // The end radius is half the track height, so each end is a semicircle.
        mRoundRadius = mHeight / 2;
        Path path = new Path();
        path.moveTo(mCenterX, mCenterY - mHeight / 2);
        path.lineTo(mCenterX + mWidth / 2 - mRoundRadius, mCenterY - mHeight / 2);
        mPath.reset();
        mPath.addPath(path);
        RectF rect = new RectF(mCenterX + mWidth / 2  - mRoundRadius * 2, mCenterY - mHeight / 2, mCenterX + mWidth / 2 , mCenterY + mHeight / 2);
        // Right end: starts at the top of the right semicircle and sweeps 180 degrees clockwise to
        // its bottom.
        mPath.arcTo(rect, -90, 180);
        mPath.lineTo(mCenterX - mWidth / 2  + mRoundRadius, mCenterY + mHeight / 2);
        rect = new RectF(mCenterX - mWidth / 2, mCenterY - mHeight / 2, mCenterX - mWidth / 2 + mRoundRadius* 2, mCenterY + mHeight / 2);
        // The left arc sweeps only 150 degrees from the bottom, so the track stops short of the
        // top of the left end and never rejoins its starting point.
        mPath.arcTo(rect, 90, 150);
        mPathMeasure.setPath(mPath, false);
        mPathLength = mPathMeasure.getLength();
        // The travelling stroke is at most a quarter of the track length.
        mLineMaxLength = mPathLength * 0.25f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //滑动长度
        float slideDistance = mFraction * (mPathLength + mLineMaxLength);
        //线条的起点
        float startDistance = slideDistance < mLineMaxLength ? 0 : slideDistance - mLineMaxLength;
        //线条的结束点
        float endDistance = slideDistance > mPathLength ? mPathLength : slideDistance;
        //线条路径
        mLinePath.reset();
        mLinePath.lineTo(0, 0);
        // Passing true starts the extracted segment with its own moveTo.
        mPathMeasure.getSegment(startDistance, endDistance, mLinePath, true);
        //绘制线条
        canvas.drawPath(mLinePath, mPaint);
        //点坐标
        mPathMeasure.getPosTan(endDistance, pos, tan);
        //绘制点
        if (mFraction != 0 && mFraction != 1) {
            canvas.drawCircle(pos[0], pos[1], mPointRadius, mPointPaint);
        }
        canvas.restore();
    }

    /**
     * 显示执行动画
     */
    public void show() {
        // Each call creates a new animator from 0 to 1 that lasts mDuration, so a duration set
        // later applies only to the next show().
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0f, 1f);
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction returns the interpolated progress, so the stroke speeds up
                // and then slows down.
                mFraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 设置动画执行时间
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }
}
