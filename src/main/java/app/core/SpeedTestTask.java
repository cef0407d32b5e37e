/*
 * AsyncTask that times the download of a small file from a server and reports the elapsed
 * milliseconds to a LogSink. onPreExecute logs the base URL, doInBackground runs measure, and
 * onPostExecute passes the result or the stored error to reportResult on the main thread. The URL
 * object is created through AspectHelper's around-URL-creation hook, using a join point that the
 * static block prepares once.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;


/**
 * 网速测试工具类，目前所用的算法是，下载OCS服务器上的一个小文件，然后以此时间为基准做相关算法。
 */
public class SpeedTestTask extends AsyncTask<Void, String, String>
{
    /**
     * Static join-point description for the URL constructor call, set once when the class loads.
     */
    private static JoinPoint.StaticPart urlCallPart;
    private LogSink listener;
    private String url;

    static
    {
        initJoinPointParts();
    }

    private static void initJoinPointParts()
    {
        Factory factory = new Factory("SpeedTestTask.java", SpeedTestTask.class);
        urlCallPart = factory.makeSJP("constructor-call",
                factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 37);
    }

    @Override
    protected String doInBackground(Void[] params)
    {
        return measure(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        reportResult(result);
    }

    public SpeedTestTask(LogSink l, String url)
    {
        this.url = url;
        this.listener = l;
    }

    @Override
    protected void onPreExecute()
    {
        if( listener != null )
        {
            listener.logDebug(url);
        }
    }

    /**
     * Set by measure on the background thread and read by reportResult afterwards; any failure
     * lands here and leaves the result null.
     */
    private Throwable error;
    /**
     * 测试网速
     */
    protected String measure(Void... params)
    {
        int bytes = 0;
        String result = null;
        HttpURLConnection conn = null;
        try
        {
            // The probe file path is appended to the base URL exactly as given.
            String speedUrl = url + "/ocs_intern/res/speed.gif";
            // The URL is built through SpeedTestCall, which calls createUrl, and
            // AspectHelper.aroundUrlCreate; the result is then opened.
            conn = (HttpURLConnection) AspectHelper.getInstance().aroundUrlCreate(new SpeedTestCall(new Object[]{this,speedUrl, Factory.makeJP(urlCallPart,this,(Object)null,speedUrl)}).linkClosureAndJoinPoint(4096),speedUrl).openConnection();
            conn.setRequestMethod("GET");
            // Connect and read timeouts are both set.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);

            // Timing starts before connect, so it covers connection setup, the response code and
            // the full body.
            Date start = new Date();
            conn.connect();
            if (conn.getResponseCode() == 200)
            {
                // Every byte is copied into a 10 MiB buffer; a larger body makes put throw
                // BufferOverflowException, which is caught and stored as the error.
                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024 * 10);
                InputStream in = conn.getInputStream();
                BufferedInputStream bf = new BufferedInputStream(in, 1024 * 50);
                byte[] buf = new byte[1024 * 10];
                int tmp;
                while ((tmp = bf.read(buf)) != -1)
                {
                    buffer.put(buf, 0, tmp);
                    bytes += tmp;
                }
                bf.close();

                Date downend = new Date();
                // For example, 204800 bytes in 400 ms logs 512 byte/ms and yields the string
                // "400".
                long value = downend.getTime() - start.getTime();
                // Integer division; an elapsed time of 0 ms is counted as 1 ms for the log.
                Logger.log("network test speed : " + bytes / Math.max(value, 1) + " byte/ms");

                result = String.valueOf(value);
            }
            else
            {
                // A non-200 status is thrown and caught below, so it is reported as the error.
                throw new RuntimeException("检测更新失败，服务器连接异常，状态码:" + conn.getResponseCode());
            }
        }
        catch (Exception exection)
        {
            error = exection;
        }
        finally
        {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Builds the URL itself; SpeedTestCall calls it inside the aspect wrapper.
     */
    static final URL createUrl(SpeedTestTask task, String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }

    protected void reportResult(String result)
    {
        // An error takes precedence over the result, and with no listener nothing is reported.
        if( error != null ) { if( listener != null ) listener.logException(url,error); }
        else if( listener != null )listener.logMessage(url, result);
    }

}
