/*
 * Describes a group's content board: a list of board items, one recommended video, one latest
 * replay and a course column entry, each held as a nested Serializable type. The fields marked
 * @SerializedName map to fixed JSON keys, while boardCourseItem and liveCount carry only @Expose.
 * isEmpty reports the board as empty only when CollectionUtils.isEmpty accepts the list and all
 * three single entries are null.
 */
package com.quavivik.ralnotor.business.group.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.core.CollectionUtils;

@Keep
public class GroupContentBoardVo implements Serializable {

	private long groupId;// 群ID
	@SerializedName("boardList")
	private List<BoardItem> boardList;// 课程集合
	@SerializedName("recommendVideo")
	private RecommendVideo recommendVideo;// 推荐视频
	@SerializedName("recordVideo")
	private RecordVideo recordVideo;// 最新回看
	@Expose
	private BoardCourseItem boardCourseItem;//课程栏目

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public List<BoardItem> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardItem> boardList) {
		this.boardList = boardList;
	}

	public RecommendVideo getRecommendVideo() {
		return recommendVideo;
	}

	public void setRecommendVideo(RecommendVideo recommendVideo) {
		this.recommendVideo = recommendVideo;
	}

	public RecordVideo getRecordVideo() {
		return recordVideo;
	}

	public void setRecordVideo(RecordVideo recordVideo) {
		this.recordVideo = recordVideo;
	}

	public BoardCourseItem getBoardCourseItem() {
		return boardCourseItem;
	}

	public void setBoardCourseItem(BoardCourseItem boardCourseItem) {
		this.boardCourseItem = boardCourseItem;
	}

	/**
	 * Any single non-null entry, such as a recommended video alongside an empty board list, makes
	 * this return false.
	 */
	public boolean isEmpty() {
		return (CollectionUtils.isEmpty(this.boardList) && this.recommendVideo == null && this.recordVideo == null && this.boardCourseItem == null);
	}

	/**
	 * One board entry, whose contentType holds one of the codes below.
	 */
	public static class BoardItem implements Serializable {

		/**
		 * These are the codes compared against contentType, and nothing in this class checks that
		 * a received value is one of them.
		 */
		public static final int CONTENT_TYPE_RECORD = 1; // 录播课程
		public static final int CONTENT_TYPE_SERIES = 2; // H5课系列课
		public static final int CONTENT_TYPE_LIVE = 3; // 线上直播
		public static final int CONTENT_TYPE_LIVE_RECORD = 4; // 直播转录播
		public static final int CONTENT_TYPE_LISTEN = 5; // 听课
		public static final int CONTENT_TYPE_TEST = 6; // 测试课（视频、H5课）


		@SerializedName("contentId")
		private long contentId;// 课程ID
		@SerializedName("contentName")
		private String contentName;// 课程名称
		@SerializedName("contentType")
		private int contentType;// 1 录播课程2系列课3直播

		public long getContentId() {
			return contentId;
		}

		public void setContentId(long contentId) {
			this.contentId = contentId;
		}

		public String getContentName() {
			return contentName;
		}

		public void setContentName(String contentName) {
			this.contentName = contentName;
		}

		public int getContentType() {
			return contentType;
		}

		public void setContentType(int contentType) {
			this.contentType = contentType;
		}

	}

	/**
	 * The latest replay entry, holding only a content id and a name.
	 */
	public static class RecordVideo implements Serializable {
		@SerializedName("contentId")
		private long contentId;
		@SerializedName("contentName")
		private String contentName;

		public long getContentId() {
			return contentId;
		}

		public void setContentId(long contentId) {
			this.contentId = contentId;
		}

		public String getContentName() {
			return contentName;
		}

		public void setContentName(String contentName) {
			this.contentName = contentName;
		}
	}

	/**
	 * A recommended video with forecast start and end strings, status codes and a creator id;
	 * isLive and isReserved compare the codes with the constants below.
	 */
	public static class RecommendVideo implements Serializable {
		/**
		 * Only 10 counts as live, so any other liveStatus makes isLive return false.
		 */
		public static final int LIVE_STATUS_LIVING = 10;// 直播中
		/**
		 * isReserved checks only for 1, so 0 and any other value read as not reserved.
		 */
		public static final int RESERVE_STATUS_RESERVED = 1;// 已预约
		public static final int RESERVE_STATUS_NONE = 0;// 未预约
		/**
		 * Dates are kept as raw strings, and nothing here parses or compares them.
		 */
		@SerializedName("forecastEndDate")
		private String forecastEndDate; // forecastEndDate
		@SerializedName("forecastStartDate")
		private String forecastStartDate;
		@SerializedName("contentName")
		private String contentName; // contentName
		@SerializedName("coverUrl")
		private String coverUrl;
		@SerializedName("createUserId")
		private long createUserId; //创建者userid
		@SerializedName("contentType")
		private int contentType;
		@SerializedName("liveStatus")
		private int liveStatus;
		@SerializedName("contentId")
		private long contentId;
		@SerializedName("reserveStatus")
		private int reserveStatus; //是否已经预约 0 未预约 1 已预约
		@Expose
		private int liveCount; //直播次数
		
		public long getContentId() {
			return contentId;
		}

		public void setContentId(long contentId) {
			this.contentId = contentId;
		}

		public String getContentName() {
			return contentName;
		}

		public void setContentName(String contentName) {
			this.contentName = contentName;
		}

		public int getContentType() {
			return contentType;
		}

		public void setContentType(int contentType) {
			this.contentType = contentType;
		}

		public String getCoverUrl() {
			return coverUrl;
		}

		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}

		public String getForecastEndDate() {
			return forecastEndDate;
		}

		public void setForecastEndDate(String forecastEndDate) {
			this.forecastEndDate = forecastEndDate;
		}

		public String getForecastStartDate() {
			return forecastStartDate;
		}

		public void setForecastStartDate(String forecastStartDate) {
			this.forecastStartDate = forecastStartDate;
		}
		
		public int getLiveStatus() {
			return liveStatus;
		}

		public void setLiveStatus(int liveStatus) {
			this.liveStatus = liveStatus;
		}

		public int getReserveStatus() {
			return reserveStatus;
		}

		public void setReserveStatus(int reserveStatus) {
			this.reserveStatus = reserveStatus;
		}
		
		public int getLiveCount() {
			return liveCount;
		}

		public void setLiveCount(int liveCount) {
			this.liveCount = liveCount;
		}

		public boolean isLive(){
			return (liveStatus == LIVE_STATUS_LIVING);
		}
		
		public boolean isReserved(){
			return (reserveStatus == RESERVE_STATUS_RESERVED);
		}
		
		public long getCreateUserId() {
			return createUserId;
		}

		public void setCreateUserId(long createUserId) {
			this.createUserId = createUserId;
		}
	}

	public static class BoardCourseItem implements Serializable {

		@Expose
		private boolean isShowAllSeries;// 是否展示系列课课程栏目中的“更多”按钮
		@Expose
		private int seriesCount;// 系列课个数

		public boolean isShowAllSeries() {
			return isShowAllSeries;
		}

		public void setShowAllSeries(boolean isShowAllSeries) {
			this.isShowAllSeries = isShowAllSeries;
		}

		public int getSeriesCount() {
			return seriesCount;
		}

		public void setSeriesCount(int seriesCount) {
			this.seriesCount = seriesCount;
		}

	}

}
