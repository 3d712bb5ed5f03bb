/*
 * Checks the Parcelable and equality contracts of MetaInfo, Mp3Model and OutputModel: roundTrip
 * writes a value, rewinds and reads it back through the class's CREATOR, and each test then
 * compares the copy field by field and probes which fields equals and hashCode depend on.
 */
package com.elberio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * The dataAvail check fails when createFromParcel consumes fewer bytes than writeToParcel
     * wrote.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        return copy;
    }

    @Test
    public void metaInfoTravelsWholeThroughAParcel() {
        // Every string field gets its own value, so reading two fields in swapped order shows up
        // as a change in the joined string.
        MetaInfo info = new MetaInfo();
        info.setTitle("t");
        info.setArtist("a");
        info.setAlbum("al");
        info.setGenre("g");
        info.setYear("y");
        info.setTrack("tr");
        // keepOriginal is false while the other booleans are true, so a flag read into the wrong
        // slot changes an assertion.
        info.setKeepOriginal(false);
        info.setDuration("d");
        info.setFilePath("f");
        info.setLyrics("l");
        info.setComment("c");
        info.setComposer("co");
        info.setCopyright("cr");
        info.setCoverUrl("cu");
        info.setSourceUrl("su");
        info.setOutputPath("o");
        info.setOverwrite(true);
        info.setImagePath("i");
        info.setClearImage(true);
        info.setVideo(true);

        MetaInfo copy = roundTrip(info, MetaInfo.CREATOR);

        assertEquals("t a al g y tr d f l c co cr cu su o i", String.join(" ", copy.getTitle(), copy.getArtist(),
                copy.getAlbum(), copy.getGenre(), copy.getYear(), copy.getTrack(), copy.getDuration(),
                copy.getFilePath(), copy.getLyrics(), copy.getComment(), copy.getComposer(), copy.getCopyright(),
                copy.getCoverUrl(), copy.getSourceUrl(), copy.getOutputPath(), copy.getImagePath()));
        assertFalse(copy.isKeepOriginal());
        assertTrue(copy.isOverwrite() && copy.shouldClearImage() && copy.isVideo());
    }

    private static Mp3Model mp3(String path, long dateAdded) {
        Mp3Model model = new Mp3Model();
        model.setFileSize(10);
        model.setFilePath(path);
        model.setTitle("t");
        model.setAlbum("a");
        model.setDateAdded(dateAdded);
        return model;
    }

    @Test
    public void mp3ModelEqualityIgnoresDateAdded() {
        // dateAdded survives the parcel even though equals and hashCode leave it out, as the
        // models with dates 1 and 2 show.
        Mp3Model model = mp3("/a.mp3", 1);
        Mp3Model copy = roundTrip(model, Mp3Model.CREATOR);
        assertEquals(model, copy);
        assertEquals(1, copy.getDateAdded());

        assertEquals(model, mp3("/a.mp3", 2));
        assertEquals(model.hashCode(), mp3("/a.mp3", 2).hashCode());
        assertNotEquals(model, mp3("/b.mp3", 1));
        Mp3Model otherTitle = mp3("/a.mp3", 1);
        otherTitle.setTitle("u");
        assertNotEquals(model, otherTitle);
        // Two models with no fields set must be equal and hash alike, so equals and hashCode cope
        // with unset fields.
        assertTrue(new HashSet<>(Set.of(new Mp3Model())).contains(new Mp3Model()));
    }

    @Test
    public void outputModelIdentityIsMediaIdAndPath() {
        OutputModel model = new OutputModel(7, "name", "/out.mp3", 100, 200);
        OutputModel copy = roundTrip(model, OutputModel.CREATOR);
        assertEquals("name", copy.getOutputName());
        assertEquals(100, copy.getStartOffset());
        assertEquals(200, copy.getEndOffset());
        assertFalse(copy.isCompleted());

        // Same media id 7 and path, different name and offsets: still equal, so identity rests on
        // id and path alone.
        OutputModel sameSegment = new OutputModel(7, "other", "/out.mp3", 0, 1);
        assertEquals(model, sameSegment);
        assertEquals(model.hashCode(), sameSegment.hashCode());
        assertNotEquals(model, new OutputModel(8, "name", "/out.mp3", 100, 200));

        // The three-argument constructor binds no media, giving id -1, and its boolean comes back
        // as the completed flag.
        OutputModel unbound = roundTrip(new OutputModel("n", "/o.mp3", true), OutputModel.CREATOR);
        assertEquals(-1, unbound.getMediaId());
        assertTrue(unbound.isCompleted());
    }
}
