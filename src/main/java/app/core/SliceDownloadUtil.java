/*
 * Turns per-slice download records into DownloadInfo summaries. Slices with the same timestamp
 * form one download: classifySlices groups them by timestamp in first-seen order, and mergeSlices
 * sums their sizes, derives one status through getGroupStatus and formats the shared time. Other
 * helpers copy a single slice or a stored group record, or test status codes; nothing is kept
 * between calls.
 */
package app.core;

import android.util.Log;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SliceDownloadUtil {

    private static final String TAG = "SliceDownloadUtil";

    /**
     * No arguments give 0; a null array or element throws NullPointerException.
     */
    public static long sumDownloadedSize(SliceDownloadInfo... sliceDownloadInfos){
        long total = 0;
        for(SliceDownloadInfo slice:sliceDownloadInfos){
            total+=slice.getDownloadedSize();
        }
        return total;
    }

    public static long sumTotalSize(SliceDownloadInfo... sliceDownloadInfos){
        long total = 0;
        for(SliceDownloadInfo slice:sliceDownloadInfos){
            total+=slice.getTotalSize();
        }
        return total;
    }

    /**
     * Status codes are compared as raw numbers and reduced to one group status by the precedence
     * below.
     */
    public static int getGroupStatus(SliceDownloadInfo... sliceDownloadInfos){
        int stoppedCount = 0,pendingCount = 0,completeCount = 0,queuedCount = 0,pausedCount = 0,waitingCount = 0;
        int totalCount = sliceDownloadInfos.length;
        for(SliceDownloadInfo slice:sliceDownloadInfos){
            if(slice.getStatus() == 196){
                Log.d(TAG, "Error download url:"+slice.getUrl());
                // Returns before counting the rest, so one failed slice makes the whole group 196.
                return 196;
            }
            if(slice.getStatus() == 197){
                completeCount++;
            }else if(slice.getStatus() == 193){
                pausedCount++;
            }else if(slice.getStatus() == 192){
                pendingCount++;
            }else if(slice.getStatus() == 191){
                waitingCount++;
            }else if(slice.getStatus() == 190){
                queuedCount++;
            }else if(slice.getStatus() == 188){
                // Any other status is counted nowhere but still counts in totalCount, which blocks
                // both 197 and 188.
                stoppedCount++;
            }
        }
        // An empty array returns 197, since 0 complete equals 0 total.
        if(completeCount == totalCount){
            return 197;
        }else if(pausedCount>0){
            return 193;
        }else if(pendingCount>0 || completeCount>0){
            return 192;
        }else if(waitingCount>0){
            return 191;
        }else if(queuedCount>0){
            return 190;
        }else if(stoppedCount == totalCount){
            return 188;
        }else{
            // Mixed leftovers fall here: statuses 188 and 204 give -1, since only one of two is
            // stopped.
            return -1;
        }
    }

    public static DownloadInfo mergeSlices(SliceDownloadInfo... sliceDownloadInfos){
        if(sliceDownloadInfos == null || sliceDownloadInfos.length == 0){
            // Empty input gives a blank DownloadInfo rather than null.
            return new DownloadInfo();
        }
        // The first slice's timestamp stands for the group; from classifySlices every slice shares
        // it.
        long time = sliceDownloadInfos[0].getTimestamp();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadedSize(sumDownloadedSize(sliceDownloadInfos));
        downloadInfo.setTotalSize(sumTotalSize(sliceDownloadInfos));
        downloadInfo.setStatus(getGroupStatus(sliceDownloadInfos));
        downloadInfo.setTime(TimeFormatter.format(time));
        return downloadInfo;
    }

    /**
     * Copies the group's stored sizes and status without recomputing them, and unlike mergeSlices
     * also carries slice count and save path.
     */
    public static DownloadInfo groupToDownloadInfo(SliceGroupInfo group){
        if(group == null){
            return new DownloadInfo();
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadedSize(group.getDownloadedSize());
        downloadInfo.setTotalSize(group.getTotalSize());
        downloadInfo.setStatus(group.getStatus());
        downloadInfo.setTime(TimeFormatter.format(group.getTimestamp()));
        downloadInfo.setSliceCount(group.getSliceCount());
        downloadInfo.setSavePath(group.getSavePath());
        return  downloadInfo;
    }

    public static DownloadInfo[] classifySlices(SliceDownloadInfo... sliceDownloadInfos){
        long startTime = System.currentTimeMillis();
        List<Long> timeGroup = new ArrayList<>();
        //first classify by timestamp
        for(SliceDownloadInfo info:sliceDownloadInfos){
            long timestamp = info.getTimestamp();
            // A linear search keeps groups in first-seen order; boxed Long values compare with
            // equals here.
            if(!timeGroup.contains(timestamp)){
                timeGroup.add(timestamp);
            }
        }

        int result_length = timeGroup.size();
        DownloadInfo[] result = new DownloadInfo[result_length];

        //then merge the slices of each timestamp group
        for(int i=0;i<result_length;i++){
            long timestamp = timeGroup.get(i);
            List<SliceDownloadInfo> sliceDownloadInfoList = new ArrayList<>();
            // Each group rescans all slices, so work grows with slices times groups.
            for(SliceDownloadInfo downloadInfo:sliceDownloadInfos){
                if(downloadInfo.getTimestamp() == timestamp){
                    sliceDownloadInfoList.add(downloadInfo);
                }
            }
            SliceDownloadInfo[] sliceDownloadInfos1 = new SliceDownloadInfo[sliceDownloadInfoList.size()];
            for(int j=0;j<sliceDownloadInfoList.size();j++){
                sliceDownloadInfos1[j] = sliceDownloadInfoList.get(j);
            }
            result[i] = mergeSlices(sliceDownloadInfos1);
        }
        Log.d(TAG, "classifySlice execute time:"+(System.currentTimeMillis()-startTime));
        return result;
    }

    /**
     * 193, which getGroupStatus treats as paused, is not in this set.
     */
    public static boolean isStoppedStatus(int status){
        return status == 188
                || status == 190
                || status == 191
                || status == 192;
    }

    public static boolean isCompleted(SliceDownloadInfo slice){
        // Both a size clause and a status clause must hold; with total 100, downloaded 0 and
        // status 193 the result is true, because zero downloaded satisfies the size clause.
        return ((slice.getTotalSize()<=slice.getDownloadedSize()) || slice.getDownloadedSize() == 0) &&
                (slice.getStatus() == 196
                        || slice.getStatus() == 193
                        || slice.getStatus() == -1
                        || slice.getStatus() == 204);
    }

    public static boolean isGroupCompleted(SliceGroupInfo slice){
        // Same test as isCompleted, applied to a stored group record.
        return ((slice.getTotalSize()<=slice.getDownloadedSize()) || slice.getDownloadedSize() == 0) &&
                (slice.getStatus() == 196
                        || slice.getStatus() == 193
                        || slice.getStatus() == -1
                        || slice.getStatus() == 204);
    }

    public static DownloadInfo sliceToDownloadInfo(SliceDownloadInfo s){
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setSliceCount(s.getSliceCount());
        // Time here is the raw timestamp as a decimal string, not TimeFormatter output as in
        // mergeSlices.
        downloadInfo.setTime(String.valueOf(s.getTimestamp()));
        downloadInfo.setUrl(s.getUrl());
        downloadInfo.setStatus(s.getStatus());
        downloadInfo.setFileName(s.getFileName());
        downloadInfo.setSavePath(s.getSavePath());
        downloadInfo.setMd5(s.getMd5());
        downloadInfo.setDownloadedSize(s.getDownloadedSize());
        downloadInfo.setTotalSize(s.getTotalSize());
        return downloadInfo;
    }
}
