/*
 * Builds one scene from the database: the constructor loads its actions first, then its background
 * image and style, and throws IOException when the scene row is missing. draw fits the background
 * to the view and draws the area images chosen by drawtype, or shows an animation image or colour
 * filter from the current frame instead. getAction maps a touch through the matrix set by the
 * first draw, records the touched area for highlighting, and returns the animation set for the
 * matching action. replace moves another scene's state into this object.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One scene: the background image fitted to the view, plus the sceneaction rows whose gimmick
 * tests passed at construction and whose area exists.
 */
public class EGScene
{
	/**
	 * Draw types are masks tested against EGArea.mType. DEFAULT matches both cached TYPE_MOVE and
	 * per-call TYPE_GIMMICK areas. USEITEM matches only TYPE_GIMMICK.
	 */
	public static final int DRAWTYPE_DEFAULT	= (1<<1)|(1<<0);
	public static final int DRAWTYPE_USEITEM	= (1<<0);
	public static final int STYLE_AUTOSAVE		= (1<<1);
	public static final int STYLE_ITEM			= (1<<0);
	
	private String mSceneID;
	private int mStyle;
	private ArrayList<EGAction> mActions;
	private BitmapDrawable mImage;
	private Matrix mMatrix;
	/**
	 * Set by getAction and cleared by clearTouch or replace; drawArea shows this area's touch
	 * image while it is set.
	 */
	private EGArea mTouchArea;

	public EGScene(EGProducer producer,EGGimmick gimmick,String sceneID) throws IOException
	{
		mSceneID = sceneID;
		mStyle = 0;
		mActions = null;
		mImage = null;
		mMatrix = null;
		mTouchArea = null;
		loadSceneActions(producer,gimmick,sceneID);
		loadSceneImage(producer,sceneID);
		
		{
			// Logs the gimmick flag each time a scene is built.
			Log.i("XXXXX","gimmick="+gimmick.getFlag());
		}
	}

	private void loadSceneActions(EGProducer producer, EGGimmick gimmick, String sceneID) throws IOException
	{
		ArrayList<EGAction> alist = new ArrayList<EGAction>();

		Cursor cursor = producer.mDatabase.rawQuery(
				"SELECT next_scene_id,area_id,use_item,new_items,delete_items,gimmick_andtest,gimmick_nottest,gimmick,image_count,image_name,image_wait,effect_id "+ 
				"FROM sceneaction WHERE (scene_id=?);", new String[]{String.valueOf(sceneID)});
		for(boolean fr = cursor.moveToFirst(); fr; fr = cursor.moveToNext()) {
			String nextSceneID = cursor.getString(0);
			String areaID = cursor.getString(1);
			String useItem = cursor.getString(2);
			String newItems = cursor.getString(3);
			String delItems = cursor.getString(4);
			String gimmickTestA = cursor.getString(5);
			String gimmickTestN = cursor.getString(6);
			String gimmickFlag = cursor.getString(7);
			int imgCount = cursor.getInt(8);
			String imgName = cursor.getString(9);
			int imgWait = cursor.getInt(10);
			String effectID = cursor.getString(11);
			
			// Rows are filtered once, at construction; a changed gimmick state needs a new
			// EGScene.
			if (gimmick.isValid(gimmickTestA, gimmickTestN)) {
				
				EGAction action = new EGAction();
				action.mNextID = nextSceneID;
				action.mArea = producer.createArea(areaID);

				action.mUseItem = useItem;
				action.mNewItems = newItems;
				action.mDelItems = delItems;
				action.mGimmickFlag = gimmickFlag;
				action.mImageCount = imgCount;
				action.mImageName = imgName;
				action.mImageWait = imgWait;
				action.mEffectID = effectID;

				// Rows whose area id has no match are logged and dropped, which lets drawArea and
				// getAction use mArea without a null check.
				if (action.mArea == null) {
					Log.i("XXXXX","areaID="+areaID);
				}
				else {
					alist.add(action);
				}
			}
		}
		cursor.close();
		
		mActions = alist;
	}

	private void loadSceneImage(EGProducer producer,String sceneID) throws IOException 
	{
		Cursor cursor = producer.mDatabase.rawQuery(
				"SELECT image_name,style FROM scene WHERE (scene_id=?);",new String[]{String.valueOf(sceneID)});
		boolean fr=cursor.moveToFirst();
		if (!fr) {
			cursor.close();
			// No scene row: the constructor fails with IOException.
			throw new IOException();
		}
		
		String imageName = cursor.getString(0);
		int style = cursor.getInt(1);
		
		InputStream is = producer.mContext.getAssets().open("scene/"+imageName);
		Bitmap img = BitmapFactory.decodeStream(is);
		BitmapDrawable image = new BitmapDrawable(producer.mContext.getResources(),img);
		image.setBounds(0,0,img.getWidth(),img.getHeight());
		is.close();

		cursor.close();

		mStyle = style;
		mImage = image;
	}

	/**
	 * The action list and image are shared by reference; mMatrix is taken as is, and null means
	 * the next draw fits the new image.
	 */
	public void replace(EGScene newscene)
	{
		mSceneID = newscene.mSceneID;
		mStyle = newscene.mStyle;
		mActions = newscene.mActions;
		mImage = newscene.mImage;
		mMatrix = newscene.mMatrix;
		// The old touched area belongs to the old scene, so it is dropped.
		mTouchArea = null;
	}

