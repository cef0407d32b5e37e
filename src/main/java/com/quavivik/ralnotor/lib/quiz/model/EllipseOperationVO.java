package com.quavivik.ralnotor.lib.quiz.model;

/**
 * 课件椭圆操作
 */
public class EllipseOperationVO extends OperationVO {

    private static final long serialVersionUID = 1L;
}
