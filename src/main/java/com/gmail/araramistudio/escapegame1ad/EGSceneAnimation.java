/*
 * Turns one scripted action into an animation frame that shows a numbered image sequence and then
 * commits the action's results. The constructor loads the images and builds the gimmick state and
 * scene the action leads to, on copies, so the live objects stay unchanged while the images play.
 * beginAnimation plays the sound, nextAnimation steps through the images, and endAnimation applies
 * item removals and additions and copies the prepared scene and gimmick into the objects passed to
 * the constructor. Since endAnimation clears mSceneNext, each instance serves one pass.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class EGSceneAnimation implements EGAnimation.Frame
{
	public EGScene				mScene;				//シーン情報
	public EGScene				mSceneNext;			//シーン情報（次回）
	public EGGimmick			mGimmick;			//ギミック情報
	public EGGimmick			mGimmickNext;		//ギミック情報（次回）

	public String[]				mNewItems;			//新規アイテムIDリスト
	public String[]				mDelItems;			//削除アイテムIDリスト

	public BitmapDrawable[]		mAnimationImages;	//アニメーションイメージリスト
	public int					mAnimationCurrent;	//アニメーションイメージ現在位置
	/**
	 * Frames to hold each image, copied unchanged from the action and returned by getWait.
	 */
	public int					mAnimationWait;		//アニメーションイメージ変更までのフレーム数

	public String				mEffectID;			//効果音ID

	public EGSceneAnimation(EGProducer producer, EGScene scene, EGGimmick gimmick, EGAction action) throws IOException
	{
		mScene				= scene;			//設定
		mSceneNext			= null;				//設定
		mGimmick			= gimmick;			//設定
		mGimmickNext		= null;				//設定

		mNewItems			= action.getNewItems();	//設定
		mDelItems			= action.getDelItems();	//設定
		mAnimationImages	= null;				//取りあえず無し
		// Starts at -1 so the first nextAnimation call moves to index 0.
		mAnimationCurrent	= -1;				//取りあえず無し
		mAnimationWait		= action.mImageWait;//そのまま保持
		mEffectID			= action.mEffectID;	//効果音

		//アニメーション画像を読み込み
		if(Math.abs(action.mImageCount) > 0)
		{
			mAnimationCurrent	= -1;
			// The sign of the image count only picks the direction; the array size is its absolute
			// value.
			mAnimationImages	= new BitmapDrawable[Math.abs(action.mImageCount)];
			for(int i = 0; i < mAnimationImages.length; i++)
			{
				// Files are numbered from 1: a count of 3 loads 1, 2, 3 into slots 0 to 2, while
				// -3 loads 3, 2, 1 so the sequence plays in reverse.
				int inx		= i + 1;
				if(action.mImageCount < 0)
				{
					inx		= mAnimationImages.length - i;
				}
				// A failed load is swallowed and leaves that slot null, so the remaining images
				// still load.
				try
				{
					// Each % in the image name is replaced by the file number, and the file is
					// read from the scene/action asset folder.
					String nm	= action.mImageName.replace("%", Integer.toString(inx));

					InputStream in	= producer.mContext.getAssets().open("scene/action/" + nm);
					Bitmap img		= BitmapFactory.decodeStream(in);
					mAnimationImages[i]	= new BitmapDrawable(producer.mContext.getResources(), img);
					// Bounds match the bitmap's own size, so drawing code that scales it must set
					// its own bounds.
					mAnimationImages[i].setBounds(0, 0, img.getWidth(), img.getHeight());
					in.close();
				}
				catch(Exception e){}
			}
		}

		//変更後のギミックと移動後のシーン情報
		mGimmickNext	= mGimmick.clone();
		// The flags are applied to a clone, so the live gimmick stays as it was until
		// endAnimation.
		mGimmickNext.setFlag(action.mGimmickFlag);
		// The next scene is built against the updated clone, so it reflects the flags this action
		// sets.
		mSceneNext		= new EGScene(producer, mGimmickNext, action.mNextID);
	}
	//------------------------------------------------------------------------
	//アニメーション（アクション）開始通知
	//------------------------------------------------------------------------
	public void beginAnimation(EGProducer producer, EGEffect effect, EGItemBox itemBox, EGItemWindow itemWindow) throws IOException
	{
		Log.i("XXXXX beginAnimation", "effectID="+mEffectID);
		if(mEffectID != null)
		{
			effect.play(mEffectID);
		}
	}
	//------------------------------------------------------------------------
	//次のフレームへ移動
	//------------------------------------------------------------------------
	public boolean nextAnimation()
	{
		boolean ret = false;

		// With an image count of 0 there is no array and this returns false on the first call, so
		// the action shows no frames.
		if(mAnimationImages != null)
		{
			mAnimationCurrent++;
			// With 3 images, calls return true for indices 0, 1 and 2, and false on the fourth.
			ret		= mAnimationImages.length > mAnimationCurrent;
		}

		return ret;
	}
	//------------------------------------------------------------------------
	//アニメーション（アクション）終了通知
	//------------------------------------------------------------------------
	public void endAnimation(EGProducer producer, EGEffect effect, EGItemBox itemBox, EGItemWindow itemWindow) throws IOException
	{
		//++++++++++++++++++++++++++++++++++++++++
		//  アイテムの変更を行う
		//++++++++++++++++++++++++++++++++++++++++
		if(mDelItems != null)
		{
			// The selection is cleared before removal so it cannot point at a removed item.
			itemBox.selectItem(null);			//選択をリセット
			for(int i = 0; i < mDelItems.length; i++)
			{
				itemBox.removeItem(mDelItems[i]);
			}
		}
		// Additions run after deletions, so an ID listed in both ends up in the box.
		if(mNewItems != null)
		{
			itemBox.selectItem(null);			//選択をリセット
			for(int i = 0; i < mNewItems.length; i++)
			{
				itemBox.addItem(producer, mNewItems[i]);
			}
		}

		//++++++++++++++++++++++++++++++++++++++++
		//  シーンとギミック情報を次回の状態に変更
		//  Saveが指定されていればセーブする。
		//++++++++++++++++++++++++++++++++++++++++
		mScene.replace(mSceneNext);
		// replace copies the prepared state into the live objects, so holders of those references
		// see the new scene and flags.
		mGimmick.replace(mGimmickNext);
		mSceneNext			= null;
		mAnimationImages	= null;
		mAnimationCurrent	= -1;

		// STYLE_AUTOSAVE saves to slot 0 after the swap, so the saved scene ID is the new scene's.
		if((mScene.getStyle() & EGScene.STYLE_AUTOSAVE) != 0)
		{
			producer.save(0, mScene.getSceneID(), itemBox.getItems(), mGimmick.getFlag());
        }
	}
	//------------------------------------------------------------------------
	//ウェイト数を取得
	//------------------------------------------------------------------------
	public int getWait()
	{
		return mAnimationWait;
	}
}
