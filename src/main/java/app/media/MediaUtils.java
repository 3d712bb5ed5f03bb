/*
 * Gathers static helpers for an Android MP3 converter: MP3 tag editing through mp3agic, image and
 * video thumbnail loading, output-path building, user settings kept in SharedPreferences, and text
 * formatting for sizes, durations and names. applyMetaInfo relies on loadThumbnail, which uses
 * decodeSampledBitmap and calculateInSampleSize to read images scaled down toward 500 pixels
 * before JPEG encoding. Output paths start from downloadDir plus a folder name read from the
 * preferences, and getOutputDir, getTrimmedFile, ensureDirectory and uniqueFile build on that. Two
 * static fields hold state after first use and are reused for the rest of the process: the
 * SharedPreferences instance and the app Typeface.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.elberio.model.MetaInfo;
import com.elberio.model.VideoModel;
import com.elberio.mp3converter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

public class MediaUtils {

    /**
     * Loaded from assets on the first getAppTypeface call and reused for the life of the process.
     */
    private static Typeface appTypeface = null;
    public static String versionTag = "0b6da32fa";

    //Files directory.
    public static final String downloadDir = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            : Environment.getExternalStorageDirectory()).getAbsolutePath();


    /**
     * Opens the store page for this package through the market: scheme. When no installed app
     * handles that scheme, startActivity throws ActivityNotFoundException, and the same intent is
     * retried with the web URL, which a browser can open.
     */
    public static void openAppListing(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Returns JPEG bytes for a cover image, or null for an empty path or any failure. Video paths
     * are read as files and given a MINI_KIND frame; other paths are parsed as content URIs and
     * decoded at reduced size through decodeSampledBitmap. A null bitmap from either branch makes
     * bitmapToJpegBytes throw, and the catch turns that into null.
     */
    public static byte[] loadThumbnail(Context context, String thumbUrl, boolean isVideo) {
        byte[] thumbArray = null;
        try {
            if (thumbUrl.equals("")) {
                thumbArray = null;
            } else {
                if (isVideo) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbUrl, MediaStore.Images.Thumbnails.MINI_KIND);
                    thumbArray = bitmapToJpegBytes(bitmap);
                } else {
                    Bitmap bitmap = decodeSampledBitmap(context, Uri.parse(thumbUrl), 500, 500);
                    thumbArray = bitmapToJpegBytes(bitmap);
                }
            }
        } catch (Exception err) {
            thumbArray = null;
        }
        return thumbArray;
    }

    /**
     * Writes or strips the ID3 tags of the MP3 at mp3Path, then replaces that file with the
     * result. A null metaInfo removes the ID3v1, ID3v2 and custom tags; otherwise the fields of
     * metaInfo are written into an ID3v2.3 tag. An already-parsed Mp3File may be passed to skip
     * reparsing, but it must belong to mp3Path, because the save step overwrites that path.
     */
    public static void applyMetaInfo(Context context, Mp3File inputMp3File, String mp3Path, MetaInfo metaInfo) throws IOException, InvalidDataException, NotSupportedException, UnsupportedTagException {

        Mp3File mp3file = (inputMp3File == null) ? new Mp3File(mp3Path) : inputMp3File;

        if (metaInfo == null) {
            if (mp3file.hasId3v1Tag()) {
                mp3file.removeId3v1Tag();
            }

            if (mp3file.hasId3v2Tag()) {
                mp3file.removeId3v2Tag();
            }

            if (mp3file.hasCustomTag()) {
                mp3file.removeCustomTag();
            }
        } else {

            ID3v2 id3V2Tag;

            if (mp3file.hasId3v2Tag()) {
                ID3v2 existingTag = mp3file.getId3v2Tag();
                // Only a version "3.0" tag is edited in place; any other version is copied field
                // by field into a fresh ID3v23Tag, which then replaces the old tag on the file.
                if (existingTag.getVersion().equals(ID3v23Tag.VERSION)) {
                    id3V2Tag = existingTag;
                } else {
                    //A tag of another version is copied into a new tag.
                    ID3v23Tag convertedTag = new ID3v23Tag();
                    convertedTag.setTrack(existingTag.getTrack());
                    convertedTag.setArtist(existingTag.getArtist());
                    convertedTag.setTitle(existingTag.getTitle());
                    convertedTag.setAlbum(existingTag.getAlbum());
                    convertedTag.setYear(existingTag.getYear());
                    convertedTag.setGenre(existingTag.getGenre());
                    convertedTag.setComment(existingTag.getComment());
                    convertedTag.setLyrics(existingTag.getLyrics());
                    convertedTag.setComposer(existingTag.getComposer());
                    convertedTag.setCopyright(existingTag.getCopyright());
                    convertedTag.setAudioSourceUrl(existingTag.getAudioSourceUrl());
                    convertedTag.setUrl(existingTag.getUrl());

                    if (existingTag.getAlbumImage() != null) {
                        // Picture type 3 is the ID3 front-cover type. The description comes from
                        // the new album name, not from the old tag.
                        convertedTag.setAlbumImage(existingTag.getAlbumImage(), existingTag.getAlbumImageMimeType(), (byte) 3, metaInfo.getAlbum());
                    }

                    mp3file.setId3v2Tag(convertedTag);
                    id3V2Tag = convertedTag;
                }

            } else {
                id3V2Tag = new ID3v23Tag();
                mp3file.setId3v2Tag(id3V2Tag);
            }

            String titleTagVal = metaInfo.getTitle();
            if (titleTagVal.isEmpty()) {
                // An empty title becomes the current time as a count of epoch milliseconds, so the
                // tag never carries a blank title.
                titleTagVal = "" + (new Date().getTime());
            }

            id3V2Tag.setAlbum(metaInfo.getAlbum());
            id3V2Tag.setTitle(titleTagVal);

            id3V2Tag.setArtist(metaInfo.getArtist());
            id3V2Tag.setYear(metaInfo.getYear());
            id3V2Tag.setTrack(metaInfo.getTrack());
            // mp3agic only takes a genre that it knows; an unknown one is left out.
            try {
                id3V2Tag.setGenreDescription(metaInfo.getGenre());
            } catch (IllegalArgumentException ignored) { }
            id3V2Tag.setLyrics(metaInfo.getLyrics());
            id3V2Tag.setComment(metaInfo.getComment());
            id3V2Tag.setComposer(metaInfo.getComposer());
            id3V2Tag.setCopyright(metaInfo.getCopyright());
            id3V2Tag.setAudioSourceUrl(metaInfo.getSourceUrl());
            id3V2Tag.setUrl(metaInfo.getCoverUrl());

            // A clear request wins over an image path. With neither, the current picture stays,
            // including one copied from an older tag version above.
            if (metaInfo.shouldClearImage()) {
                id3V2Tag.clearAlbumImage();
            } else {
                if (!metaInfo.getImagePath().isEmpty()) {
                    // The image is re-encoded as JPEG at full quality, so the MIME type is fixed
                    // to image/jpeg whatever the source format.
                    id3V2Tag.setAlbumImage(loadThumbnail(context, metaInfo.getImagePath(), metaInfo.isVideo()), "image/jpeg", (byte) 3, metaInfo.getAlbum());
                }
            }

        }

        File inputFile = new File(mp3Path);
        // Saving goes to a temp file because mp3agic reads audio frames from the source while it
        // writes. The temp file sits in the same folder, so the rename below stays on one file
        // system.
        File outputFile = File.createTempFile(inputFile.getName(), ".tmp", inputFile.getParentFile());
        String outFilePath = outputFile.getAbsolutePath();
        mp3file.save(outFilePath);

        // The source is deleted first so that the temp file can take over its name.
        inputFile.delete();
        outputFile.renameTo(inputFile);

    }

    /**
     * Asks the system media scanner to index the given paths so other apps see them. The callback
     * only logs each finished path and its content URI.
     */
    public static void scanMediaFiles(Context context, String[] paths, String[] mimetypes) {
        MediaScannerConnection.scanFile(context, paths, mimetypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.v("TScan", "file " + path + " was scanned successfully: " + uri);
            }
        });
    }

    // SharedPreferences

    public static void saveBitRate(Context context, int bitRate) {
        // apply() writes to disk in the background, but a getBitRate call right after still sees
        // the new value, because it reads the same cached SharedPreferences.
        getPrefs(context).edit().putInt("bitRate", bitRate).apply();
    }

    public static int getBitRate(Context context) {
        // Returns 5 when nothing has been saved yet.
        return getPrefs(context).getInt("bitRate", 5);
    }

    public static void saveConvType(Context context, int convType) {
        getPrefs(context).edit().putInt("convType", convType).apply();
    }

    public static int getConvType(Context context) {
        // Returns 0 when nothing has been saved yet.
        return getPrefs(context).getInt("convType", 0);
    }

    public static void saveIapStatus(Context context, boolean iapStatus) {
        // Stores "1-" or "0-" followed by the epoch milliseconds of the save, so a reader can
        // split on '-' to get both the flag and when it was recorded.
        getPrefs(context).edit().putString("iapStatus", ((iapStatus ? "1" : "0") + "-" + (new Date().getTime()))).apply();
    }

    public static String getIapStatus(Context context) {
        // Returns the raw stored string, or an empty string if saveIapStatus has never run;
        // callers parse it themselves.
        return getPrefs(context).getString("iapStatus", "");
    }

    /**
     * Maps a bitrate label shown to the user to a pair {mode, value}. Mode is "CBR" when the label
     * contains "CBR" and "VBR" otherwise. Value is the entry at the same index in the values
     * array, which must be parallel to the labels; an unmatched label gives a null value.
     */
    public static String[] getBitrateSetting(Activity activity, String bitrateStrVal) {
        String bitrateEntries[] = activity.getResources().getStringArray(R.array.mp3_bitrate_entries);
        String bitrateEntryVals[] = activity.getResources().getStringArray(R.array.mp3_bitrate_entry_values);

        String csVal = "CBR";
        String kbpsVal = null;

        if (bitrateStrVal.contains("CBR")) {
            csVal = "CBR";
        } else {
            csVal = "VBR";
        }

        for (int i = 0; i < bitrateEntries.length; i++) {
            if (bitrateEntries[i].equals(bitrateStrVal)) {
                kbpsVal = bitrateEntryVals[i];
                break;
            }
        }

        return new String[]{csVal, kbpsVal};
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // XOR-decodes Base64 input with the key; the key's last byte is not used.
    public static String xorDecode(String encoded, String key) {
        // Each data byte is XORed with key byte i modulo keyLength, so the key repeats over the
        // data. The result bytes are then read with the platform default charset.
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        int length = data.length;
        byte[] keyBytes = key.getBytes();
        int keyLength = keyBytes.length - 1;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyLength]);
        }
        return new String(result);
    }

    //Utils

    private static String padTwoDigits(long rawNumber) {
        // Adds one leading zero to single-character numbers: 5 gives "05", while 12 stays "12".
        return ("" + rawNumber).length() < 2 ? "0" + rawNumber : "" + rawNumber;
    }

    public static String sanitizeFileName(String str) {
        // Replaces each of \ / : ? * " < > | with an underscore, so "a/b:c" becomes "a_b_c"; all
        // other characters pass through unchanged.
        return str.replaceAll("[\\\\/:?*\"<>|]", "_");
    }

    public static String getEncodedData() {
        return "fSt/JihZcyhyBV0VCVhbIQkVBiYgYncgcSN5JyBiCid9K38mIlR5JXEzcyUbHGBWYQFSA1YAQzxDVVkKJ0FBFkkyQQg4R3QISFtTCAljBhN7NnlTDGZzX0lXXiYIXwMzZhtUDBVBeApeAQU3AFlhUFIQZQ0pa3AcCBtzKyJGYRZCV1MTBQJDEQQDflwIeXMrU1FvUVhnSip4ElFVI3ZQI3YkcxEnBwokXzUdDjsBUT5UFnBTF1ZBM3IHBjQVX14PXTIAIxJLVTF9OGM1MFBwUR9NRVYxAFYPYjQFFQt8ejNaOkRTJVpcNnZSZQ04AkEgAQBfPjJySCVAK3lTOV0dH0QGfggTeXQIZgZ0Cw9VcSUHE3c+FgBUClUMZUsOBgsXdAR6KzlJWjVRCn0wN0RXBUhbRB4RZWQOZQFHXQVVQSVaUEUSBnZdNQUERioOQloHdTBCVzBwdFUfOGYjKEMZDgEQDlwuZmcSA1BfDVcHcBNgE0E3AnBeHgYsRB03C2sUZjN/ICBicyQ=";
    }

    /**
     * Returns the text after the last dot, without the dot: "song.mp3" gives "mp3". ".hidden" and
     * "name." give "", because the dot may be neither the first nor the last character.
     */
    public static String getFileExtension(String filePath) {
        if(filePath == null) {
            return "";
        }
        String ext = "";
        try {
            int dotLoc = filePath.lastIndexOf(".");
            if (dotLoc > 0 && dotLoc < filePath.length() - 1) {
                ext = filePath.substring(dotLoc + 1);
            }
        } catch (Exception ignore) { }
        return ext;
    }

    /**
     * Converts bytes to whole KB, MB or GB, dividing by 1024 at each step and dropping the
     * fraction. For 5,000,000 bytes, val is 4882 KB; that is more than 1024, so 4882/1024 = 4.77
     * and the result is "4 MB". Exactly 1024 KB still prints as "1024 KB", because the test is
     * strict.
     */
    public static String formatFileSize(long fileSize) {
        long val = fileSize / 1024;
        String hrFileSize = "";
        if (val > 1024) {
            double interval = ((val + 0.0) / 1024);
            if (interval > 1024) {
                hrFileSize = ((interval / 1024) + "").split("\\.")[0] + " GB";
            } else {
                hrFileSize = (interval + "").split("\\.")[0] + " MB";
            }
        } else {
            hrFileSize = (val + "").split("\\.")[0] + " KB";
        }
        return hrFileSize;
    }

    /**
     * Reads "H:M:S" into seconds: "01:02:03" gives 3600 + 120 + 3 = 3723. An empty string, fewer
     * than three parts or a non-numeric part gives 0, and any parts after the third are ignored.
     */
    public static int parseTimeToSeconds(String timeStr) {
        int parsedSeconds = 0;

        try {
            timeStr = timeStr.trim();
            if (timeStr.length() == 0) {
                return parsedSeconds;
            }
            String[] splitted = timeStr.split(":");
            if (splitted.length >= 3) {
                parsedSeconds = (Integer.parseInt(splitted[0]) * 60 * 60) + (Integer.parseInt(splitted[1]) * 60) + Integer.parseInt(splitted[2]);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return parsedSeconds;
    }

    /**
     * Formats milliseconds as MM:SS, or as H:MM:SS once an hour is reached, with the hours
     * unpadded. For 3,725,000 ms: 3725 s, which is 1 hour with 125 s left, or 2 minutes and 5
     * seconds, giving "1:02:05". Anything under one second gives "00:00".
     */
    public static String formatDuration(long durationInMiliseconds) {

        if (durationInMiliseconds < 1000) {
            return "00:00";
        }

        try {
            long timeDuration = durationInMiliseconds / 1000;
            long hours = 0, minutes = 0, seconds = 0;

            hours = timeDuration / 3600;
            timeDuration = timeDuration - (hours * 3600);
            minutes = timeDuration / 60;
            timeDuration = timeDuration - (minutes * 60);
            seconds = timeDuration;

            String hmDuration = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            if (hours == 0) {
                return hmDuration;
            } else {
                return hours + ":" + hmDuration;
            }
        } catch (Exception err) {
            return "00:00";
        }
    }

    /**
     * Encodes at JPEG quality 100. A null bitmap throws here; loadThumbnail catches that and
     * returns null.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Uses the same decode path as the image branch of loadThumbnail, scaling toward 500 by 500
     * before encoding as JPEG at quality 100.
     */
    public static byte[] uriToJpegBytes(Context context, Uri imageUri) {
        Bitmap bitmap = decodeSampledBitmap(context, imageUri, 500, 500);
        // An image that can't be opened or decoded gives null, as in loadThumbnail.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns the text between the open marker and the next close marker after it, so ("a[b]c",
     * "[", "]") gives "b". If a marker is missing, the result is empty.
     */
    public static String substringBetween(String str, String open, String close) {
        int start = str.indexOf(open, 0);
        if (start > 0) {
            int end = str.indexOf(close, start + open.length());
            if (end > 0) {
                return str.substring(start + open.length(), end);
            }
        }
        return "";
    }

    /**
     * Set on the first getPrefs call; later calls ignore their Context and reuse this instance.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("mp3converter_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getTargetFolderName(Context context) {
        // Returns the folder name under downloadDir, with "MP3Converter" as the default when none
        // was saved.
        return getPrefs(context).getString("target_path_v1", "MP3Converter");
    }

    public static File getOutputDir(Context context) {
        String targetFolderName = getTargetFolderName(context);
        // Only builds the path; ensureDirectory must create the folder before files are written
        // there.
        return new File(downloadDir + File.separator + targetFolderName);
    }

    public static File getTrimmedFile(Context context, String fileName) {
        // Trimmed outputs go to a "Trimmed" subfolder of the output folder, e.g.
        // downloadDir/MP3Converter/Trimmed/fileName with the default folder name.
        return new File(getOutputDir(context) + File.separator + "Trimmed" + File.separator + fileName);
    }

    public static void ensureDirectory(File dirFile) {
        if (!dirFile.exists()) {
            // mkdirs also creates any missing parent folders.
            dirFile.mkdirs();
        }
    }

    public static String getFileName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }

    public static String stripExtension(String str) {
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        // Without a '.' after the first character the result is empty.
        return pos > 0 ? str.substring(0, pos) : "";
    }

    public static VideoModel queryVideoModel(Context appContext, Uri uri) {
        VideoModel videoModel = null;
        if (uri != null) {
            try {
                // A file: URI is rebuilt from its path with Uri.fromFile; URIs with other schemes
                // are queried as given.
                uri = "file".equals(uri.getScheme()) ? Uri.fromFile(new File(uri.getPath())) : uri;
                Cursor cursor = appContext.getContentResolver().query(uri,
                        new String[]{MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.MediaColumns.SIZE,
                                MediaStore.MediaColumns.DURATION
                        }, null, null, null
                );

                // Column indices 0 to 4 follow the projection order above, so the two lists must
                // change together. Only the first row is read. No row, a null uri or a failed
                // query leaves the result null.
                if (cursor.moveToFirst()) {
                    videoModel = new VideoModel();
                    videoModel.setId(cursor.getLong(0));
                    videoModel.setPath(cursor.getString(1));
                    videoModel.setDisplayName(cursor.getString(2));
                    videoModel.setSize(cursor.getLong(3));
                    videoModel.setDuration(cursor.getLong(4));
                }
                cursor.close();
            } catch (Exception err) {
            }
        }
        return videoModel;
    }

    /**
     * Finds the largest power-of-two sample size that keeps both halved sides above the request.
     * For 4000x3000 and 500x500 the halves are 2000x1500; the loop doubles 1 to 2 to 4 while
     * 2000/s and 1500/s both exceed 500, and it stops at 4 because 2000/4 = 500 is not above 500.
     * The image then decodes at 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes from the same URI: the first reads only the dimensions, and the second
     * decodes pixels with the sample size from calculateInSampleSize. Returns null if the URI
     * can't be opened or decoded.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        InputStream input = null;

        try {
            input = context.getContentResolver().openInputStream(uri);

            // Decode dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
            // are filled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            // The first pass consumes the stream, so it is closed here and a fresh stream is
            // opened for the second pass.
            input.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode image with inSampleSize
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inScaled = false;
            // Asks for 32-bit ARGB pixels with no density scaling, so the decoded size depends
            // only on inSampleSize.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input, new Rect(-1, -1, -1, -1), options);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Loads arimo.ttf from assets once and caches it in appTypeface.
     */
    public static Typeface getAppTypeface(Context context) {
        if (appTypeface == null) {
            appTypeface = Typeface.createFromAsset(context.getAssets(), "arimo.ttf");
        }
        return appTypeface;
    }

    /**
     * Returns a file in parentFile that does not exist yet, with the extension replaced by ext,
     * which must include its dot. For "song.mp4" and ".mp3" it tries song.mp3, then song1.mp3,
     * song2.mp3 and so on.
     */
    public static File uniqueFile(File parentFile, String fileName, String ext) {
        String baseName = stripExtension(fileName);
        File resultFile = new File(parentFile, baseName + ext);
        int i = 1;
        while (resultFile.exists()) {
            resultFile = new File(parentFile, baseName + i + ext);
            i++;
        }
        return resultFile;
    }

    /**
     * True on API level 30 and above.
     */
    public static boolean isAndroid11OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

}
