package app.core;

/**
 *
 * 想要直接接收返回String类型的接口，需要继承该类
 *
 */
@Deprecated
public abstract class StringApiRequest extends SimpleResponseHandler<String> {
}
