package com.quavivik.ralnotor.lib.quiz.model;

/**
 * 课件箭头操作
 */
public class ArrowOperationVO extends OperationVO {

    private static final long serialVersionUID = 1L;
}
