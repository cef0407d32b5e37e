/*
 * Runs downloads through the Downloader singleton, with at most the configured number running at
 * once (three, set in init) and later requests waiting in a first-in, first-out pending list. init
 * must run before any download is added, because it sets the context and the config that the add
 * path reads. addDownload passes each item through checkAddPreconditions, then either starts it or
 * queues it. Each started item gets a DownloadListener2, which updates its DownloadVo, reports it,
 * drops it from the running list and starts the next pending item. The query methods delete stored
 * records whose file is gone and pass the rest, plus pending items, to a ListMatcher.
 */
package app.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.aspsine.multithreaddownload.DownloadException;
import com.quavivik.ralnotor.download.vo.DownloadVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理类，一个{@link DownloadVo} 对应一个下载URL。
 * 
 */
public class DownloadManager extends BaseObservable {
    private static final String TAG = DownloadManager.class.toString();

    /**
     * A zero-length array used only as the monitor guarding creation of the singleton.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile DownloadManager sInstance = null;
    /**
     * Items already handed to the Downloader. addDownload and startNextPending compare its size
     * with getMaxConcurrentTasks to decide whether a new item must wait.
     */
    private List<DownloadVo> mDownloadingList = new CopyOnWriteArrayList<DownloadVo>();
    /**
     * Items waiting for a free slot. startNextPending always takes index 0, so items start in the
     * order they were queued. The query methods append them to their results.
     */
    private List<DownloadVo> mPendingList = new CopyOnWriteArrayList<DownloadVo>();
    private Context mContext;
    private File mDownloadDir;
    private Downloader downloader = Downloader.getInstance();
    /**
     * Null until init runs; addDownload and startNextPending read the task limit from it.
     */
    private DownloadConfig downloadConfig;

    @Override
    public void putItem(ItemMatcher downloadModel, Object downloadVo) {
       // Casts the item to DownloadVo, so passing any other type throws ClassCastException before
       // addDownload runs.
       addDownload(downloadModel, (DownloadVo) downloadVo);
    }
    
    private DownloadManager() {
         // Only builds the path to the Download folder under the external storage root; the folder
         // itself is not created here.
         mDownloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
    }

    public void init(Context context) {
        mContext = context;
        initDownloader(context);
        downloadConfig  = downloader.getConfig();
    }

