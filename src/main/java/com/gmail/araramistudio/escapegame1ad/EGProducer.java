/*
 * Holds the state shared across the game: context, fragment manager, the database opened from
 * assets, and preferences. create must run first; it opens the database and builds the cache of
 * shared areas, and it logs any failure instead of throwing, which leaves later fields null.
 * createArea serves areas to the scene and item window from that cache or from the area table.
 * Save slots and the vibration option live in SharedPreferences under numbered keys.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class EGProducer
{
	public Context mContext;
	public FragmentManager mFragmentManager;
	public SQLiteDatabase mDatabase;
	public SharedPreferences mPreferences;
	public HashMap<String,EGArea> mAreaCache;
	
	public void create(Context context, FragmentManager fm)
	{
		try {
			// Database file name and schema version 2 are passed to the helper.
			SQLiteOpenFromAssets helper = new SQLiteOpenFromAssets(context,"EscapeGame.db",null,2);
			mContext = context;
			mFragmentManager = fm;
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			mDatabase = helper.getReadableDatabase();
			mAreaCache = null;
			createAreaCache();
		} catch (Exception e) {
			Log.e("EscapeGame", "[EscapeGameProducer.create()] "+e.getMessage());
		}
	}

	public void release()
	{
		// The null check makes a second release call do nothing.
		if (mDatabase!=null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
	
	private void createAreaCache() throws IOException
	{
		// Areas marked cache=1 are built once as TYPE_MOVE and shared by every action that names
		// them.
		mAreaCache = new HashMap<String, EGArea>();
		Cursor cursor = mDatabase.rawQuery("SELECT area_id,xmin,ymin,xmax,ymax,image_name,touchimage_name FROM area WHERE (cache=1);", null);
		for(boolean f=cursor.moveToFirst();f;f=cursor.moveToNext()) {
			String areaID = cursor.getString(0);
			int xmin = cursor.getInt(1);
			int ymin = cursor.getInt(2);
			int xmax = cursor.getInt(3);
			int ymax = cursor.getInt(4);
			String imageName = cursor.getString(5);
			String touchImageName = cursor.getString(6);

			EGArea area = new EGArea(this,EGArea.TYPE_MOVE,xmin,ymin,xmax,ymax,imageName,touchImageName);
			mAreaCache.put(areaID, area);
		}
		cursor.close();
	}
	
	public EGArea createArea(String areaID) throws IOException
	{
		// Areas not in the cache are built anew on each call as TYPE_GIMMICK. An id with no
		// matching row returns null.
		EGArea area = mAreaCache.get(areaID);
		
		// Uncached areas are new objects on every call, so their state is never shared between
		// actions.
		if (area==null) {
			Cursor cursor = mDatabase.rawQuery(
					"SELECT area_id,xmin,ymin,xmax,ymax,image_name,touchimage_name "+ 
					"FROM area WHERE (area_id=?);", new String[]{String.valueOf(areaID)});
			boolean f=cursor.moveToFirst();
			if (f) {
				int xmin = cursor.getInt(1);
				int ymin = cursor.getInt(2);
				int xmax = cursor.getInt(3);
				int ymax = cursor.getInt(4);
				String imageName = cursor.getString(5);
				String touchImageName = cursor.getString(6);
	
				area = new EGArea(this,EGArea.TYPE_GIMMICK,xmin,ymin,xmax,ymax,imageName,touchImageName);
			}
			cursor.close();
		}

		return area;
	}
	
	public void save(int number, String sceneID, String items, String gimmick)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		// Keys have the form "save<n>-scene", "-items" and "-gimmick"; commit writes before
		// returning.
		editor.putString("save"+number+"-scene", sceneID);
		editor.putString("save"+number+"-items", items);
		editor.putString("save"+number+"-gimmick", gimmick);
		editor.commit();
	}
	
	public static class ProgressStatus {
		String mScene, mItems, mGimmick;
	}
	
	/**
	 * An empty slot gives null scene and items but an empty gimmick string.
	 */
	public ProgressStatus load(int number)
	{
		ProgressStatus progress = new ProgressStatus();
		progress.mScene = mPreferences.getString("save"+number+"-scene", null);
		progress.mItems = mPreferences.getString("save"+number+"-items", null);
		progress.mGimmick = mPreferences.getString("save"+number+"-gimmick", "");
		return progress;
	}

	public void saveOptionVibration(int value)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("options-vibration",value);
		editor.commit();
	}
	
	public int loadOptionVibration()
	{
		// Defaults to 1 when the option was never saved.
		return mPreferences.getInt("options-vibration",1);
	}
}
