/*
 * Replays recorded drawing operations for one page. loadPage stores the design size (the on-screen
 * page area) and the template size (the space the operation coordinates are recorded in), then
 * pulls the page's operations from ClasswareManager; showPage reloads operations for another page
 * and keeps the sizes already set. On each draw the design area is centred in the view, and every
 * operation is scaled from template to design coordinates and drawn in list order. One stroke
 * paint and one text paint are shared by all operations, so each draw method resets width, colour
 * and, where needed, style.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.model.ArrowOperationVO;
import com.quavivik.ralnotor.lib.quiz.model.BrushOperationVO;
import com.quavivik.ralnotor.lib.quiz.model.EllipseOperationVO;
import com.quavivik.ralnotor.lib.quiz.model.LineOperationVO;
import com.quavivik.ralnotor.lib.quiz.model.OperationVO;
import com.quavivik.ralnotor.lib.quiz.model.RectOperationVO;
import com.quavivik.ralnotor.lib.quiz.model.TextOperationVO;

import java.util.ArrayList;
import java.util.LinkedList;

import app.core.ClasswareManager;

public class ClasswareActionView extends View {

    /**
     * Current page's operations; created once, then cleared and refilled on each load, so it is
     * never null.
     */
    private ArrayList<OperationVO> operations;

    private RectF ovalRect = new RectF();

    private Paint strokePaint = new Paint();

    private TextPaint textPaint = new TextPaint();

    private float designWidth;

    private float designHeight;

    private float templateWidth;

    private float templateHeight;

    private int viewWidth;

    private int viewHeight;

    /**
     * Offsets that centre the design area in the view; recomputed in onDraw from the current view
     * size.
     */
    private float offsetX;

    private float offsetY;

    private float arrowLength;

    public ClasswareActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.operations = new ArrayList<OperationVO>();

        this.arrowLength = context.getResources().getDimension(R.dimen.arrow_line);

        this.strokePaint.setColor(context.getResources().getColor(R.color.pen_red));
        this.strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.linewidth_1));
        this.strokePaint.setAntiAlias(true);

        // 为了draw 每次都得调用
        this.setWillNotDraw(false);
    }

    public void clearOperations() {
        this.operations.clear();

        // The drawing cache is discarded and a redraw requested so the emptied list shows as a
        // blank page.
        this.destroyDrawingCache();
        this.invalidate();
    }

    public void loadPage(int pageId, float designWidth, float designHeight, float templateWidth, float templateHeight) {

        // Every coordinate is scaled by design / template, so these must be set before drawing;
        // text is skipped while either template size is 0.
        this.designHeight = designHeight;
        this.designWidth = designWidth;
        this.templateHeight = templateHeight;
        this.templateWidth = templateWidth;

        this.loadOperations(pageId);

        invalidate();
        forceLayout();
        requestLayout();
    }

    public void showPage(int pageId) {
        // Negative ids are ignored and the current operations stay shown. Unlike loadPage, this
        // keeps the previous design and template sizes.
        if (pageId < 0) {
            return;
        }

        loadOperations(pageId);

        invalidate();
        forceLayout();
        requestLayout();
    }

    private void loadOperations(int pageId) {
        operations.clear();

        LinkedList<OperationVO> result = ClasswareManager.getInstance().getOperations(pageId);

        // A null result leaves the list empty, so the page draws nothing.
        if (result != null) {
            operations.addAll(result);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (operations != null && operations.size() > 0) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();

            // Centres the design area: view width 1000 and design width 800 give offsetX 100.
            offsetX = (viewWidth - designWidth) / 2;
            offsetY = (viewHeight - designHeight) / 2;

            drawOperations(canvas);
        }
    }

    /**
     * 画面方command按顺序画出来
     * 
     * @param canvas
     */
    private void drawOperations(Canvas canvas) {
        for (OperationVO vo : operations) {
            Log.i("ClasswareActionView", "Type = " + vo.getType() + "Pen = " + vo.getPen());

            drawOperation(vo, canvas);
        }
    }

    /**
     * Type codes 4, 2, 5, 8, 3 and 6 each select one subclass cast and drawer; any other code
     * draws nothing.
     */
    private void drawOperation(OperationVO vo, Canvas canvas) {
        // 画矩形
        if (vo.getType() == 4) {
            drawRect((RectOperationVO) vo, canvas);
        }

        if (vo.getType() == 2) {
            drawBrush((BrushOperationVO) vo, canvas);
        }

        if (vo.getType() == 5) {
            drawEllipse((EllipseOperationVO) vo, canvas);
        }

        if (vo.getType() == 8) {
            drawArrow((ArrowOperationVO) vo, canvas);
        }

        if (vo.getType() == 3) {
            drawLineOperation((LineOperationVO) vo, canvas);
        }

        // 文本框
        if (vo.getType() == 6) {
            drawTextOperation((TextOperationVO) vo, canvas);
        }

    }

    private void drawRect(RectOperationVO vo, Canvas canvas) {
        // The pen value is used directly as the stroke width in view pixels, without the
        // template-to-design scaling applied to coordinates.
        strokePaint.setStrokeWidth(vo.getPen());

        // 画笔的颜色
        setStrokeColor(vo.getColor());

        int[] startPoint = vo.getStartPoint();

        if (startPoint == null || startPoint.length != 2) {
            return;
        }

        int[] stopPoint = vo.getStopPoint();

        if (stopPoint == null || stopPoint.length != 2) {
            return;
        }

        // 将课件坐标系统转为回放坐标系统
        int startX = (int) (designWidth * startPoint[0] / templateWidth + offsetX);
        int startY = (int) (designHeight * startPoint[1] / templateHeight + offsetY);
        int stopX = (int) (designWidth * stopPoint[0] / templateWidth + offsetX);
        int stopY = (int) (designHeight * stopPoint[1] / templateHeight + offsetY);

        // Four edges are drawn as separate lines between the two corners, so the corners may come
        // in any order. Example: design 800, template 1600, offset 100: template x 400 maps to 800
        // * 400 / 1600 + 100 = 300.
        canvas.drawLine(startX, startY, stopX, startY, strokePaint);
        canvas.drawLine(stopX, startY, stopX, stopY, strokePaint);
        canvas.drawLine(stopX, stopY, startX, stopY, strokePaint);
        canvas.drawLine(startX, stopY, startX, startY, strokePaint);
    }

    private void drawBrush(BrushOperationVO vo, Canvas canvas) {
        strokePaint.setStrokeWidth(vo.getPen());

        setStrokeColor(vo.getColor());

        ArrayList<BrushOperationVO.Point2> points = vo.getPoints();

        // Each adjacent pair of points gives one segment, so n points give n - 1 lines; fewer than
        // two points draw nothing.
        int length = points.size() - 1;

        for (int i = 0; i < length; i++) {
            int startX = (int) (designWidth * points.get(i).pointX / templateWidth + offsetX);
            int startY = (int) (designHeight * points.get(i).pointY / templateHeight + offsetY);

            int endX = (int) (designWidth * points.get(i + 1).pointX / templateWidth + offsetX);
            int endY = (int) (designHeight * points.get(i + 1).pointY / templateHeight + offsetY);
            canvas.drawLine(startX, startY, endX, endY, strokePaint);
        }
    }

    /**
     * Splits the text into lines by growing the end one character at a time. Returns the whole
     * text when it fits or when width is not positive.
     */
    private String[] wrapText(String sourceString, TextPaint textPaint, float width) {
        int textLength = sourceString.length();
        float measuredWidth = textPaint.measureText(sourceString);

        if (measuredWidth <= width || width <= 0) {
            return new String[] {
                sourceString
            };
        }

        int start = 0, end = 1, i = 0;
        // Slots are sized one per character, since every line holds at least one. Unused
        // slots stay null, and the caller skips them.
        int lines = textLength;
        String[] lineTexts = new String[lines];
        // Greedy wrap: end grows until start..end is too wide, then the line closes one character
        // before end. Example, 4 px per character, width 10, "abcdef": "ab", "cd", "ef", then
        // three null slots. The end - start > 1 check keeps at least one character per line, even
        // one wider than width.
        while (start < textLength) {
            if (end - start > 1 && textPaint.measureText(sourceString, start, end) > width) {
                lineTexts[i++] = (String) sourceString.subSequence(start, end - 1);
                start = end - 1;
            }
            if (end == textLength) {
                lineTexts[i] = (String) sourceString.subSequence(start, end);
                break;
            }
            end += 1;
        }

        return lineTexts;
    }

    private void drawTextOperation(TextOperationVO vo, Canvas canvas) {
        // Skipped while either template size is 0, as it is before loadPage sets them, because the
        // scales below divide by it.
        if (templateHeight == 0 || templateWidth == 0) {
            return;
        }

        String content = vo.getText();

        setTextColor(vo.getColor());
        textPaint.setStyle(Paint.Style.FILL);

        // Backslashes become '|' before the text is split into rows on newline characters; each
        // row is then wrapped on its own.
        String[] allRows = content.replaceAll("\\\\", "|").split("\\n");

        int[] startPoint = vo.getStartPoint();
        if (startPoint == null || startPoint.length != 2) {
            return;
        }

        float scaleWidth = designWidth / templateWidth;
        float scaleHeight = designHeight / templateHeight;
        float startX = startPoint[0] * scaleWidth + offsetX;
        float startY = startPoint[1] * scaleHeight + offsetY;

        int[] endPoints = vo.getStopPoint();
        if (endPoints == null || endPoints.length != 2) {
            return;
        }

        // Only the stop x is used: it sets the wrap width endX - startX. The stop y does not limit
        // how many lines are drawn.
        float endX = endPoints[0] * scaleWidth + offsetX;

        // The smaller of the two scales is used so text does not outgrow either axis; scales 0.5
        // and 0.4 turn font 20 into 8.
        float scaleRate = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        int fontSize = (int) (vo.getFont() * scaleRate);

        textPaint.setTextSize(fontSize);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float rowHeight = fm.descent - fm.ascent;

        // android 不能识别\n 特殊
        String[] nRows = allRows;
        int nRowCnt = nRows.length;
        for (int nRowPos = 0; nRowPos < nRowCnt; nRowPos++) {
            if (nRows[nRowPos] == null) {
                continue;
            }
            String[] wrapRows = wrapText(nRows[nRowPos], textPaint, endX - startX);

            int wrapRowCnt = wrapRows.length;
            for (int wrapRowPos = 0; wrapRowPos < wrapRowCnt; wrapRowPos++) {
                if (wrapRows[wrapRowPos] == null) {
                    continue;
                }

                // Baseline is one row height below the row's top, raised by a third of the font
                // size (integer division); each row then moves down by row height plus leading.
                canvas.drawText(wrapRows[wrapRowPos], startX, startY + rowHeight - fontSize / 3, textPaint);

                startY += rowHeight + fm.leading;
            }

        }
    }

    private void drawEllipse(EllipseOperationVO vo, Canvas canvas) {
        strokePaint.setStrokeWidth(vo.getPen());

        setStrokeColor(vo.getColor());

        int[] startPoint = vo.getStartPoint();
        if (startPoint == null || startPoint.length != 2) {
            return;
        }

        int[] stopPoint = vo.getStopPoint();
        if (stopPoint == null || stopPoint.length != 2) {
            return;
        }

        float startX = startPoint[0] * designWidth / templateWidth + offsetX;
        float startY = startPoint[1] * designHeight / templateHeight + offsetY;
        float stopX = stopPoint[0] * designWidth / templateWidth + offsetX;
        float stopY = stopPoint[1] * designHeight / templateHeight + offsetY;

        // 右下-左上
        if (startX > stopX && startY > stopY) {
            ovalRect.set(stopX, stopY, startX, startY);
        }

        // 右上-左下
        if (startX > stopX && startY < stopY) {
            ovalRect.set(stopX, startY, startX, stopY);
        }

        // 左下-右上
        if (startX < stopX && startY > stopY) {
            ovalRect.set(startX, stopY, stopX, startY);
        }

        // 左上-右下
        if (startX <= stopX && startY <= stopY) {
            ovalRect.set(startX, startY, stopX, stopY);
        }

        // 竖向-下-上
        if (startX == stopX && startY > stopY) {
            ovalRect.set(startX, stopY, stopX, startY);
        }

        // 竖向-上-下
        if (startX == stopX && startY < stopY) {
            ovalRect.set(startX, startY, stopX, stopY);
        }

        // 横向-右-左
        if (startX > stopX && startY == stopY) {
            ovalRect.set(stopX, startY, startX, stopY);
        }

        // 横向-左-右
        if (startX < stopX && startY == stopY) {
            ovalRect.set(startX, startY, stopX, stopY);
        }
        // 椭圆添加空心功能
        strokePaint.setStyle(Paint.Style.STROKE);

        canvas.drawOval(ovalRect, strokePaint);
    }

    private void drawLineOperation(LineOperationVO vo, Canvas canvas) {
        strokePaint.setStrokeWidth(vo.getPen());

        setStrokeColor(vo.getColor());

        int[] startPoint = vo.getStartPoint();

        if (startPoint == null || startPoint.length != 2) {
            return;
        }

        int[] stopPoint = vo.getStopPoint();

        if (stopPoint == null || stopPoint.length != 2) {
            return;
        }

        float startX = designWidth * startPoint[0] / templateWidth + offsetX;
        float startY = designHeight * startPoint[1] / templateHeight + offsetY;
        float stopX = designWidth * stopPoint[0] / templateWidth + offsetX;
        float stopY = designHeight * stopPoint[1] / templateHeight + offsetY;

        canvas.drawLine(startX, startY, stopX, stopY, strokePaint);
    }

    private void drawArrow(ArrowOperationVO vo, Canvas canvas) {
        strokePaint.setStrokeWidth(vo.getPen());

        setStrokeColor(vo.getColor());

        int[] startPoint = vo.getStartPoint();

        if (startPoint == null || startPoint.length != 2) {
            return;
        }

        int[] stopPoint = vo.getStopPoint();

        if (stopPoint == null || stopPoint.length != 2) {
            return;
        }

        float startX = startPoint[0] * designWidth / templateWidth + offsetX;
        float startY = startPoint[1] * designHeight / templateHeight + offsetY;
        float stopX = stopPoint[0] * designWidth / templateWidth + offsetX;
        float stopY = stopPoint[1] * designHeight / templateHeight + offsetY;

        // FILL makes the head triangle solid; the shaft is drawn with drawLine, which the style
        // does not affect.
        strokePaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(stopX, stopY);

        double L = arrowLength;
        double W = arrowLength / 2;
        // Pens thicker than 6 get a head 1.5 times larger in both length and half-width.
        if (vo.getPen() > 6) {
            L = arrowLength * 1.5;
            W = (arrowLength / 2) * 1.5;
        }

        // h is the head's half-angle and r its side length. Example: arrowLength 20 gives L 20, W
        // 10, h = atan(0.5), r ≈ 22.36; for a shaft along +x the rotated sides are (20, 10) and
        // (20, -10), so the base corners land at (stopX - 20, stopY - 10) and (stopX - 20, stopY +
        // 10).
        double h = Math.atan(W / L);
        double r = Math.sqrt(W * W + L * L);

        double[] arrowP1 = rotateVector((int) (stopX - startX), (int) (stopY - startY), h, true, r);
        double[] arrowP2 = rotateVector((int) (stopX - startX), (int) (stopY - startY), -h, true, r);

        double arrowX1 = stopX - arrowP1[0];
        double arrowY1 = stopY - arrowP1[1];

        double arrowX2 = stopX - arrowP2[0];
        double arrowY2 = stopY - arrowP2[1];

        // Corners are truncated toward zero to int before the path is built.
        int x3 = Double.valueOf(arrowX1).intValue();
        int y3 = Double.valueOf(arrowY1).intValue();
        int x4 = Double.valueOf(arrowX2).intValue();
        int y4 = Double.valueOf(arrowY2).intValue();

        canvas.drawLine(startX, startY, stopX, stopY, strokePaint);

        Path triangle = new Path();
        triangle.moveTo(stopX, stopY); // 此点为三边形的起点
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close(); // 封闭

        canvas.drawPath(triangle, strokePaint);
    }

    /**
     * Standard 2D rotation by ang radians, then rescaled to newLen. Only the isChLen branch fills
     * the result; otherwise both components stay 0.
     */
    private double[] rotateVector(int px, int py, double ang, boolean isChLen, double newLen) {
        double[] vector = new double[2];
        double mathstr[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        mathstr[0] = px * Math.cos(ang) - py * Math.sin(ang);
        mathstr[1] = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double l = Math.sqrt(mathstr[0] * mathstr[0] + mathstr[1] * mathstr[1]);
            mathstr[0] = mathstr[0] / l * newLen;
            mathstr[1] = mathstr[1] / l * newLen;

            vector[0] = mathstr[0];
            vector[1] = mathstr[1];
        }

        return vector;
    }

    private void setStrokeColor(int color) {
        // The low byte becomes the red channel and the third byte the blue one, and the top byte
        // is dropped, so the result is always opaque. Example: 0x0000FF becomes pure red,
        // 0xFFFF0000.
        int blue = color & 0xff;
        int green = (color & 0xff00) >> 8;
        int red = (color & 0xff0000) >> 16;

        int resultColor = Color.rgb(blue, green, red);

        this.strokePaint.setColor(resultColor);
    }

    private void setTextColor(int color) {
        // Same byte order as setStrokeColor, applied to the text paint.
        int blue = color & 0xff;
        int green = (color & 0xff00) >> 8;
        int red = (color & 0xff0000) >> 16;

        int resultColor = Color.rgb(blue, green, red);

        this.textPaint.setColor(resultColor);
    }

}