	/**
	 * Init downloader.
	 * 
	 * @param context the context
	 */
	private void initDownloader(Context context) {
		
        DownloadConfig config = new DownloadConfig();
        
        // Three tasks with one thread each. Together these cap the running list at three entries.
        config.setMaxConcurrentTasks(3); // 最大同时下载任务数
        config.setThreadsPerTask(1); // 每个任务下载线程数
        
        Downloader.getInstance().init(context, config);
	}

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside stops two threads from both constructing it.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
                return sInstance;
            }
        }
        return sInstance;
    }

    @Override
    public void removeItems(final ListMatcher downloadSettingsView) {
    	   // Loads every stored download, drops those whose file no longer exists and reports the
    	   // rest, followed by the pending items, with code 0.
    	   List<DownloadEntity> response = downloader.getAllDownloads();
    	   

    	   // The entities get their save folder before they are mapped to DownloadVo objects.
    	   setSavePaths(response);
    	   
           // 检验文件是否存在
           
           List<DownloadEntity> missingList = checkMissing(response);
           // checkMissing has already reset the missing entries to status 0 and progress 0;
           // removing them here keeps them out of the reported list.
           if (response != null && missingList != null) {
               response.removeAll(missingList);
           }
           
           // removeFromDb returns at once for a null or empty list, so no check is needed here.
           removeFromDb(missingList);
           
           List<DownloadVo> downloadVoList = DownloadVoMapper.toDownloadVos(response);
           if(downloadVoList != null) {
        	   downloadVoList.addAll(mPendingList);
           }
           
           if (downloadSettingsView != null) {
        	   downloadSettingsView.match(0,
        			   downloadVoList);
           }
    }

    @Override
    public void loadItems(String url, final ListMatcher downloadSettingsView) {
        // Looks up the single record for this URL and reports either a one-item list or null.
        DownloadEntity entity = downloader.queryDownload(url);
        if (entity != null) {
            entity.setSaveDir(mDownloadDir);
            // 检验文件是否存在
            DownloadEntity missing = checkMissing(entity);
            deleteFromDb(missing);
            // When the file is gone, the record has just been deleted, so null is reported as if
            // nothing were stored.
            if (missing != null && downloadSettingsView != null) {
                downloadSettingsView.match(0, null);
            } else {
                DownloadVo vo = DownloadVoMapper.toDownloadVo(entity);
                List<DownloadVo> downloadVoList = new ArrayList<DownloadVo>();
                downloadVoList.add(vo);
                if (downloadSettingsView != null) {
                    downloadSettingsView.match(0, downloadVoList);
                }
            }
        } else if (downloadSettingsView != null) {
            downloadSettingsView.match(0, null);
        }
    }

    @Override
    public void queryItems(List ids, final ListMatcher downloadSettingsView) {
        // Works like removeItems but only for the given ids: it sets save folders, deletes records
        // whose file is missing and reports the remaining records followed by the pending items.
        List<DownloadEntity> response = downloader.queryDownloads(ids);
        	
        setSavePaths(response);
        
         // 检验文件是否存在
         
         List<DownloadEntity> missingList = checkMissing(response);
         if (response != null && missingList != null) {
             response.removeAll(missingList);
         }
         
         removeFromDb(missingList);
         List<DownloadVo> downloadVoList = DownloadVoMapper.toDownloadVos(response);
         if(downloadVoList != null) {
        	   downloadVoList.addAll(mPendingList);
          }
         if (downloadSettingsView != null) {
             downloadSettingsView.match(0,downloadVoList);
          }
    }

	/**
	 * Null or empty input is ignored. Otherwise every entity gets mDownloadDir as its save folder.
	 */
	private void setSavePaths(List<DownloadEntity> response) {
		if(response == null || response.size() == 0) {
        	return;
      }
		int size = response.size();
		for(int i = 0;i < size;i++) {
			response.get(i).setSaveDir(mDownloadDir);
		}
	}
    
    /**
     * A null item is ignored. The start or queue decision runs only inside the callback, and only
     * when checkAddPreconditions passes true to it.
     */
    public void addDownload(ItemMatcher<DownloadVo> downloadCallback, final DownloadVo vo) {
    	   if(vo == null) {
    		   return;
    	   }
    	   checkAddPreconditions(downloadCallback, new ResultCallback() {
				
				@Override
				public void onResult(boolean success) {
					if(!success) {
						return;
					}
					// An item waits when every slot is taken or when any item is already waiting,
					// so it cannot overtake earlier ones. For example, with three running it
					// becomes pending; with one running and one pending it also becomes pending.
					if (mDownloadingList.size() >= downloadConfig.getMaxConcurrentTasks()||
							mPendingList.size() >0) {
						Log.d(TAG, String.format("download_add_pending:%s,download:%d,path:%s", vo.getName(), vo.getProgress(), vo.getFilePath()));
						// The queued item is marked with status 8 and reported through
						// dispatchFailure. downloadCallback.match is not called on this path.
						vo.setStatus(8);
						mPendingList.add(vo);
						dispatchFailure(vo);
					} else {
						//设置文件保存位置和路径
						StringBuffer stringBuffer = new StringBuffer();
						// The file path is built as the download folder, a separator and the item
						// name. It is the same folder that the request below receives as its dir.
						stringBuffer.append(mDownloadDir).append(File.separator).append(vo.getName());
						vo.setFilePath(stringBuffer.toString());
						
					 	// The item joins the running list before the download starts, so the next
					 	// addDownload already counts it against the limit.
					 	mDownloadingList.add(vo);
					 	
					 	DownloadRequest request = new DownloadRequest.Builder()
							 .name(vo.getName())
							 .url(vo.getUrl())
							 .dir(mDownloadDir)
							 .build();
					 	downloader
							.download(request, vo.getUrl(), new DownloadListener2(vo));
					 	if(downloadCallback != null) {
					 		downloadCallback.match(0,vo);
					 	}
					}
				}
			}, vo);
    }

	/**
	 * Runs each check in turn and calls downloadCallback.match with a code when one fails: 2 for
	 * no connection, 8 for unmounted storage, 9 for low space, 10 for a non-HTTP URL and 6 for a
	 * duplicate. A failed check stops the add only if the callback exists and returns true;
	 * otherwise the next check runs.
	 */
	private void checkAddPreconditions(ItemMatcher<DownloadVo> downloadCallback, ResultCallback resultCallback, DownloadVo vo) {
		if(!NetworkUtils2.isNetworkConnected(mContext)) {
			if(downloadCallback != null &&
				 downloadCallback.match(2,vo)) {
				return;
			}
		} else {
			NetworkInfo networkinfo = NetworkUtils2.getActiveNetworkInfo2(mContext);
			// A connection that is not Wi-Fi is reported with code 15, but its return value is
			// ignored, so this check never stops the add.
			if(networkinfo != null && !NetworkUtils2.isWifi(networkinfo)) {
				if(downloadCallback != null ) {
					downloadCallback.match(15,vo);
				}
			}
	   }
	   if(!StorageUtils.isExternalStorageMounted()) {
		   if(downloadCallback != null &&
				   downloadCallback.match(8,vo)) {
					return;
		   }
	   }
	   // The parent of the target file is mDownloadDir, so free space is measured on the download
	   // folder's filesystem.
	   File downloadFile = new File(mDownloadDir,vo.getName());
	   String downloadPath = downloadFile.getParent();
	   if(StorageUtils.isPathSpaceLow(downloadPath)) {
		   if(downloadCallback != null &&
				   downloadCallback.match(9,vo)) {
					return;
		   }
	   }
	   String downloadUrl = vo.getUrl();
	   if(!UrlUtils.isHttpUrl(downloadUrl)) {
		   if(downloadCallback != null && downloadCallback.match(10,vo)) {
					return;
		   }

	   }
	   // contains uses DownloadVo.equals. Without a callback, a duplicate is neither reported nor
	   // stopped.
	   if( (mDownloadingList.contains(vo) ||
			   mPendingList.contains(vo) )&&
			   downloadCallback != null &&
			   downloadCallback.match(6,vo)) {
				Log.d(TAG, String.format("duplicate:%s,download:%d,path:%s", vo.getName(), vo.getProgress(), vo.getFilePath()));
				return;
	   }
		// Only true is ever passed. A check that stops the add simply returns, so the callback
		// never runs and addDownload does nothing.
		if(resultCallback != null ) {
			resultCallback.onResult(true);
		}
		return;
	}
    
    private void removeDownloading(DownloadVo vo) {
 	   // Logs and removes the item only while the running list is non-empty; remove uses
 	   // DownloadVo.equals.
 	   if(mDownloadingList.size() > 0) {
 		   Log.d(TAG, String.format("download_remove_downloading:%s,download:%d,path:%s", vo.getName(), vo.getProgress(), vo.getFilePath()));
 		   mDownloadingList.remove(vo);
 	   }
    }

    /**
     * 启动下一个暂停(已加入下载队列中任务)
     */
    private void startNextPending() {
 	   // Called after a running item ends. It starts the head of the pending list only when a slot
 	   // is free, setting the file path and request the same way addDownload does.
 	   synchronized (mPendingList) {
 	   if(mPendingList.size() > 0 && 
 			   mDownloadingList.size() < downloadConfig.getMaxConcurrentTasks()) {
 		  //移除队列头元素
 		   DownloadVo pendingVo = mPendingList.remove(0);
 		   Log.d(TAG, String.format("download_pending_start:%s,download:%d,path:%s", pendingVo.getName(), pendingVo.getProgress(), pendingVo.getFilePath()));
 		   //设置文件保存位置和路径
 		   StringBuffer sb = new StringBuffer();
 		   sb.append(mDownloadDir).append(File.separator).append(pendingVo.getName());
 		   pendingVo.setFilePath(sb.toString());
 		   
 		   mDownloadingList.add(pendingVo);

 		   DownloadRequest request = new DownloadRequest.Builder()
				 .name(pendingVo.getName())
				 .url(pendingVo.getUrl())
				 .dir(mDownloadDir)
				 .build();
 		   downloader.download(request, pendingVo.getUrl(), 
 				   new DownloadListener2(pendingVo));
 	   }
 	   }
    }

    @Override
    public void loadItem(String url, PositionFilter downloadListView) {
        // Cancels the running download for this URL, removes any pending item with that URL
        // without reporting it, then tells the view with code 0.
        downloader.cancel(url);
        Log.d(TAG, String.format("cancel:%s", url));
        removePendingByUrl(url);
        if (downloadListView != null) {
        	downloadListView.accept(0);
        }
    }

    
    
    @Override
    public void removeItem( PositionFilter downloadListView) {
        // Cancels every running download, then marks each pending item with status 0 (the status
        // onCancel sets), reports it and empties the queue.
        downloader.cancelAll();
        clearPending(0);
        if (downloadListView != null) {
        	downloadListView.accept(0);
        }
    }

    @Override
    public void subscribe(String url, DataListener adapter) {
        // Pauses the running download. A pending item with this URL is taken off the queue and
        // given status 4, the status onPause sets. It is sent to the adapter and dispatched only
        // when the adapter is non-null.
        downloader.pause(url);
        
        DownloadVo pending = removePendingByUrl(url);
        if(adapter != null && pending != null) {
        	pending.setStatus(4);
        	adapter.onData(pending);
	    	dispatchFailure(pending);
        }
    }

    @Override
    public void unsubscribe(DataListener restService) {
        // Pauses every running download and marks each pending item with status 4 before clearing
        // the queue.
        downloader.pauseAll();
        clearPending(4);
    }
    
    private DownloadVo removePendingByUrl(String url) {
 	   // Removes and returns the first pending item whose URL equals the given one, or null when
 	   // none matches. Search and removal happen under one lock, so the found index still points
 	   // to the same item.
 	   DownloadVo re = null;
 	   int fount = -1;
 	   synchronized (mPendingList) {
           for (int i = 0, len = mPendingList.size(); i < len; i++) {
           	if(mPendingList.get(i).getUrl().equals(url)) {
           		fount = i;
           		break;
           	}
           }

           if(fount != -1) {
           	re = mPendingList.remove(fount);
           }
		}
 	   return re;
    }
    
    private void clearPending(int status) {
 	   synchronized (mPendingList) {
 		   // Each queued item takes the status that its running peers get (0 cancelled, 4 paused)
 		   // and is reported, so it shows as stopped rather than waiting.
 		   for (DownloadVo vo : mPendingList) {
 			   vo.setStatus(status);
 			   dispatchFailure(vo);
 		   }
 		   mPendingList.clear();
        }
    }
    
    
    private void removeFromDb(List<DownloadEntity> missingList) {
  	   //删除数据库记录
        	if(missingList == null || missingList.size() == 0) {
        		return;
        	}
        	int size = missingList.size();
        	List<String> ids = new ArrayList<String>();
        	for(int i = 0;i < size;i++){
        		ids.add(missingList.get(i).getUrl());
        	}
        	downloader.deleteFiles(ids);
       }
    
    private void deleteFromDb(DownloadEntity missingEntity) {
    	   //删除数据库记录
        	if(missingEntity == null) {
        		return;
        	}
        	downloader.deleteFile(missingEntity.getUrl());
       }

    private List<DownloadEntity> checkMissing(List<DownloadEntity> response) {
        // Returns null for null or empty input. Otherwise it returns a list, possibly empty, of
        // the same entity objects whose file under mDownloadDir is missing, each already reset to
        // status 0 and progress 0.
        if (response == null || response.size() == 0) {
            return null;
        }
        
        int size = response.size();
        List<DownloadEntity> missing = new ArrayList<DownloadEntity>();
        for(int i = 0;i < size;i++) {
        	DownloadEntity entity = response.get(i);
        	File downloadFile = new File(mDownloadDir,entity.getName());
        	if(!downloadFile.exists()) {
        		//状态设置为重新开始下载
        		entity.setStatus(0);
        		entity.setProgress(0);
        		missing.add(entity);
        	} 
        }
        return missing;
       }
    
    private DownloadEntity checkMissing(DownloadEntity response) {
        // Returns null when the input is null or its file exists. Otherwise it returns the same
        // entity, reset to status 0 and progress 0.
        if (response == null ) {
            return null;
        }
        	DownloadEntity entity = response;
        	File downloadFile = new File(mDownloadDir,entity.getName());
        	
        	if(!downloadFile.exists()) {
        		//状态设置为重新开始下载
        		entity.setStatus(0);
        		entity.setProgress(0);
        		return entity;
        	}
        
        return null;
       }
    
    /** Result callback. */
    public interface ResultCallback {
        
        /**
         * The result callback.
         * 
         * @param success the success
         */
        void onResult(boolean success);
    }
    
    /**
     * Updates a {@link DownloadVo} from download events and notifies the manager.
     */
    public static class DownloadListener2 implements DownloadListener {
        
        /** Minimum interval between progress notifications. */
        private static final int PROGRESS_INTERVAL_MS = 100;

        /**
         * Time of the last progress report, or 0 before the first onProgress call.
         */
        private long mLastUpdateTime;
        private DownloadVo mVo;

        /**
         * Instantiates a new download listener.
         * 
         * @param DownloadEntity the item to update
         */
        public DownloadListener2(DownloadVo DownloadEntity) {
            mVo = DownloadEntity;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onStart() {
            mVo.setStatus(1);
            
            DownloadManager.getInstance().dispatchFailure(mVo);
        }

        @Override
        public void onResume(long finished, boolean supportRanges) {
        }

        @Override
        public void onProgress(long finished, long length, int progress) {
           // The first call only records the time, so it does not report. With calls at 0, 50, 120
           // and 230 ms, reports go out at 120 and 230, because each must be more than 100 ms
           // after the last. The status and sizes are updated on every call, even when no report
           // goes out.
           if (mLastUpdateTime == 0) {
                mLastUpdateTime = System.currentTimeMillis();
            }
            mVo.setStatus(3);
            mVo.setProgress(progress);
            mVo.setDownloadPerSize(ApkUtils.formatProgress(finished, length));
            mVo.setFinishedSize(finished);
            mVo.setTotalSize(length);

            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastUpdateTime) > PROGRESS_INTERVAL_MS) {
                DownloadManager.getInstance().dispatchSuccess(mVo);
                mLastUpdateTime = currentTime;
            }
        }

        @Override
        public void onComplete() {
        	Log.d(TAG, String.format("download_complete:%s,download:%d,path:%s", mVo.getName(), mVo.getProgress(), mVo.getFilePath()));
            // Each terminal callback reports the item, then frees its slot, then calls
            // startNextPending. The order matters: startNextPending only starts an item when the
            // running list is below the limit.
            mVo.setStatus(6);
            mVo.setProgress(100);
            
            DownloadManager.getInstance().dispatchFailure(mVo);
            DownloadManager.getInstance().removeDownloading(mVo);
            DownloadManager.getInstance().startNextPending();
        }

        @Override
        public void onPause() {
        	Log.d(TAG, String.format("download_pause:%s,download:%d,path:%s", mVo.getName(), mVo.getProgress(), mVo.getFilePath()));
            mVo.setStatus(4);
            DownloadManager.getInstance().dispatchFailure(mVo);
            DownloadManager.getInstance().removeDownloading(mVo);
            DownloadManager.getInstance().startNextPending();
        }

        @Override
        public void onCancel() {
        	Log.d(TAG, String.format("download_cancel:%s,download:%d,path:%s", mVo.getName(), mVo.getProgress(), mVo.getFilePath()));
            mVo.setStatus(0);
            mVo.setProgress(0);
            // Progress text is cleared as well, so a cancelled item shows no partial size.
            mVo.setDownloadPerSize("");
            DownloadManager.getInstance().dispatchFailure(mVo);
            DownloadManager.getInstance().removeDownloading(mVo);
            DownloadManager.getInstance().startNextPending();
        }

        @Override
        public void onError(DownloadException e) {
        	Log.d(TAG, String.format("download_error:%s,download:%d,path:%s", mVo.getName(), mVo.getProgress(), mVo.getFilePath()));
            mVo.setStatus(5);
            DownloadManager.getInstance().dispatchFailure(mVo);
            DownloadManager.getInstance().removeDownloading(mVo);
            DownloadManager.getInstance().startNextPending();
        }
    }
}
