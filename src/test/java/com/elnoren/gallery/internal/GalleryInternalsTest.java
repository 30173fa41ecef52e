/*
 * Checks two transfer holders. TransferData hands out a registered payload under a key exactly
 * once and drops it when the owning activity is destroyed. AlbumSelection keeps its own list
 * rather than the caller's.
 */
package com.elnoren.gallery.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.gallery.album.bean.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryInternalsTest {

    @Test
    public void aPayloadIsTakenOnceAndDiesWithItsOwner() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<String> payload = Collections.singletonList("big");
        String key = TransferData.register(c.get(), payload).getKey();
        // The first take returns the payload and removes it, so the second take finds nothing.
        assertEquals(payload, TransferData.take(key));
        assertNull(TransferData.take(key));

        String other = TransferData.register(c.get(), payload).getKey();
        // Destroying the owner must remove its entry from the static registry even though nothing
        // took it.
        c.destroy();
        assertFalse(TransferData.registry.containsKey(other));
        // Registering against an owner that is already destroyed gives a key that take never
        // resolves.
        String late = TransferData.register(c.get(), payload).getKey();
        assertNull(TransferData.take(late));
    }

    @Test
    public void albumSelectionKeepsItsOwnCopy() {
        List<Album> albums = new ArrayList<>(Collections.singletonList(new Album()));
        AlbumSelection selection = AlbumSelection.fromAlbums(albums);
        // Clearing the caller's list after fromAlbums must leave the selection's single album in
        // place.
        albums.clear();
        assertEquals(1, selection.getAlbums().size());
    }
}
