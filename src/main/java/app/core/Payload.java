package app.core;

/**
 * @說明: 包內容類的超類
 */
public abstract class Payload {
	
	/**
	 * 獲取cmd
	 */
	public abstract short getCmd();
	
	/**
	 * 獲取scmd
	 */
	public abstract short getScmd();
	/**
	 * 轉二進制
	 */
	public abstract byte[] toBytes();
	
}
