package app.core;

/**
 * JS 业务数据处理完成之后的回调方法.
 *
 */
public interface ResultCallback4
{

    /**
     * 当业务数据执行成功后的结果回调.
     *
     * @param id 需要返回的数据id
     * @param result 实际返回的数据
     */
    void onResult(int id, Object result) throws Exception;

}
