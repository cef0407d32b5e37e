package app.core;

/**
 * @說明: 預留
 */
public class SpareHolder {

}
