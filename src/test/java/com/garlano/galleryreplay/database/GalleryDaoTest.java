/*
 * Exercises GalleryDao on folders and photos inserted through TestSupport, with one dao taken
 * after setup in each test. One test checks that the folder query and the played and unplayed
 * marks reach only the folder whose serial they are given; the other checks that the delete calls
 * remove exactly the listed rows. Results are compared as ordered lists of photo paths, so row
 * order is asserted as well.
 */
package com.garlano.galleryreplay.database;

import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.dao;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GalleryDaoTest {

    /**
     * Keeps the dao's order, so comparing with Arrays.asList checks order as well as content.
     */
    private static List<String> urls(List<PhotoInfo> photos) {
        List<String> urls = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            urls.add(photo.getPath());
        }
        return urls;
    }

    @Test
    public void playMarksTouchOnlyTheirFolderOnOneDao() {
        MediaEntry a = addEntry("A", "1", "1", "0");
        MediaEntry b = addEntry("B", "2", "1", "0");
        addPhoto(a, "a1");
        addPhoto(b, "b1");
        addPhoto(a, "a2");
        String id = String.valueOf(a.getSerial());
        GalleryDao dao = dao();

        // b1 was added between a1 and a2, yet the query gives a1, a2: it filters on the serial and
        // keeps insertion order.
        assertEquals(Arrays.asList("a1", "a2"), urls(dao.getPhotosByFolder(id)));
        dao.markFolderPhotosPlayed(id);
        assertEquals(Arrays.asList("a1", "a2"), urls(dao.getPlayedPhotos()));
        // Marking B and then unmarking A leaves only b1 played, so neither call spills into the
        // other folder.
        dao.markFolderPhotosPlayed(String.valueOf(b.getSerial()));
        dao.markFolderPhotosUnplayed(id);
        assertEquals(Arrays.asList("b1"), urls(dao.getPlayedPhotos()));
    }

    @Test
    public void deletesRemoveOnlyTheGivenFoldersAndPhotos() {
        MediaEntry a = addEntry("A", "1", "1", "1");
        MediaEntry b = addEntry("B", "2", "1", "1");
        MediaEntry c = addEntry("C", "3", "1", "1");
        addPhoto(c, "c1");
        addPhoto(c, "c2");
        PhotoInfo a1 = addPhoto(a, "a1");
        addPhoto(b, "b1");
        PhotoInfo c3 = addPhoto(c, "c3");
        GalleryDao dao = dao();

        dao.deletePhotos(new ArrayList<>(Arrays.asList(a1, c3)));
        ArrayList<MediaEntry> gone = new ArrayList<>(Arrays.asList(a, b));
        dao.deleteFolders(gone);
        // b1 goes here along with folder B; a1 and c3 went by the direct delete, which is why C
        // keeps only c1 and c2.
        dao.deletePhotosOfFolders(gone);

        ArrayList<MediaEntry> left = dao.getFolders();
        assertEquals(1, left.size());
        assertEquals("C", left.get(0).getTitle());
        assertEquals(Arrays.asList("c1", "c2"), urls(dao.getPhotosByFolder(String.valueOf(c.getSerial()))));
        assertEquals(Arrays.asList("c1", "c2"), urls(dao.getPlayedPhotos()));
    }
}
