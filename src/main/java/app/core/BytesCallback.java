/*
 * Narrows the generic Callback to byte-array results, adding no members of its own.
 */
package app.core;

public interface BytesCallback extends Callback<byte[]>
{

}
