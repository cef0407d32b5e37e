package com.quavivik.ocs.player.djinni;

/**
 * What an operand of an expression reads: a global variable, an element's property, or a literal value.
 * Enum of the lesson engine's data.
 */
public enum OperandType {
    VARIABLE,
    ELEMENT,
    VALUE,
    ;
}
