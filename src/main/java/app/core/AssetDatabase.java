/*
 * Opens an SQLite database that ships as an app asset of the same name. The first time either open
 * method is called, the asset is copied to the app's database path. Later calls reuse that file,
 * so writes made through openReadWrite persist and the asset is not copied again. Both open
 * methods are synchronized on the instance, so one caller's copy finishes before another caller
 * checks for the file.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetDatabase {

	private String databaseName;
	
	private Context context;
	
	public AssetDatabase(Context context, String databaseName) {
		this.context = context;
		this.databaseName = databaseName;
	}

	public synchronized SQLiteDatabase openReadWrite() {
		File databasePath = context.getDatabasePath(databaseName);
		
		// Only a missing file triggers the copy; an existing file is opened as it is.
		if (databasePath != null && !databasePath.exists()) {
			try {
				copyAssetTo(databasePath);
			} catch (IOException e1) {
				throw new RuntimeException("Error creating source database", e1);
			}
		}
		
		return SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public synchronized SQLiteDatabase openReadOnly() {
		File databasePath = context.getDatabasePath(databaseName);
		if (databasePath != null && !databasePath.exists()) {
			try {
				copyAssetTo(databasePath);
			} catch (IOException e1) {
				throw new RuntimeException("Error creating source database", e1);
			}
		}
		
		return SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		
	}
	
	public String getDatabaseName() {
		return databaseName;
	}
	
	private void copyAssetTo(File file) throws IOException {
		InputStream inputStream = context.getAssets().open(databaseName);
		try {
			FileExtensionsKt.copyInputStreamToFile(file, inputStream);
		} finally {
			// The asset stream is closed whether the copy succeeds or throws.
			inputStream.close();
		}
	}
}
