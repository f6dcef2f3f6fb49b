package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the operator database "mobileNumberfinderdatabase" from the assets into the app's
 * database path, where OperatorLookup opens it.
 */
public class AssetDatabaseCopier {

    static final String DATABASE_NAME = "mobileNumberfinderdatabase";

    private Context context;

    public AssetDatabaseCopier(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the file is already there. Otherwise the asset is written to a temporary
     * file beside it, which is then renamed, so a reader never sees a half-written database.
     * Fails with an IOException when the asset is missing or the file cannot be written.
     */
    public void copyDatabaseIfMissing() throws IOException {
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        if (databaseFile.exists()) {
            return;
        }
        File parent = databaseFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File tempFile = File.createTempFile(DATABASE_NAME, ".tmp", parent);
        boolean copied = false;
        try {
            InputStream input = context.getAssets().open(DATABASE_NAME);
            try {
                OutputStream output = new FileOutputStream(tempFile);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            copied = tempFile.renameTo(databaseFile);
        } finally {
            if (!copied) {
                tempFile.delete();
            }
        }
        if (!copied) {
            throw new IOException("Cannot create " + databaseFile);
        }
    }
}
