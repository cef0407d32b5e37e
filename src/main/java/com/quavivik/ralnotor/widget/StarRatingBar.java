package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分控件
 */
public class StarRatingBar extends RatingBar {
	public StarRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarRatingBar(final Context context, final AttributeSet attrs, final int defStyle, final int styleRes) {
		super(context, attrs, defStyle, styleRes);
	}
	
	public StarRatingBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public StarRatingBar(final Context context) {
		super(context);
	}
	
	/**
	 * The int overload rounds an int to itself, so it passes star unchanged.
	 */
	private void setRate(final float rate) {
		this.setRating(rate);
	}
		
	/**
	 * 输入x颗星，如果半颗星自动向下取整。只能向下取整
	 * @param star 星数
	 */
	public void setStarRate(final int star) {
		// 对x*2数字进行Math.floor操作后再取半
		setRate((float) ((Math.floor(star * 2.0)) / 2.0));
	}
	
	
	/**
	 * 输入星的数值，如果半颗星自动向下取整。只能向下取整
	 * @param star 星数
	 */
	public void setStarRate(final double star) {
		//double是需要先*2，在Math.floor，再/2
		setRate((float) ((Math.floor(star * 2.0)) / 2.0));
	}
	/**
	 * 分数小于等于总分时设置
	 * @param score 分数
	 * @param all 总分
	 */
	public void setStarRate(final int score, final int all) {
		setStarRate((double) score, (double) all);
	}
	
	/**
	 * 分数小于等于总分时设置
	 * @param score 分数
	 * @param all 总分
	 */
	public void setStarRate(final double score, final double all) {
		// Guards the division below; a zero score or total shows an empty bar.
		if(all == 0 || score == 0) {
			this.setRating(0);
			return;
		}
		// Rounds the ratio, scaled by the number of stars, down to a half star. For example, 7 of 10
		// on five stars gives 0.7 * 5 * 2 = 7, which floors to 7, for a rating of 3.5.
		setRate((float) ((Math.floor((score / all) * getNumStars() * 2.0)) / 2.0));
	}
}
