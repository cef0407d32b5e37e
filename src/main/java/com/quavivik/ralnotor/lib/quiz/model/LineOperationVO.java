package com.quavivik.ralnotor.lib.quiz.model;

/**
 * 课件直线操作
 */
public class LineOperationVO extends OperationVO {

    private static final long serialVersionUID = 1L;
}
