/*
 * Holds one brush stroke as an ordered list of integer points, set either directly or by parsing a
 * path string; the points are later joined pairwise when the stroke is drawn.
 */
package com.quavivik.ralnotor.lib.quiz.model;

import java.util.ArrayList;

/**
 * 课件画笔操作
 *
 */
public class BrushOperationVO extends OperationVO {

    private static final long serialVersionUID = -9009114462502643092L;

    /** 坐标关键对象 **/
    public static class Point2 {
        public int pointX;
        public int pointY;
    }

    /** 坐标集合 **/
    private ArrayList<Point2> points;

    public BrushOperationVO() {
        points = new ArrayList<Point2>();
    }

    public ArrayList<Point2> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point2> points) {
        this.points = points;
    }

    /**
     * 解析 "x,y|x,y|..." 格式的坐标串
     */
    public void setPath(String path) {
        // Each call replaces the stroke. Example: "3,4|10,12" yields (3,4) then (10,12); a token
        // without a comma, or with a non-number, throws.
        points.clear();
        String[] strPoints = path.split("\\|");

        for (String point : strPoints) {
            String[] xy = point.split(",");
            Point2 p2 = new Point2();
            p2.pointX = Integer.valueOf(xy[0]);
            p2.pointY = Integer.valueOf(xy[1]);
            points.add(p2);
        }
    }

}
