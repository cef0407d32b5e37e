/*
 * Template for tasks that receive data through filter and run only once hasDependence reports no
 * unmet dependency.
 */
package app.core;

public abstract class DependenceTask {

    public final void execute(Object data) {
        filter(data);
        if (!hasDependence()) {
            run();
        }
    }

    /**
     * 处理传入的数据
     */
    public abstract void filter(Object data);

    /**
     * 任务仍有未满足的依赖时返回 true
     */
    public abstract boolean hasDependence();

    /**
     * 执行任务
     */
    public abstract void run();
}
