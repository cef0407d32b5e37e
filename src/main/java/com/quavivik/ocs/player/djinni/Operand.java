package com.quavivik.ocs.player.djinni;

/**
 * One operand of an expression: a variable or an element property (sourceId, property), or a literal value.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class Operand {

    /*package*/ final OperandType type;

    /*package*/ final String sourceId;

    /*package*/ final String property;

    /*package*/ final String value;

    public Operand(OperandType type, String sourceId, String property, String value) {
        this.type = type;
        this.sourceId = sourceId;
        this.property = property;
        this.value = value;
    }

    public OperandType getType() {
        return type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
