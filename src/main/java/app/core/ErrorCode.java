package app.core;

/**
 * Base of the IM protocol's number tables; {@link CmdIds} extends it with the command values.
 */
public class ErrorCode {
}