	private void drawScene(Canvas canvas, int ww, int wh, ColorFilter filter)
	{
		// Example: an 800x600 image in a 1920x1080 view gives sx 2.4 and sy 1.8, both 1.8; px =
		// (1920-1440)/2 = 240, py = 0.
		if (mMatrix==null) {
			Bitmap img = mImage.getBitmap();
			float sx = (float)ww/(float)img.getWidth();
			float sy = (float)wh/(float)img.getHeight();
			if (sx>sy) sx = sy; 
			if (sy>sx) sy = sx;
			float px = ((float)ww-(float)img.getWidth()*sx)/2.0f;
			float py = ((float)wh-(float)img.getHeight()*sy)/2.0f;
			mMatrix = new Matrix();
			mMatrix.postScale(sx,sy);
			mMatrix.postTranslate(px,py);
		}
		
		canvas.save();
		canvas.concat(mMatrix);
		// The drawable keeps its filter between draws, so passing null removes a filter left from
		// an earlier effect frame.
		mImage.setColorFilter(filter);
		mImage.draw(canvas);
		canvas.restore();
	}
	
	private void drawArea(Canvas canvas, int ww, int hh, int drawtype, ColorFilter filter)
	{
		for(int ai=0; ai<mActions.size(); ai++) {
			EGAction action = mActions.get(ai);

			if ((action.mArea.mType & drawtype)!=0) {
				BitmapDrawable img = action.mArea.mImage;
				// Compared by identity; a cached area is one shared object, so every action using
				// it shows the touch image.
				if (mTouchArea == action.mArea && action.mArea.mTouchImage!=null) {
					img = action.mArea.mTouchImage;
				}
				if (img!=null) {
					Matrix matrix = new Matrix();
					matrix.postConcat(action.mArea.mMatrix);
					matrix.postConcat(mMatrix);
					canvas.save();
					canvas.concat(matrix);
					img.setColorFilter(filter);
					img.draw(canvas);
					canvas.restore();
				}
			}				
		}
	}
	public void draw(Canvas canvas, int ww, int wh, int drawtype, EGAnimation.Frame aniEffect)
	{
		boolean fr=false;
		
		if (aniEffect!=null) {
			if (aniEffect instanceof EGSceneAnimation) {
				EGSceneAnimation sa = (EGSceneAnimation)aniEffect;
				// A frame with no current image falls through to the normal draw; the fit for
				// animation images is recomputed on each draw.
				if (sa.mAnimationImages != null && sa.mAnimationImages[sa.mAnimationCurrent] != null) {
					Bitmap img = sa.mAnimationImages[sa.mAnimationCurrent].getBitmap();
					float sx = (float)ww/(float)img.getWidth();
					float sy = (float)wh/(float)img.getHeight();
					if (sx>sy) sx = sy; 
					if (sy>sx) sy = sx;
					float px = ((float)ww-(float)img.getWidth()*sx)/2.0f;
					float py = ((float)wh-(float)img.getHeight()*sy)/2.0f;
					Matrix m = new Matrix();
					m.postScale(sx,sy);
					m.postTranslate(px,py);

					canvas.save();
					canvas.concat(m);
					sa.mAnimationImages[sa.mAnimationCurrent].draw(canvas);
					canvas.restore();
					
					fr = true;
				}
			}

			if (aniEffect instanceof EGSceneEffect) {
				EGSceneEffect se = (EGSceneEffect)aniEffect;
				ColorFilter filter = se.getColorFilter();
				drawScene(canvas,ww,wh,filter);
				drawArea(canvas,ww,wh,drawtype,filter);
				fr = true;
			}
		}
		
		// Plain draw when there is no frame or it is neither an animation image nor an effect.
		if (fr==false) {
			drawScene(canvas,ww,wh,null);
			drawArea(canvas,ww,wh,drawtype,null);
		}
	}
	
	public String getSceneID()
	{
		return mSceneID;
	}
	
	public int getStyle()
	{
		return mStyle;
	}
	
	public EGAnimationSet getAction(EGProducer producer, EGGimmick gimmick, float rx, float ry, String itemID)
	throws IOException
	{
		// Null until drawScene has built mMatrix.
		if (mMatrix==null) {
			return null;
		}

		// first pass: actions that need an item; second pass: actions without one
		for(int step=0; step<2; step++) {
			for(int ai=0; ai<mActions.size(); ai++) {
				EGAction action = mActions.get(ai);

				if (step==0 && action.mUseItem==null) continue;
				if (1==step && action.mUseItem!=null) continue;
				// Actions with no next scene id cannot be touched.
				if (action.mNextID == null) continue;

				if (action.checkUseItem(itemID)) {
					EGAnimationSet aniset = new EGAnimationSet(mMatrix,action.mArea.mRect);
					if (aniset.contains(rx,ry)) {
						// "#START#" only adds a start frame; the touched area is not recorded.
						if (action.mNextID.compareTo("#START#")==0) {
							aniset.addFrame(new EGConfigAnimation(EGConfigAnimation.TYPE_START));
						}
						else {
							mTouchArea = action.mArea;
							aniset.addFrame(new EGSceneAnimation(producer,this,gimmick,action));
							
							// When the action gives items, the item window opens on the first one,
							// with the touch point passed as its view position.
							String[] items = action.getNewItems();
							if (items!=null && items.length>0) {
								EGAction iaction = new EGAction();
								iaction.mType = EGItemAnimation.TYPE_WNDOPEN;
								iaction.mNextID = items[0];
								iaction.mGimmickFlag = action.mGimmickFlag;
								iaction.mEffectID = "system";
								aniset.addFrame(new EGItemAnimation(producer,gimmick,iaction,rx,ry));
							}
						}
						return aniset;
					}
				}
			}
		}
		return null;
	}

	public void clearTouch()
	{
		mTouchArea = null;
	}
}
