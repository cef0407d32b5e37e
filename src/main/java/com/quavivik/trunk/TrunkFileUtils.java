/*
 * Checks a user's permission for a lesson against a per-user trunk file on disk, refreshing that
 * file from the server only when the local check fails. Both checkPermission variants follow the
 * same sequence: check the file, call checkOnLine, and on success check the file again. The
 * callback variant runs the online part on TaskScheduler. There is one file per user ID in the app
 * data directory, and its modification time is stamped on each successful online check.
 */
package com.quavivik.trunk;

import android.content.Context;

import android.text.TextUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;

import app.core.MethodMarker;
import app.core.MethodTag2;
import app.core.OCSPlayerManager;
import app.core.StorageUtils2;
import app.core.TaskScheduler;
import app.core.Logger;

public class TrunkFileUtils {

    public static final int ERROR_TOKEN_EMPTY = 88010000;
    public static final int ERROR_TOKEN_ERROR = 88010001;

    public static final int ERROR_IN_BLACKLIST = 88010002;

    public static final int ERROR_DEVICE_MORE_THEN_5 = 88010003;
    public static final int ERROR_SYNC_MORE_THEN_5 = 88010004;

    public static final int ERROR_INVALID_CHANNEL = 88010005;


    /**
     * checkOnLine returns this when the online check gives -1, or when an exception happens before
     * the check returns.
     */
    public static final int ERROR_NETWORK = 88020004;

    public static final int CODE_SUCCESS = 0;

    private static final String TAG = "TrunkFileUtils";

    /**
     * <p>check permission using user id and token.</p>
     */
    @MethodMarker
    public static void checkPermission(final Context context, final long lessonID, final String userID, final String userToken, final CheckPermissionCallback callBack){

        // A local pass calls back at once on the caller's thread; otherwise the callback arrives
        // later on a TaskScheduler thread.
        if(getPermissionInFile(context, userToken, lessonID, userID) == CODE_SUCCESS){
            callBack.checkPermissionFinished(CODE_SUCCESS);
        }else{
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    int checkOnLineResult = checkOnLine(context, userToken, userID, false);
                    Logger.log(TAG, "checkPermissionResult:" + checkOnLineResult);
                    if(checkOnLineResult == CODE_SUCCESS){
                        // After a successful refresh the file is checked again, so the final code
                        // comes from the file, not from the server.
                        callBack.checkPermissionFinished(getPermissionInFile(context, userToken, lessonID, userID));
                    }else {
                        callBack.checkPermissionFinished(checkOnLineResult);
                    }
                }
            });
        }


    }

    /**
     * <p>check permission using user id and token.</p>
     */
    @MethodTag2
    public static int checkPermission(Context context, final long lessonID, String userID, String userToken){
        // In this blocking variant the online check runs on the calling thread.
        if(getPermissionInFile(context, userToken, lessonID, userID) == CODE_SUCCESS){
            return CODE_SUCCESS;
        }else {
            int checkOnLineResult = checkOnLine(context, userToken, userID, false);
            if(checkOnLineResult == CODE_SUCCESS){
                return getPermissionInFile(context, userToken, lessonID, userID);
            }
            return checkOnLineResult;
        }

    }

    private static int getPermissionInFile(Context context, String userToken, final long lessonID, String userID){
        // The lesson ID is passed as its decimal string.
        return HJFile.getInstance().checkAll(context, ""+lessonID, userID, userToken, getTrunkFile(userID));
    }

    public static boolean isTrunkFileExist(String userID){

        String file = getTrunkFile(userID);
        if(new File(file).exists()){
            return true;
        }
        return false;
    }

    public static String getTrunkFile(String userID) {


        // An empty or null ID maps to the name -1. For example, userID "42" gives
        // <dataDir>/42.tuk, while "" gives <dataDir>/-1.tuk.
        if (TextUtils.isEmpty(userID)) userID = "-1";

    	String fileName = StorageUtils2.getDataDir(OCSPlayerManager.getInstance().getApplication()) + "/" + userID + ".tuk";


        return fileName;
    }




    /**
     * 在线检查
     */
    public static int checkOnLine(Context context, String userToken, String userID, boolean isForceCheck) {
        String file = getTrunkFile(userID);
        int ret = ERROR_NETWORK;
        try {
            // An empty token encodes to an empty string and is replaced by -1. A null token throws
            // here; the exception is caught below and ERROR_NETWORK is returned.
            String for_url = URLEncoder.encode(userToken, "utf-8");
            if (TextUtils.isEmpty(for_url)) for_url = "-1";
            ret = HJFile.getInstance().checkOnline(context, for_url, file, isForceCheck);
            // A result of -1 becomes ERROR_NETWORK and 0 stamps the file date; any other code is
            // returned unchanged.
            switch(ret){
                case -1:
                    ret = ERROR_NETWORK;
                    break;
                case 0:
                    TrunkFileUtils.updateTrunkFileDate(userID);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * <p>check Trunk File.</p>
     */
    public static boolean isTrunkFileValid(Context context, String userID){

        // Only a result of 0 counts as valid.
        return HJFile.getInstance().validateChunkBaseInfo(context, getTrunkFile(userID)) == 0;
    }

    public static long getTrunkFileDate(String userId){
        // Unlike getTrunkFile, an empty ID returns 0 here instead of looking up -1.tuk. A missing
        // file also yields 0 from lastModified.
        if(TextUtils.isEmpty(userId)){
            return 0;
        }
        return  new File(TrunkFileUtils.getTrunkFile(userId)).lastModified();
    }

    public static boolean updateTrunkFileDate(String userId){
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        // Stamps the current time; returns false if the file is missing or the time cannot be set.
        return new File(TrunkFileUtils.getTrunkFile(userId)).setLastModified(Calendar.getInstance().getTimeInMillis());
    }

}
