/*
 * Maps a folder icon index from 0 to 7 to a drawable id. getFolderIcon indexes the array directly,
 * so any other index throws ArrayIndexOutOfBoundsException.
 */
package com.garlano.galleryreplay.resources;

import com.garlano.galleryreplay.R;

public class FolderIcons {
    
    public static final int[] folderIconIds = {
        R.drawable.folder,
        R.drawable.folder_1_love,
        R.drawable.folder_2_family,
        R.drawable.folder_3_friends,
        R.drawable.folder_4_travel,
        R.drawable.folder_5_food,
        R.drawable.folder_6_sport,
        R.drawable.folder_7_pet
    };
    
    public static int getFolderIcon(int index) {
        return folderIconIds[index];
    }
}
