/*
 * Plain holder for a list of CourseExpiredTimeVo values; the list stays null until set.
 */
package app.core;

import com.quavivik.ralnotor.content.download.object.course.CourseExpiredTimeVo;

import java.util.List;

public class CourseExpiredTimeData {

  private List<CourseExpiredTimeVo> expiredTimes;

  public List<CourseExpiredTimeVo> getExpiredTimes() {
    return expiredTimes;
  }

  public void setExpiredTimes(List<CourseExpiredTimeVo> expiredTimes) {
    this.expiredTimes = expiredTimes;
  }
}
