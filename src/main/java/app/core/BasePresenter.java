/*
 * Presenter contract with a single start hook and no other lifecycle methods.
 */
package app.core;

/**
 * 基础Presenter
 */
public interface BasePresenter {

    void start();

}
