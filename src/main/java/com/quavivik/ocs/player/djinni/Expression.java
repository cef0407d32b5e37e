package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * An expression: its operands joined by one operator.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class Expression {

    /*package*/ final String op;

    /*package*/ final ArrayList<Operand> operandListInfo;

    public Expression(String op, ArrayList<Operand> operandListInfo) {
        this.op = op;
        this.operandListInfo = operandListInfo;
    }

    public String getOp() {
        return op;
    }

    public ArrayList<Operand> getOperandListInfo() {
        return operandListInfo;
    }
}
