/*
 * Measures and formats storage space and finds writable storage folders. The space methods read
 * StatFs block counts; any RuntimeException from StatFs yields 0, which the low-space checks treat
 * as too little space. For a path that does not exist yet, each path-based size method first walks
 * up to its nearest existing ancestor. renameAndDelete and deleteRecursive call each other to
 * remove a whole tree. getWritableStoragePaths combines the primary external storage with mount
 * points read from the mount command.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
   //存储最小空间10MB
    public static final long MIN_FREE_SPACE = 10 * 1024 * 1024;
    private final static String EXTERNAL_ROOT_PREFIX = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

    public static boolean isExternalStorageMounted() {
       
        return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
    }

    public static long getExternalAvailableSize() {
        long freeBytes = 0;
        String root = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs sf = new StatFs(root);
            // Uses available blocks, which are the blocks usable by apps, times the block size;
            // the casts to long keep the product from overflowing int.
            freeBytes = (long) sf.getAvailableBlocks()
                        * (long) sf.getBlockSize();
        } catch (RuntimeException re) {
            return 0;
        }
        
        return freeBytes;
    }
    
    public  static boolean isExternalSpaceLow() {
        long externalAvailableSize = getExternalAvailableSize();
        // Also true when the size could not be read, because failure returns 0.
        return externalAvailableSize < MIN_FREE_SPACE;
    }
    
    /** Whether a download can be stored: the external storage is mounted and has at least MIN_FREE_SPACE free. */
    public static boolean isStorageAvailable() {
        return isExternalStorageMounted() && !isExternalSpaceLow();
    }

    /** Whether the folder at the path exists but can't be written. */
    public static boolean isPathUnwritable(String path) {
        File dir = new File(path);
        return dir.exists() && !dir.canWrite();
    }

    public  static boolean isPathSpaceLow(String path) {
        long freeBytes = getFreeBytes(path);
        return freeBytes < MIN_FREE_SPACE;
    }
    
    /**
     * Uses getFreeBlocks, which also counts blocks reserved from apps, so it can be larger than
     * getAvailableBytes for the same path.
     */
    public static long getFreeBytes(String path) {
        // Walk up to the nearest existing ancestor of the path
        File file = new File(path).getAbsoluteFile();
        // Walks up to the nearest existing ancestor, so a folder not yet created is measured on
        // the filesystem that will hold it.
        while (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                file = parentFile;
            }
        }
        
        long freeBytes = 0;
        try {
            StatFs sf = new StatFs(file.getAbsolutePath());
            freeBytes = (long) sf.getFreeBlocks()
                        * (long) sf.getBlockSize();
        } catch (RuntimeException re) {
            return 0;
        }
        
        return freeBytes;
    }
    
    public static long getTotalBytes(String path) {
        long file = 0;
        // Walk up to the nearest existing ancestor of the path
        File f = new File(path).getAbsoluteFile();
        while (!f.exists()) {
			File parentFile = f.getParentFile();
			if (parentFile != null) {
				f = parentFile;
            }
        }
        
        try {
            StatFs sf = new StatFs(f.getAbsolutePath());
            // Total capacity of the filesystem holding the path: its block count times the block
            // size.
            file = (long) sf.getBlockCount()
                        * (long) sf.getBlockSize();
        } catch (RuntimeException re) {
            return 0;
        }
        
        return file;
    }
    
    public static long getAvailableBytes(String path) {
        long freeBytes = 0;
        // Walk up to the nearest existing ancestor of the path
        File f = new File(path).getAbsoluteFile();
        while (!f.exists()) {
			File p = f.getParentFile();
			if (p != null) {
				f = p;
			} 
		}
        
        try {
            StatFs sf = new StatFs(f.getAbsolutePath());
            freeBytes = (long) sf.getAvailableBlocks()
                        * (long) sf.getBlockSize();
        } catch (RuntimeException re) {
            return 0;
        }
        
        return freeBytes;
    }

    /**
     * Check if external storage is mounted.
     * 
     * @return the boolean
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Format size.
     *
     * @param size the size in bytes
     * @return the string
     */
    public static String formatSize(long size) {
        // Integer division picks the unit. 1,572,864 bytes gives "1.5MB"; 1,536 bytes gives "1KB",
        // because 1536/1024 truncates to 1; 500 bytes gives "500B".
        if(size / (1024 * 1024) > 0) {
            float tmpSize = (float)(size) / (float)(1024 * 1024);
           DecimalFormat df = new DecimalFormat("#.##");
            return ""+ df.format(tmpSize) + "MB";
        } else if(size / 1024 > 0) {
            return ""+(size/(1024))+"KB";
        } else
            return ""+size+"B";
    }

	public static String formatFileSize(Context context,long size) {
		// Delegates to Android's Formatter, which formats the size for the context's locale.
		return Formatter.formatFileSize(context, size);
	}

	  public static boolean renameAndDelete( File file) {
			boolean ret = false;
			if (file.exists()) {
				long time = System.currentTimeMillis();
				// The item is first renamed to its path plus "_" and the current milliseconds, so
				// the original path is free once the rename succeeds. It returns false when the
				// file is missing or the rename fails.
				File real = new File( file + "_" + time);
				ret = file.renameTo(real);
				if (ret) {
					return deleteRecursive(real);
				}
			} else {
				Log.e(null, "File does not exist.");
			}
			return ret;
		}

		private static boolean deleteRecursive( File file) {
			boolean ret = true;
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] arr = file.listFiles();
					// listFiles can return null; that case is treated as an empty folder.
					if (arr == null) {
						arr = new File[0];
					}
					for (File f : arr) {
						// Each child goes through renameAndDelete. Because results are combined
						// with &=, one failure makes the result false, but the remaining children
						// are still tried.
						ret &= renameAndDelete( f);
					}
					ret &= file.delete();
				}
				if (file.isFile()) {
					ret &= file.delete();
				}
				if (!ret) {
					Log.e(null, "Delete failed;");
				}
				return ret;
			}
			Log.e(null, "File does not exist.");
			return false;
		}
		
		/**
		 * The primary external folder comes first, and only if it is mounted, exists, is a folder
		 * and is writable. Further paths come from the mount command's output.
		 */
		public static List<String> getWritableStoragePaths() {
			List<String> paths = new ArrayList<String>();
			
	        String externalStorageState = Environment.getExternalStorageState();
	        File externalStorageDir = Environment.getExternalStorageDirectory();
	        if (externalStorageState.equals(Environment.MEDIA_MOUNTED) &&
	        		externalStorageDir.exists() &&
	        		externalStorageDir.isDirectory() &&
	        		externalStorageDir.canWrite()) {
	        	paths.add(externalStorageDir.getAbsolutePath());
	        }

	        Process mountCommandProcess = null;
	        BufferedReader bufferedReader = null;
	        try {
	            mountCommandProcess = Runtime.getRuntime().exec("mount");
	            InputStream in = mountCommandProcess.getInputStream();
	            InputStreamReader inputStreamReader = new InputStreamReader(in);
	            bufferedReader = new BufferedReader(inputStreamReader);
				
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
	                // A line is kept only if it names fat, fuse or storage and contains none of
	                // the excluded words.
	                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && 
		                	!(line.contains("secure") ||
		                			line.contains("asec") ||
		                			line.contains("firmware") ||
		                			line.contains("shell") ||
		                			line.contains("obb") ||
		                			line.contains("legacy") ||
		                			line.contains("data"))) {
	                	String[] parts = line.split(" ");
	                	if (1 < parts.length) {
	                		// The second space-separated field is taken as the mount point. For
	                		// example, "/dev/fuse /storage/sdcard1 fuse rw" yields
	                		// "/storage/sdcard1", which is kept if it is a writable folder other
	                		// than the primary one.
	                		String possibleSdCard = parts[1];
	                		if (possibleSdCard.contains("/") &&
	                				!(possibleSdCard.contains("data") || possibleSdCard.contains("Data")) ){
	                			File file = new File(possibleSdCard);
	                			if (file.exists() && 
	                					file.isDirectory() && file.canWrite() &&
	                					!possibleSdCard.equals(externalStorageDir.getAbsolutePath())) {
	                				paths.add(possibleSdCard);
	                			}
	                		}
	                	}
	                }
	            }
	        } catch (IOException e) {
	            // On a read error, the paths collected so far are still returned.
	            e.printStackTrace();
	        } finally {
	            if (bufferedReader != null) {
	                try {
	                    bufferedReader.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            // The reader is closed and the process destroyed on every exit path.
	            if (mountCommandProcess != null) {
	                mountCommandProcess.destroy();
	            }
	        }
	        return paths;
		}

}
