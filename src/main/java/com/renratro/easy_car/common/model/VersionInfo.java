/*
 * Immutable value built by CommonNewVersionParser from the first element of a version reply and
 * shown by NewVersionDialog; its fields are set only in the constructor.
 */
package com.renratro.easy_car.common.model;

/**
 * A version of the app as the version server describes it.
 */
public class VersionInfo {
    /**
     * 0 when the reply has no versionCode; the string fields are null when their keys are missing.
     */
    private int versionCode;
    private String versionName;
    private String notes;
    private String downloadUrl;

    public VersionInfo(int versionCode, String versionName, String notes, String downloadUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.notes = notes;
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * What is new in this version.
     */
    public String getNotes() {
        return notes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
