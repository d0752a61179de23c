/*
 * Shows one item in a 600x400 window centred on the view, with the window scaled from a 960x540
 * base the same way on both axes. setItem loads the item image from assets and builds the action
 * list from the itemaction rows whose gimmick tests pass. draw paints the grey window, the centred
 * image and each action area's image, and builds the window-to-view matrix the first time it runs.
 * getAction hit-tests a touch against the actions through that matrix, so it returns null until
 * draw has run once. mImage doubles as the open flag for isOpen and getAction.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EGItemWindow
{
	/**
	 * Design size of the view; the scale is view size divided by this, taking the smaller of the
	 * two axes.
	 */
	private static final float BASE_W = 960.0f;
	private static final float BASE_H = 540.0f;
	/**
	 * Window size in base units; area rects such as the close button are given in this window
	 * space.
	 */
	private static final float WND_W = 600.0f;
	private static final float WND_H = 400.0f;
	
	/**
	 * Window-to-view transform, built on the first draw and never reset afterwards, so it keeps
	 * the view size seen on that first draw.
	 */
	private Matrix mMatrix = null;
	private BitmapDrawable mImage = null;
	
	/**
	 * Built once and reused as the first action for every item shown.
	 */
	private EGArea mCloseArea;
	private ArrayList<EGAction> mActions;

	public EGItemWindow(EGProducer producer) throws IOException
	{
		// Rect 530,5 to 590,45 in window space, a 60x40 button at the top right of the 600-wide
		// window.
		mCloseArea = new EGArea(producer,EGArea.TYPE_MOVE,530,5, 530+60, 5+40 , "itemclose.png",null);
		mActions = new ArrayList<EGAction>();
	}
	
	public void setItem(EGProducer producer, EGGimmick gimmick, EGItem item) throws IOException
	{
		// Reset first, so a null item leaves the window closed with no actions.
		mImage = null;
		mActions.clear();
		if (item!=null) {
			// Images come from the "item/" asset folder; a missing file throws here, and the
			// window then stays closed with an empty action list.
			InputStream is = producer.mContext.getAssets().open("item/"+item.mImageName);
			Bitmap img = BitmapFactory.decodeStream(is);
			mImage = new BitmapDrawable(producer.mContext.getResources(),img);
			mImage.setBounds(0, 0, img.getWidth(), img.getHeight());
			is.close();

			{
				// The close action has no mUseItem, so getAction only considers it in its second
				// pass.
				EGAction action = new EGAction();
				action.mType = EGItemAnimation.TYPE_WNDCLOSE;
				action.mArea = mCloseArea;
				mActions.add(action);
			}

			Cursor cursor = producer.mDatabase.rawQuery(
					"SELECT area_id,use_item,new_items,delete_items,gimmick_andtest,gimmick_nottest,gimmick,image_count,image_name,image_wait "+ 
					"FROM itemaction WHERE (item_id=?);", new String[]{String.valueOf(item.mItemID)});
			for(boolean f=cursor.moveToFirst();f;f=cursor.moveToNext()) {
				String areaID = cursor.getString(0);
				String useItem = cursor.getString(1);
				String newItems = cursor.getString(2);
				String delItems = cursor.getString(3);
				String gimmickTestA = cursor.getString(4);
				String gimmickTestN = cursor.getString(5);
				String gimmickFlag = cursor.getString(6);
				int imgCount = cursor.getInt(7);
				String imgName = cursor.getString(8);
				int imgWait = cursor.getInt(9);
				
				// Rows are filtered against the gimmick state as it stands now; a later flag
				// change needs another setItem.
				if (gimmick.isValid(gimmickTestA,gimmickTestN)) {
					EGAction action = new EGAction();
					action.mType = 0;
					action.mArea = producer.createArea(areaID);

					action.mUseItem = useItem;
					action.mNewItems = newItems;
					action.mDelItems = delItems;
					action.mGimmickFlag = gimmickFlag;
					action.mImageCount = imgCount;
					action.mImageName = imgName;
					action.mImageWait = imgWait;
					
					// A row that adds items, deletes items or sets a gimmick flag becomes
					// TYPE_CONVERT. A row with none of these stays type 0, is only drawn, and
					// getAction skips it.
					if (action.mNewItems!=null) {
						action.mType = EGItemAnimation.TYPE_CONVERT;
					}
					if (action.mDelItems!=null) {
						action.mType = EGItemAnimation.TYPE_CONVERT;
					}
					if (action.mGimmickFlag!=null) {
						action.mType = EGItemAnimation.TYPE_CONVERT;
						// Only rows that set a gimmick flag carry the current item id as mNextID.
						action.mNextID = item.mItemID;
					}
	
					mActions.add(action);
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * Actions are kept, but getAction returns null and isOpen is false once the image is gone.
	 */
	public void clearItem()
	{
		mImage = null;
	}
	
	public boolean isOpen() { return mImage != null; }

	public void draw(Canvas canvas, int ww, int wh, EGAnimation.Frame aniEffect)
	{
		// Example: a 1280x1080 view gives sx 1.333 and sy 2, both become 1.333; px = (1280-800)/2
		// = 240, py = (1080-533.3)/2 ≈ 273.3.
		if (mMatrix==null) {
			float sx = (float)ww/BASE_W;
			float sy = (float)wh/BASE_H;
			if (sx>sy) sx = sy; 
			if (sy>sx) sy = sx;
			float px = ((float)ww-WND_W*sx)/2.0f;
			float py = ((float)wh-WND_H*sy)/2.0f;
			mMatrix = new Matrix();
			mMatrix.postScale(sx,sy);
			mMatrix.postTranslate(px,py);
		}
		Matrix aniMatrix = null;
		BitmapDrawable image = mImage; 
		// An EGItemAnimation frame adds its own matrix after the window one and can swap in its
		// current animation image.
		if (aniEffect!=null) {
			if (aniEffect instanceof EGItemAnimation) {
				EGItemAnimation ai = (EGItemAnimation)aniEffect;
				aniMatrix = ai.getAnimationMatrix(ww,wh);

				if (ai.mAnimationImages!=null) {
					image = ai.mAnimationImages[ai.mAnimationCurrent];
				}
			}
		}

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// Translucent grey, with alpha d0 out of ff.
		paint.setColor(0xd0808080);
		Matrix m=mMatrix;
		if (aniMatrix!=null) {
			m = new Matrix();
			m.postConcat(mMatrix);
			m.postConcat(aniMatrix);
		}
		canvas.save();
		canvas.concat(m);
		canvas.drawRect(0.0f,0.0f,WND_W,WND_H,paint);
		canvas.restore();

		if (image != null) {
			Bitmap img = image.getBitmap();
			Matrix matrix = new Matrix();
			// Centres the bitmap in window space; a bitmap bigger than the window gets a negative
			// offset and spills over the edges.
			float px = (WND_W-img.getWidth())/2.0f;
			float py = (WND_H-img.getHeight())/2.0f;
			matrix.postTranslate(px,py);
			matrix.postConcat(mMatrix);
			if (aniMatrix!=null) {
				matrix.postConcat(aniMatrix);
			}
			
			canvas.save();
			canvas.concat(matrix);
			image.draw(canvas);
			canvas.restore();
		}
		
		// Each area image goes through its own area matrix, then the window matrix, then any
		// animation matrix.
		for(int ai=0; ai<mActions.size(); ai++) {
			EGAction action = mActions.get(ai);

			if (action.mArea!=null && action.mArea.mImage!=null) {
				Matrix matrix = new Matrix();
				matrix.postConcat(action.mArea.mMatrix);
				matrix.postConcat(mMatrix);
				if (aniMatrix!=null) {
					matrix.postConcat(aniMatrix);
				}
				
				canvas.save();
				canvas.concat(matrix);
				action.mArea.mImage.draw(canvas);
				canvas.restore();
			}				
		}
	}
	
	public EGAnimationSet getAction(EGProducer producer, EGGimmick gimmick,
			float x, float y, String selItemID) throws IOException
	{
		// Null while closed or before the first draw has built mMatrix.
		if (mImage == null) {
			return null;
		}
		if (mMatrix == null) {
			return null;
		}
		if (mActions == null) {
			return null;
		}
		// first pass: actions that need an item; second pass: actions without one
		for(int step=0; step<2; step++) {
			for(int ai=0; ai<mActions.size(); ai++) {
				EGAction action = mActions.get(ai);
				
				// Actions that need a selected item are tried before plain ones, so they win where
				// areas overlap.
				if (step==0 && action.mUseItem==null) continue;
				if (1==step && action.mUseItem!=null) continue;
				// Type 0 rows change nothing and are only drawn.
				if (action.mType == 0) continue;
				
				if (action.checkUseItem(selItemID)) {			
					EGAnimationSet aniset = new EGAnimationSet(mMatrix,action.mArea.mRect);
					if (aniset.contains(x,y)) {
						// The window-space point 100 units left of the window's left edge, mapped
						// to view space; with a 1920x1080 view (scale 2, offset 360,140) it
						// becomes 160,140.
						float[] viewPt = {-100.f,0.f};
						mMatrix.mapPoints(viewPt);
						aniset.addFrame(new EGItemAnimation(producer,gimmick,action,viewPt[0],viewPt[1]));
						return aniset;
					}
				}
			}
		}
		return null;
	}
}
