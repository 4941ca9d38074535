/*
 * Fixed screen labels that AnalyticsTracker uses as event categories; toString returns the label
 * instead of the constant name, so HOMEACTIVITY gives "HomeActivity".
 */
package com.garlano.galleryreplay.analytics;

public enum ScreenName {
    
    BASEACTIVITY("BaseActivity"),
    HOMEACTIVITY("HomeActivity"),
    CREATEFOLDERACTIVITY("CreateFolderActivity"),
    MANAGEPHOTOACTIVITY("ManagePhotoActivity"),
    SHOWPHOTOACTIVITYDIALOG("ShowPhotoActivityDialog"),
    PICKPHOTOSACTIVITY("PickPhotosActivity"),
    SETTINGSACTIVITY("SettingsActivity"),
    ABOUTACTVITY("AboutActivity"),
    NONE("");
    
    private String label;
    
    private ScreenName(String label) {
        this.label = label;
    }
    
    @Override
    public String toString() {
        return label;
    }

}
