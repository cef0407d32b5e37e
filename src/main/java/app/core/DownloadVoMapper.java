package app.core;

import com.quavivik.ralnotor.download.vo.DownloadVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 转换器
 */
public class DownloadVoMapper {	
	
	/**
	 * Returns null, not an empty list, when the input is null or empty, so callers must check for
	 * null.
	 */
	public static List<DownloadVo> toDownloadVos(List<DownloadEntity> downloadvs) {
		if(downloadvs != null && downloadvs.size() != 0){	
			List<DownloadVo> downloadVos = new ArrayList<DownloadVo>();
			for(int i = 0, j = downloadvs.size();i<j;i++){
				DownloadVo vo = new DownloadVo();
				DownloadEntity dv = downloadvs.get(i);
				vo.setProgress(dv.getProgress());
				vo.setUrl(dv.getUrl());
				// Text such as "1.50M/10.00M", built from the byte counts by
				// ApkUtils.formatProgress.
				vo.setDownloadPerSize(ApkUtils.formatProgress(dv.getFinishedSize(), dv.getTotalSize()));
				vo.setFinishedSize(dv.getFinishedSize());
				vo.setTotalSize(dv.getTotalSize());
				// status follows progress: finished, not started or in progress
				if(dv.getProgress() == 100){
					// Progress 100 gives status 6, progress 0 gives status 1, and any other value,
					// such as 57, gives status 4.
					vo.setStatus(6);
				}else{
					if(dv.getProgress() == 0)
						vo.setStatus(1);	
					else
						vo.setStatus(4);
				}
				vo.setName(dv.getName());
				StringBuffer sb = new StringBuffer();
				// saveDir "/sdcard/dl" and name "a.apk" give "/sdcard/dl/a.apk". The separator is
				// always inserted, so a saveDir that already ends in "/" produces a doubled slash.
				sb.append(dv.getSaveDir()).append(File.separator).append(dv.getName());
				vo.setFilePath(sb.toString());
				downloadVos.add(vo);
			}
			return downloadVos;
		}
		return null;
	}
	
	public static DownloadVo toDownloadVo(DownloadEntity dv) {
		if(dv != null){
			DownloadVo vo = new DownloadVo();
			vo.setProgress(dv.getProgress());
			vo.setUrl(dv.getUrl());
			vo.setDownloadPerSize(ApkUtils.formatProgress(dv.getFinishedSize(), dv.getTotalSize()));
			vo.setFinishedSize(dv.getFinishedSize());
			vo.setTotalSize(dv.getTotalSize());
			// status follows progress: finished, not started or in progress
			if(dv.getProgress() == 100){
				vo.setStatus(6);
			}else{
				if(dv.getProgress() == 0)
					vo.setStatus(1);	
				else
					vo.setStatus(4);
			}
			vo.setName(dv.getName());
			StringBuffer sb = new StringBuffer();
			sb.append(dv.getSaveDir()).append(File.separator).append(dv.getName());
			vo.setFilePath(sb.toString());
			return vo;
		}
		return null;
	}
	
}
