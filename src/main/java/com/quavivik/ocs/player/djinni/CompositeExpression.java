package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Expressions joined by one outer operator; a trigger fires only while it holds.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class CompositeExpression {

    /*package*/ final String op;

    /*package*/ final ArrayList<Expression> expressionListInfo;

    public CompositeExpression(String op, ArrayList<Expression> expressionListInfo) {
        this.op = op;
        this.expressionListInfo = expressionListInfo;
    }

    public String getOp() {
        return op;
    }

    public ArrayList<Expression> getExpressionListInfo() {
        return expressionListInfo;
    }
}
