/*
 * Builds the per-source barrage URL: the base URL plus "/v1/barrages/42" for source 42.
 */
package app.core;

public class BarrageUrls {

    private static final String barragePath = "/v1/barrages/";

    public static final String getBarrageUrl(long sourceId){
        return BarrageServerConfig.getBaseUrl() + barragePath + sourceId;
    }
}
