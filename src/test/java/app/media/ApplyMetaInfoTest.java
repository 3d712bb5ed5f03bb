package app.media;

import android.content.Context;
import android.net.Uri;

import com.elberio.MediaFiles;
import com.elberio.model.MetaInfo;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2PictureFrameData;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApplyMetaInfoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private File mp3(String... tagArgs) throws Exception {
        String[] args = new String[tagArgs.length + 6];
        System.arraycopy(new String[]{"-f", "lavfi", "-i", "sine=duration=1", "-c:a", "libmp3lame"}, 0, args, 0, 6);
        System.arraycopy(tagArgs, 0, args, 6, tagArgs.length);
        return MediaFiles.ffmpeg(tmp.newFile("song.mp3"), args);
    }

    private ID3v2 apply(File file, MetaInfo metaInfo) throws Exception {
        MediaUtils.applyMetaInfo(context, null, file.getPath(), metaInfo);
        assertEquals(1, tmp.getRoot().listFiles().length - (new File(tmp.getRoot(), "cover.jpg").exists() ? 1 : 0));
        return new Mp3File(file).getId3v2Tag();
    }

    @Test
    public void copiesAnotherVersionIntoA30TagWithEveryField() throws Exception {
        File file = mp3("-metadata", "composer=Old Composer", "-metadata", "title=Old");
        assertEquals("4.0", new Mp3File(file).getId3v2Tag().getVersion());
        MetaInfo metaInfo = new MetaInfo();
        metaInfo.setTitle("Title");
        metaInfo.setArtist("Artist");
        metaInfo.setAlbum("Album");
        metaInfo.setGenre("Rock");
        metaInfo.setYear("2001");
        metaInfo.setTrack("7");
        metaInfo.setLyrics("La la");
        metaInfo.setComment("Nice");
        metaInfo.setCopyright("(c) Me");
        metaInfo.setSourceUrl("http://source.example/");
        metaInfo.setCoverUrl("http://cover.example/");

        ID3v2 tag = apply(file, metaInfo);

        assertEquals("3.0", tag.getVersion());
        assertEquals("Title Artist Album Rock 2001 7 La la Nice (c) Me http://source.example/ http://cover.example/",
                String.join(" ", tag.getTitle(), tag.getArtist(), tag.getAlbum(), tag.getGenreDescription(), tag.getYear(),
                        tag.getTrack(), tag.getLyrics(), tag.getComment(), tag.getCopyright(), tag.getAudioSourceUrl(), tag.getUrl()));
        assertEquals("Old Composer", tag.getComposer());
    }

    @Test
    public void editsA30TagInPlaceAndKeepsSavingWithAnUnknownGenreOrEmptyTitle() throws Exception {
        File file = mp3("-id3v2_version", "3", "-metadata", "publisher=Label", "-metadata", "genre=Rock");
        MetaInfo metaInfo = new MetaInfo();
        metaInfo.setGenre("No Such Genre");
        metaInfo.setComposer("Composer");
        long before = System.currentTimeMillis();

        ID3v2 tag = apply(file, metaInfo);

        assertEquals("Label", tag.getPublisher());
        assertEquals("Rock", tag.getGenreDescription());
        assertEquals("Composer", tag.getComposer());
        long title = Long.parseLong(tag.getTitle());
        assertTrue(title >= before && title <= System.currentTimeMillis());
    }

    @Test
    public void nullMetaInfoStripsEveryTag() throws Exception {
        File file = mp3("-write_id3v1", "1", "-metadata", "title=Old");
        Mp3File before = new Mp3File(file);
        assertTrue(before.hasId3v1Tag() && before.hasId3v2Tag());

        MediaUtils.applyMetaInfo(context, null, file.getPath(), null);

        Mp3File after = new Mp3File(file);
        assertFalse(after.hasId3v1Tag());
        assertFalse(after.hasId3v2Tag());
        assertFalse(after.hasCustomTag());
    }

    @Test
    public void coverIsWrittenKeptAndCleared() throws Exception {
        File cover = MediaFiles.ffmpeg(new File(tmp.getRoot(), "cover.jpg"), "-f", "lavfi", "-i", "color=red:s=64x64", "-frames:v", "1");
        File file = mp3();
        MetaInfo metaInfo = new MetaInfo();
        metaInfo.setImagePath(Uri.fromFile(cover).toString());

        ID3v2 tag = apply(file, metaInfo);
        byte[] image = tag.getAlbumImage();
        assertNotNull(image);
        assertEquals("image/jpeg", tag.getAlbumImageMimeType());
        ID3v2PictureFrameData picture = new ID3v2PictureFrameData(false, tag.getFrameSets().get("APIC").getFrames().get(0).getData());
        assertEquals(3, picture.getPictureType());

        metaInfo.setImagePath("");
        assertArrayEquals(image, apply(file, metaInfo).getAlbumImage());

        metaInfo.setImagePath(Uri.fromFile(cover).toString());
        metaInfo.setClearImage(true);
        assertNull(apply(file, metaInfo).getAlbumImage());
    }
}
