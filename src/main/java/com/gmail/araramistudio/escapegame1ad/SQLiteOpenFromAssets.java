package com.gmail.araramistudio.escapegame1ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships in the assets. On first open the asset of the same name is copied
 * to the app's database path, and that copy is opened from then on.
 */
public class SQLiteOpenFromAssets extends SQLiteOpenHelper {

    private Context mContext;
    private String mName;

    public SQLiteOpenFromAssets(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        File path = mContext.getDatabasePath(mName);
        if(!path.exists()) {
            try {
                copyFromAssets(path);
            } catch(IOException ex) {
                path.delete();
                throw new RuntimeException("cannot copy " + mName + " from the assets", ex);
            }
        }
        return super.getReadableDatabase();
    }

    private void copyFromAssets(File path) throws IOException {
        path.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(mName);
        OutputStream out = new FileOutputStream(path);
        byte[] buf = new byte[8192];
        for(int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the copied asset.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
