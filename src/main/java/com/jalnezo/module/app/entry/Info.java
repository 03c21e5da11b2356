/*
 * Holds app, device and screen details as a Jackson bean. Annotated getters map their properties
 * to snake_case JSON names. The unannotated country, height and width keep Jackson's default
 * names. Jackson links each setter to its getter's property, so the same names apply when reading
 * JSON.
 */
package com.jalnezo.module.app.entry;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Info {

    /**
     * String fields stay null and numeric fields stay 0 until their setters are called.
     */
    private String appId;
    private String appName;
    private int barHeight;
    private String cmbiId;
    private String country;
    private boolean debug;
    private String deviceId;
    private String gameId;
    private int height;
    private int versionCode;
    private String versionName;
    private int width;
    private boolean wifi;

    @JsonProperty("app_id")
    public String getAppId() {
        return this.appId;
    }

    @JsonProperty("app_name")
    public String getAppName() {
        return this.appName;
    }

    @JsonProperty("bar_height")
    public int getBarHeight() {
        return this.barHeight;
    }

    @JsonProperty("cmbi_id")
    public String getCmbiId() {
        return this.cmbiId;
    }

    /**
     * Serialized under the default name "country".
     */
    public String getCountry() {
        return this.country;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return this.deviceId;
    }

    @JsonProperty("game_id")
    public String getGameId() {
        return this.gameId;
    }

    /**
     * Serialized as "height", with no rename.
     */
    public int getHeight() {
        return this.height;
    }

    @JsonProperty("version_code")
    public int getVersionCode() {
        return this.versionCode;
    }

    @JsonProperty("version_name")
    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Serialized as "width", with no rename.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * The JSON key is "is_debug", not Jackson's default "debug" for an is-getter.
     */
    @JsonProperty("is_debug")
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * The JSON key is "is_wifi".
     */
    @JsonProperty("is_wifi")
    public boolean isWifi() {
        return this.wifi;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setCmbiId(String cmbiId) {
        this.cmbiId = cmbiId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Maps null to the empty string, so after this setter runs, device_id is written as "" rather
     * than null. The other string setters store null as given.
     */
    public void setDeviceId(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        this.deviceId = deviceId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
}
