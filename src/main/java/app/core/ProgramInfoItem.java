/*
 * Holds a course summary entry: exercise name and id, forecast, live and video start and end
 * dates, counts, the intro as rich text and as a plain string, rating and task info.
 * bindProgramInfo fills most of these from a ProgramInfoVo in one call, and it also copies several
 * status values from that object into fields inherited from ContentInfoHolder. The rest of the
 * class is plain accessors. The exercise id is exposed through the overridden getContent and
 * setContent, not through a getter of its own.
 */
package app.core;

import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.RichTextVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.model.content.TaskInfoVo;

//课程小结
public class ProgramInfoItem extends ContentInfoHolder {

    /**
     * Holds the exercise id. It is read and written only through getContent and setContent.
     */
    private String exerciseId;
    private String exerciseName;//程序名称
    private String forecastEndDate;//程序的预估结束时间
    private String forecastStartDate;//程序预计开始时间
    private int likeCount;
    private String liveEndDate;//程序实际结束时间
    private String liveStartDate;//程序实际开始时间
    private int playCount;
    private String videoDesc;//视频描述
    /**
     * Stays 0 until bindProgramInfo receives a non-empty id string or setVideoId is called.
     */
    private long videoId;//视频ID
    private String videoStartDate;//视频开始时间
    private String videoEndDate;//视频结束时间
    private String videoName;//视频名称
    private int liveNum;
    private RichTextVo intro;//课程描述
    private String introStr;//课程描述
    private int reserveCount;//预约数量
    private RatingVo rating;//评价信息
    private TaskInfoVo taskInfo;

    /**
     * Copies fields from vo onto this item. A null vo changes nothing, so earlier values stay in
     * place. rating is not set here; it is filled only through setRating. Each other value is
     * overwritten even when the source is null, except videoId.
     */
    public void bindProgramInfo(ProgramInfoVo vo){
        if(vo != null){
            setContent(vo.getExerciseId());
            setExerciseName(vo.getExerciseName());
            setForecastEndDate(vo.getForecastEndDate());
            setForecastStartDate(vo.getForecastStartDate());
            setIntro(vo.getIntro());
            setIntroStr(vo.getIntroStr());
            setLikeCount(vo.getLikeCount());
            setLiveEndDate(vo.getLiveEndDate());
            setLiveNum(vo.getLiveNum());
            setLiveStartDate(vo.getLiveStartDate());
            setPlayCount(vo.getPlayCount());
            setReserveCount(vo.getReserveCount());
            setVideoDesc(vo.getVideoDesc());
            setVideoName(vo.getVideoName());
            setVideoEndDate(vo.getVideoEndDate());
            // videoId arrives as a string and is parsed only when it is non-null and non-empty.
            // For example, "12345" becomes 12345L, while null or an empty string keeps the current
            // value. A non-numeric string makes Long.parseLong throw NumberFormatException, which
            // ends the bind before the remaining setters run.
            if(vo.getVideoId() != null && !vo.getVideoId().isEmpty()){
                setVideoId(Long.parseLong(vo.getVideoId()));
            }
            setVideoStartDate(vo.getVideoStartDate());
            // The status values go into the inherited fields as follows: auditStatus to limit,
            // deleteStatus to offset, groupId to total, liveStatus to position, userIdentity to
            // level, reviewStatus to count, and permissionSetting to category. Code that needs one
            // of these values must read it through the matching inherited getter.
            setLimit(vo.getAuditStatus());
            setOffset(vo.getDeleteStatus());
            setTotal(vo.getGroupId());
            setPosition(vo.getLiveStatus());
            setLevel(vo.getUserIdentity());
            setCount(vo.getReviewStatus());
            setCategory(vo.getPermissionSetting());
            setTaskInfo(vo.getTaskInfo());
        }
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getLiveEndDate() {
        return liveEndDate;
    }

    public void setLiveEndDate(String liveEndDate) {
        this.liveEndDate = liveEndDate;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public void setLiveStartDate(String liveStartDate) {
        this.liveStartDate = liveStartDate;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoStartDate() {
        return videoStartDate;
    }

    public void setVideoStartDate(String videoStartDate) {
        this.videoStartDate = videoStartDate;
    }

    public String getVideoEndDate() {
        return videoEndDate;
    }

    public void setVideoEndDate(String videoEndDate) {
        this.videoEndDate = videoEndDate;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns exerciseId, so any code that reads content from this item gets the exercise id that
     * bindProgramInfo set.
     */
    @Override
    public String getContent() {
        return exerciseId;
    }

    @Override
    public void setContent(String content) {
        this.exerciseId = content;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public RichTextVo getIntro() {
        return intro;
    }

    public void setIntro(RichTextVo intro) {
        this.intro = intro;
    }

    public String getIntroStr() {
        return introStr;
    }

    public void setIntroStr(String introStr) {
        this.introStr = introStr;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public RatingVo getRating() {
        return rating;
    }

    public void setRating(RatingVo rating) {
        this.rating = rating;
    }

    public TaskInfoVo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfoVo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
