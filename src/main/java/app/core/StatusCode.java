/*
 * Holds three negative status constants, declared out of numeric order.
 */
package app.core;

public interface StatusCode{
   int STATUS_NEG_1 = -1;
   int STATUS_NEG_3 = -3;
   int STATUS_NEG_2 = -2;
}
