package com.quavivik.journalbi.journal.model.upload;

/**
 * The device-open record: the device's hardware, place and settings.
 */
public class BIClientData extends BIBaseUploadData {

    private String IMSI;
    private String wifiMac;
    private String manufacturer;
    private String model;
    private String language;
    private boolean mobileDevice;
    private String defaultBrowser;
    private String flashVersion;
    private boolean javaSupport;
    private String moduleName;
    private String IMEI;
    private boolean haveGPS;
    private boolean haveBlueteeth;
    private boolean haveWifi;
    private boolean haveGravity;
    private double latitude;
    private double longitude;
    private boolean jailBroken;
    private Object extJson;

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(boolean mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public String getDefaultBrowser() {
        return defaultBrowser;
    }

    public void setDefaultBrowser(String defaultBrowser) {
        this.defaultBrowser = defaultBrowser;
    }

    public String getFlashVersion() {
        return flashVersion;
    }

    public void setFlashVersion(String flashVersion) {
        this.flashVersion = flashVersion;
    }

    public boolean isJavaSupport() {
        return javaSupport;
    }

    public void setJavaSupport(boolean javaSupport) {
        this.javaSupport = javaSupport;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public boolean isHaveGPS() {
        return haveGPS;
    }

    public void setHaveGPS(boolean haveGPS) {
        this.haveGPS = haveGPS;
    }

    public boolean isHaveBlueteeth() {
        return haveBlueteeth;
    }

    public void setHaveBlueteeth(boolean haveBlueteeth) {
        this.haveBlueteeth = haveBlueteeth;
    }

    public boolean isHaveWifi() {
        return haveWifi;
    }

    public void setHaveWifi(boolean haveWifi) {
        this.haveWifi = haveWifi;
    }

    public boolean isHaveGravity() {
        return haveGravity;
    }

    public void setHaveGravity(boolean haveGravity) {
        this.haveGravity = haveGravity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isJailBroken() {
        return jailBroken;
    }

    public void setJailBroken(boolean jailBroken) {
        this.jailBroken = jailBroken;
    }

    public Object getExtJson() {
        return extJson;
    }

    public void setExtJson(Object extJson) {
        this.extJson = extJson;
    }
}
