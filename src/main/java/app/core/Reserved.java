package app.core;

/**
 * @說明: 保留
 */
public class Reserved {

}
