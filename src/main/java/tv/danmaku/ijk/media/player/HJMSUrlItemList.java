/*
 * Tracks the time-sliced items of a merged stream and which slice is playing. Selection works in
 * two steps: getNextUrlItem, getNextUrlItemUrl or the by-time lookups set mNextUrlIndex, and
 * playNextUrl then copies it into mCurUrlIndex. The current-slice getters and the seek check read
 * that committed index. initUrlItemList must run before getUrlItemCount.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

/**
 * 
 * @ClassName: HJMSUrlItemList 
 * @Description: 合并流中的切片列表相关操作
 *
 */
public class HJMSUrlItemList {
	private List<HJMSUrlItem> mHJMSUrlItemList;
	/**
	 * -1 means no slice is committed yet, so the current-slice getters return null or false until
	 * playNextUrl runs.
	 */
	private int mCurUrlIndex;
	private int mNextUrlIndex;
	private long mDuration;
	public HJMSUrlItemList(){
		mCurUrlIndex = -1;
		mNextUrlIndex = 0;
	}
	public boolean initUrlItemList(List<HJMSUrlItem> HJMSUrlItemList){
		if(null == HJMSUrlItemList){
			return false;
		}
		this.mHJMSUrlItemList = HJMSUrlItemList;
		mCurUrlIndex = -1;
		mNextUrlIndex = 0;
		// Spans the first slice's start to the last slice's end, e.g. 0 and 90000 give 90000; an
		// empty list makes the last index -1 here.
		mDuration = (mHJMSUrlItemList.get(mHJMSUrlItemList.size()-1).getUrlItemEndtime()-mHJMSUrlItemList.get(0).getUrlItemStarttime());
		return true;
	}
	
	public void urlListInfoReset(){
		mCurUrlIndex = -1;
		mNextUrlIndex = 0;
	}
	
	public int getUrlItemCount(){
		return mHJMSUrlItemList.size();
	}
	
	/**
	 * The one-element arrays serve as out parameters for the current slice's bounds.
	 */
	public boolean getTimeOfCurrentPlayingUrl(int[] startTime,int[] endTime){
		if((null==mHJMSUrlItemList)||(mCurUrlIndex<0)||(mCurUrlIndex>=mHJMSUrlItemList.size())||(null==startTime)||(null==endTime)){
			return false;
		}
		
		startTime[0] = mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemStarttime();
		endTime[0] = mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemEndtime();
		
		return true;
	}
	
	public HJMSUrlItem getCurUrlItem(){
		if((null==mHJMSUrlItemList)||(mCurUrlIndex<0)||(mCurUrlIndex >= mHJMSUrlItemList.size())){
			return null;
		}
		
		return mHJMSUrlItemList.get(mCurUrlIndex);
	}
	
	
	public String getCurUrlItemUrl(){
		if((null==mHJMSUrlItemList)||(mCurUrlIndex<0)||(mCurUrlIndex >= mHJMSUrlItemList.size())){
			return null;
		}
		
		return mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemUrl();
	}
	
	
	
	public synchronized HJMSUrlItem getNextUrlItem(){
		if(null == mHJMSUrlItemList){
			return null;
		}
		
		// Wraps to the first slice after the last: with three slices and current index 2, next is
		// 0; with current -1, next is also 0.
		mNextUrlIndex = mCurUrlIndex + 1;
		
		if(mNextUrlIndex>=mHJMSUrlItemList.size()){
			mNextUrlIndex = 0;
		}
		
		return mHJMSUrlItemList.get(mNextUrlIndex);
	}
	
	public synchronized String getNextUrlItemUrl(){
		if(null == mHJMSUrlItemList){
			return null;
		}
		
		mNextUrlIndex = mCurUrlIndex + 1;
		
		if(mNextUrlIndex>=mHJMSUrlItemList.size()){
			mNextUrlIndex = 0;
		}
		
		return mHJMSUrlItemList.get(mNextUrlIndex).getUrlItemUrl();
	}
	
	public synchronized void playNextUrl(){
		if(null == mHJMSUrlItemList){
			return;
		}
		
		mCurUrlIndex = mNextUrlIndex;
	}
	
	public boolean isSeekToNextInnerURL(long seekToTime){
		if((null==mHJMSUrlItemList)||(mCurUrlIndex<0)||(mCurUrlIndex>=mHJMSUrlItemList.size())||(seekToTime<0)){
			return false;
		}
		// True when the target falls outside the current slice's half-open start-to-end range, so
		// another slice must be loaded.
		if((seekToTime<mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemStarttime())||(seekToTime>=mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemEndtime())){
			return true;
		}else{
			return false;
		}
	}
	
	public String getUrlItemUrlByTime(long seekToTime){
		HJMSUrlItem hJMSUrlItem;
		if((null==mHJMSUrlItemList)||(mCurUrlIndex>=mHJMSUrlItemList.size())||(seekToTime<0)){
			return null;
		}
		int i = 0;
		for(i=0;i<mHJMSUrlItemList.size();i++){
			hJMSUrlItem = mHJMSUrlItemList.get(i);
			// The first slice whose half-open range holds the time wins and becomes the pending
			// next index.
			if((seekToTime >= hJMSUrlItem.getUrlItemStarttime())&&(seekToTime < mHJMSUrlItemList.get(i).getUrlItemEndtime())){
				mNextUrlIndex = i;
				return mHJMSUrlItemList.get(mNextUrlIndex).getUrlItemUrl();
			}
		}
		// A seek exactly to the total duration matches no half-open range, so it falls to the last
		// slice; this equals its end time only when the first slice starts at 0.
		if((i==mHJMSUrlItemList.size())&&(seekToTime==getDuration())){
			mNextUrlIndex = i-1;
			return mHJMSUrlItemList.get(mNextUrlIndex).getUrlItemUrl();
		}
		
		return null;
	}
	
	public HJMSUrlItem getUrlItemByTime(long seekToTime){
		HJMSUrlItem hJMSUrlItem;
		if((null==mHJMSUrlItemList)||(mCurUrlIndex>=mHJMSUrlItemList.size())||(seekToTime<0)){
			return null;
		}
		int i = 0;
		for(i=0;i<mHJMSUrlItemList.size();i++){
			hJMSUrlItem = mHJMSUrlItemList.get(i);
			if((seekToTime >= hJMSUrlItem.getUrlItemStarttime())&&(seekToTime < mHJMSUrlItemList.get(i).getUrlItemEndtime())){
				// Same lookup as getUrlItemUrlByTime, returning the item instead of its URL.
				mNextUrlIndex = i;
				return mHJMSUrlItemList.get(mNextUrlIndex);
			}
		}
		if((i==mHJMSUrlItemList.size())&&(seekToTime==getDuration())){
			mNextUrlIndex = i-1;
			return mHJMSUrlItemList.get(mNextUrlIndex);
		}
		
		return null;
	}

	public int getCurUrlIndex() {
		return mCurUrlIndex;
	}
	public long getDuration() {
		return mDuration;
	}
	
}
