/*
 * Named analytics events grouped by the screen that raises them, each carrying a readable label.
 * AnalyticsTracker converts an event with toString and sends the result as the hit label. Reports
 * therefore show the label text, not the constant name, so changing a label changes how past and
 * future hits group.
 */
package com.garlano.galleryreplay.analytics;

public enum TrackedEvent {
    
    // Header Button
    HEADER_ICON("Header Icon"),
    HEADER_INFO("Header Info Menu"),
    HEADER_ABOUT("Header About"),
    HEADER_SETTING("Header Setting"),
    
    //HomeActivity
    HOME_HEADER_ACTION("Home Header Action Menu"),
    HOME_HEADER_CREATE_FOLDER("Home Create Folder"), 
    HOME_HEADER_CAMERA("Home Camera"),
    HOME_HEADER_PICK_PHOTO("Home Pick Photo"),
    HOME_HEADER_DELETE("Home Header Delete"),
    HOME_HEADER_DELETE_CHECKED("Home Header Delete Checked"),
    HOME_FOLDER("Home Folder"),
    HOME_PHOTO("Home Photo"),
    
    //CreateFolderActivity
    CREATEFOLDER_CHECKED("Create Folder Checked"),
    
    //PickPhotosActivity
    PICKPHOTOS_AS_FOLDER_CHECKED("Pick Photo As Folder Checked"),
    PICKPHOTOS_TO_FOLDER_CHECKED("Pick Photo To Folder Checked"),
    
    //ManagePhotoActivity
    MANAGEPHOTO_HEADER_ACTION("ManagePhoto Header Action Menu"),
    MANAGEPHOTO_HEADER_CAMERA("ManagePhoto Camera"),
    MANAGEPHOTO_HEADER_SELECT_PHOTO("ManagePhoto Pick Photo"),
    MANAGEPHOTO_HEADER_DELETE("Home Header Delete"),
    MANAGEPHOTO_HEADER_DELETE_CHECKED("Home Header Delete Checked"),
    MANAGEPHOTO_PHOTO("ManagePhoto Photo"),
    
    //ShowPhotoActivity
    SHOWPHOTO_OPEN_HOME("ShowPhoto Open Home"),
    
    //SettingsActivity
    SETTINGS_ENABLE_ANIMATION("Setting Enable Animation"),
    SETTINGS_SELECT_ANIMATION("Setting Select Animation"),
    SETTINGS_SELECT_FRAME("Setting Select Frame"),
    
    //AboutActivity
    ABOUT_SHARE("About Share"),
    ABOUT_RATE("About Rate"),
    ABOUT_PAYPAL("About PayPal"),
    
    NONE("");
    
    private String label;
    
    private TrackedEvent(String label) {
        this.label = label;
    }
    
    /**
     * Returns the readable label, for example "Home Camera" for HOME_HEADER_CAMERA, which is the
     * text written into analytics hits.
     */
    @Override
    public String toString() {
        return label;
    }

}
