/*
 * Downloads one URL into a file with the configured User-Agent and keeps an outcome code, which
 * getResult returns as -1 until run finishes. A non-200 status is replaced by the server's
 * error-code header. That code is then reported twice: once with a ping probe's output attached
 * and once on its own.
 */
package com.quavivik.trunk;

import com.quavivik.restvolley.download.RestVolleyDownload;

import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig6;
import app.core.Logger;
import app.core.OcsReporter;
import app.core.ShellExecutor;
import app.core.TrunkDownloader;

public class InnerWorker implements Runnable {

    private int nResult = -1;
    private String url;
    private String file;
    public InnerWorker(String _url, String _file) {
        this.url = _url;
        this.file = _file;
        Logger.log("InnerWorker", _url);
    }

    public int getResult() {
        return nResult;
    }

    @Override
    public void run() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", AppConfig6.getInstance().getUserAgent());
        RestVolleyDownload.DownloadResponse response = TrunkDownloader.download(url, headers, file);
        nResult = response.statusCode;
        // 记录错误代码
        if (nResult != 200) {
            // On failure the stored code is the Trunk-Error-Code header value, not the HTTP
            // status. A missing or non-numeric header gives -1, so a 404 without the header ends
            // as -1.
            try {
                nResult = Integer.parseInt(response.headers.getHeader("Trunk-Error-Code"));
            } catch (Exception e) {
            	nResult = -1;
                e.printStackTrace();
            }

            // 上报错误代码
            submitErrorCodeToServer("HTTP: TUNK errorCode:" + nResult +  "-----URL:" + this.url);
            OcsReporter.reportTrunkReadError(url, "" + nResult);
        }
    }

    private void submitErrorCodeToServer(String message) {
        try {
            String host = "api.course.example";

            // Sends one ping with a 1-second deadline, and its output goes into the report to show
            // whether the host answered. Any exception is caught so reporting cannot break run.
            String shell = "ping -c 1 -i 0.2 -w 1 " + host;
            String result = ShellExecutor.run(shell, 1000);
            OcsReporter.reportTrunkReadError(url, " ------JNI -----:" + message + ("PING :" + result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
