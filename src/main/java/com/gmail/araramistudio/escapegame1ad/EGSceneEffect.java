/*
 * Produces a full-screen white fade as an image-less animation frame: nextAnimation only counts
 * frames, and getColorFilter turns the current count into a LightingColorFilter for the drawing
 * code. TYPE_WHITEFADEIN moves from the normal picture toward white, and TYPE_WHITEFADEOUT moves
 * from white back to the normal picture. The begin and end notifications do nothing.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

import java.io.IOException;

public class EGSceneEffect implements EGAnimation.Frame
{
	public static final int TYPE_WHITEFADEIN	= 0;
	public static final int TYPE_WHITEFADEOUT	= 1;

	private int				mAnimationMax;		//アニメーション全フレーム数
	private int				mAnimationWait;		//アニメーションイメージ変更までのフレーム数
	private int				mAnimationCurrent;	//アニメーションイメージ現在位置

	private int				mType;				//エフェクトの種類

	public EGSceneEffect(EGProducer producer, EGScene scene, int type, int framecount, int framewait)
	{
		mType				= type;

		mAnimationMax		= framecount;
		// Starts at -1 so the first nextAnimation call gives frame 0.
		mAnimationCurrent	= -1;
		mAnimationWait		= framewait;
	}
	//------------------------------------------------------------------------
	//アニメーション（アクション）開始通知
	//------------------------------------------------------------------------
	public void beginAnimation(EGProducer producer, EGEffect effect, EGItemBox itemBox, EGItemWindow itemWindow) throws IOException
	{
	}
	//------------------------------------------------------------------------
	//次のフレームへ移動
	//------------------------------------------------------------------------
	public boolean nextAnimation()
	{
		mAnimationCurrent++;
		// With a framecount of 20, calls return true for frames 0 to 19 and false on the
		// twenty-first.
		return mAnimationMax > mAnimationCurrent;
	}
	//------------------------------------------------------------------------
	//アニメーション（アクション）終了通知
	//------------------------------------------------------------------------
	public void endAnimation(EGProducer producer, EGEffect effect, EGItemBox itemBox, EGItemWindow itemWindow) throws IOException
	{
	}
	//------------------------------------------------------------------------
	//カラーフィルターの取得
	//------------------------------------------------------------------------
	public ColorFilter getColorFilter()
	{
		// Any type other than the two fades returns null.
		ColorFilter filt	= null;

		switch(mType)
		{
		case TYPE_WHITEFADEIN:
			{
				// c2 scales each color and c1 adds white; with 20 frames, frame 10 gives c1 = 127
				// and c2 = 128, so about half of the picture and half of white. Frame 0 leaves the
				// picture as it is, and frame 19 gives c1 = 242, near white.
				int c1		= (int)((float)mAnimationCurrent / (float)mAnimationMax * (float)255);
				int c2		= 0xff - c1;
				int c_mul	= 0xff000000 | (c2 << 16) | (c2 << 8) | c2;
				int c_add	= 0xff000000 | (c1 << 16) | (c1 << 8) | c1;
				filt		= new LightingColorFilter(c_mul, c_add);
			}
			break;

		case TYPE_WHITEFADEOUT:
			{
				int c1		= (int)((float)mAnimationCurrent / (float)mAnimationMax * (float)255);
				int c2		= 0xff - c1;
				// The roles of c1 and c2 are swapped: frame 0 gives a multiplier of 0 and full
				// white added, and later frames approach the normal picture.
				int c_mul	= 0xff000000 | (c1 << 16) | (c1 << 8) | c1;
				int c_add	= 0xff000000 | (c2 << 16) | (c2 << 8) | c2;
				filt		= new LightingColorFilter(c_mul, c_add);
			}
			break;
		}

		return filt;
	}
	//------------------------------------------------------------------------
	//ウェイト数を取得
	//------------------------------------------------------------------------
	public int getWait()
	{
		return mAnimationWait;
	}
}
