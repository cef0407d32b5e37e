/*
 * Declares a callback that reports a status change for a response data object together with its
 * HTTP status, and fixed business result codes: zero for success and negative values for failures.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * Api ApiStatusMonitor
 * handler business status code
 */
public interface ApiStatusMonitor<Data extends AbsRequestData> {


    /**
     * 执行状态变化时调用
     *
     * @return boolean 是否处理了状态变化
     */
    boolean onStatusChanged(@NotNull Data data, int httpStatus);

    /**
     * ApiStatusMonitor 业务执行结果
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CONNECT_FAILED = -1;

    public static final int NO_CONNECTED_NET = -2;

    public static final int UNKOWN_ERROR = -3;


    /**
     * The same four codes are also reachable through this shared StatusCodes instance, built with
     * a null marker.
     */
    public final static StatusCodes companion = new StatusCodes(null);

    public static final class StatusCodes {


        public static final int CODE_SUCCESS = 0;

        public static final int CONNECT_FAILED = -1;

        public static final int NO_CONNECTED_NET = -2;

        public static final int UNKOWN_ERROR = -3;


        private StatusCodes() {

        }

        public StatusCodes(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
