/*
 * Restates CallbackHub.DataCallback's onData, which takes a what code, int data and an extra
 * object.
 */
package app.core;

public interface DataCallbackListener extends CallbackHub.DataCallback
{
	/**定义什么是数据，和开始进度*/
	@Override
	void onData(int what,int[] data,Object obj);

}
