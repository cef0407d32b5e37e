package com.quavivik.ralnotor.lib.quiz.model;

/**
 * 课件矩形操作
 */
public class RectOperationVO extends OperationVO {

    private static final long serialVersionUID = 1L;
}
