package app.core;

/**
 * 地址操作相关工具类
 */

public class UrlUtils3 {
    /**
     * 判断传入的地址是否为远程地址
     *
     * @param url 地址
     * @return boolean
     */
    public static boolean isRemoteUrl(String url) {
        // A null url throws on trim(), which is caught, so null gives false.
        try {
            // 判断是否为HTTP地址
            if (url.trim().toLowerCase().indexOf("http://") == 0) {
                return true;
            }
            // 判断是否为HTTPS地址
            if (url.trim().toLowerCase().indexOf("https://") == 0) {
                return true;
            }
            // 判断是否为FTP地址
            if (url.trim().toLowerCase().indexOf("ftp://") == 0) {
                return true;
            }
            // 判断是否为文件地址
            if (url.trim().toLowerCase().indexOf("file://") == 0) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
