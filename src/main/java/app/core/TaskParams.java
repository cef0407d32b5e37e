package app.core;

// 异步任务请求参数接口
public interface TaskParams {
}
