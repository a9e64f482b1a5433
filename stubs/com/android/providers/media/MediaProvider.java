// Stand-in for the device's media store (the system's media provider, authority "media"). There
// are no device pictures here: it keeps an in-memory table of images that takes inserts through
// the ContentResolver (a row needs _data; bucket and dates follow from the file when absent), and
// at creation holds the image files of the folder that the setting werewolf.pictures names, if
// any. Thumbnail queries answer no rows. Register it with Robolectric under the authority "media".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER)");
        File[] files = new File(System.getProperty("werewolf.pictures", "")).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("(?i).+\\.(jpe?g|png)")) {
                    ContentValues values = new ContentValues();
                    values.put("_data", file.getAbsolutePath());
                    insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }
        return true;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().contains("images") && !uri.getPathSegments().contains("thumbnails");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI outside the images table, not only thumbnails, gets an empty cursor here, unlike
        // the system media provider, which also serves audio, video and file queries.
        if (!isImages(uri)) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        return mDb.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri) || values == null || values.getAsString("_data") == null) {
            return null;
        }
        File file = new File(values.getAsString("_data"));
        File folder = file.getAbsoluteFile().getParentFile();
        if (!values.containsKey("bucket_id")) {
            values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        }
        if (!values.containsKey("bucket_display_name")) {
            values.put("bucket_display_name", folder.getName());
        }
        if (!values.containsKey("datetaken")) {
            values.put("datetaken", file.lastModified());
        }
        if (!values.containsKey("date_modified")) {
            values.put("date_modified", file.lastModified() / 1000);
        }
        // The new row's URI is always built on the external images URI, even for an insert through
        // the internal one, unlike the system provider, which answers on the volume it was given.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mDb.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return isImages(uri) ? mDb.delete("images", selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return isImages(uri) ? mDb.update("images", values, selection, selectionArgs) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return isImages(uri) ? "vnd.android.cursor.dir/image" : null;
    }
}
