/*
 * Zip helpers built on Apache Commons Compress. unzip streams each entry of an archive into a
 * target directory, and getUncompressedSize sums the declared sizes of an archive's file entries.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {
	private static final int BUFFER_SIZE = 1024;

	public static void unzip(String zipPath, String destDir) throws Exception {
			ZipArchiveInputStream inputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipPath)));	
			boolean validZip = false;
			try {
				// Canonical target path plus a separator, so a sibling such as destDir-other does
				// not pass the prefix checks below.
				String destPath = new File(destDir).getCanonicalPath() + File.separator;
				ZipArchiveEntry entry = null;
				while ((entry = inputStream.getNextZipEntry()) != null) {
					validZip = true;
					String name = entry.getName();
					if (entry.isDirectory()) {
						// Drops the trailing slash that directory entry names end with.
						name = name.substring(0, name.length() - 1);
						final File directory = new File(destDir + File.separator + name);
						// 跳过指向目标目录之外的条目
						if (!directory.getCanonicalPath().startsWith(destPath)) {
							continue;
						}
						directory.mkdirs();
					} else {
						final File file = new File(destDir + File.separator + name);
						// 跳过指向目标目录之外的条目
						if (!file.getCanonicalPath().startsWith(destPath)) {
							continue;
						}
						// Parent directories are created first so that createNewFile and the
						// output stream can open the file.
						if (file.getParentFile() != null && !file.exists()) {
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						try {
							int length = 0;
							byte[] data = new byte[BUFFER_SIZE];
							// read returns -1 at the end of the current entry, so each file
							// receives only its own entry's bytes.
							while ((length = inputStream.read(data)) != -1) {
								fileOutputStream.write(data, 0, length);
								fileOutputStream.flush();
							}
						} finally {
							fileOutputStream.close();
						}
					}
				}
				// If getNextZipEntry yielded no entries, the archive is rejected with
				// IllegalAccessException.
				if (!validZip) {
					throw new IllegalAccessException("invalid zip file");
				}
			} finally {
				inputStream.close();
			}
	}
	
	public static long getUncompressedSize(String filePath) {
		// A null or empty path gives 0 without touching the file system.
		if (TextUtils.isEmpty(filePath)) {
			return 0;
		}
		
		long totalSize = 0;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(new File(filePath));
			Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			ZipArchiveEntry entry;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				if (!entry.isDirectory()) {
					totalSize += entry.getSize();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the archive cannot be read, the file's own length is returned instead, and a
			// missing file gives 0.
			totalSize = new File(filePath).length();
		} finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalSize;
	}
}
