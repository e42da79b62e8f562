/*
 * One static instance, created by initManager, keeps a map from asset file name to an open
 * read-only database. getDatabase reuses an open entry; otherwise it copies the asset to disk when
 * no copy exists yet, then opens the file. closeDatabase closes a database and drops its entry.
 * getManager returns null until initManager has run.
 */
package com.day.likecrm.opensea.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases the app ships in its assets (the area data "daycrm.db"): the first time a
 * file is asked for it is copied from the assets into the app's databases folder, then opened
 * from there and kept open until closeDatabase. One manager for the app: initManager, then
 * getManager.
 */
public class AssetsDatabaseManager {
    /**
     * Null until initManager runs; later initManager calls keep the first instance.
     */
    private static AssetsDatabaseManager mInstance;
    private final Context context;
    /**
     * Keyed by asset file name; an entry stays until closeDatabase removes it.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static void initManager(Context context) {
        if (mInstance == null) {
            // The application context is kept rather than the caller's, so the singleton is not
            // tied to the activity that first called it.
            mInstance = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /** The open database of that asset file, copied out of the assets first if needed; null when it can't be had. */
    public SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        // A database that has been closed elsewhere is not reused: it is opened again and its map
        // entry is replaced.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbfile);
        // The copy happens only when no file is on disk; an existing file is always opened as it
        // is, even if the asset differs.
        if (!file.exists() && !copyAssetsToFilesystem(dbfile, file)) {
            return null;
        }
        // Opened read-only, so callers can only query it.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(dbfile, db);
        return db;
    }

    private boolean copyAssetsToFilesystem(String assetsSrc, File des) {
        // The databases folder may not exist yet, and FileOutputStream can't create it.
        des.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetsSrc);
            out = new FileOutputStream(des);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is deleted, so the next getDatabase copies again instead of opening a
            // truncated file.
            des.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public boolean closeDatabase(String dbfile) {
        // The entry is removed first, so a later getDatabase opens a new handle; returns false
        // when this manager had no database under that name.
        SQLiteDatabase db = databases.remove(dbfile);
        if (db != null) {
            db.close();
            return true;
        }
        return false;
    }
}
