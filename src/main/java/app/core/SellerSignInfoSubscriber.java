/*
 * Observer that ignores its stream events and only carries a SellerSignInfoVo and a sign status,
 * which callers set and read through the accessors.
 */
package app.core;

import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;

public class SellerSignInfoSubscriber<T> extends BaseObserver<T>{
	private SellerSignInfoVo sellerSignInfo;
	/**
	 * Defaults to 0 until setSignStatus is called.
	 */
	private int signStatus;

	@Override
	public void onComplete() {

	}

	@Override
	public void onError(Throwable throwable) {

	}

	@Override
	public void onNext(T object) {

	}

	public SellerSignInfoVo getSellerSignInfo() {
		return sellerSignInfo;
	}

	public void setSellerSignInfo(SellerSignInfoVo sellerSignInfo) {
		this.sellerSignInfo = sellerSignInfo;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}
}
