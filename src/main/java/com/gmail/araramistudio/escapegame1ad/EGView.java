/*
 * Custom view that owns the game session objects, draws the current scene and command bar, and
 * turns touches into animations. setProducer has to run first, because it creates the gimmick,
 * item box, item window, buttons and animation runner. Until setScene assigns mScene, drawing and
 * touches do nothing. newGame, backToTitle and load each wrap a built EGAction that deletes #ALL#
 * items and moves to a target scene, surround it with fades, and hand the frames to mAnimation. A
 * press picks a candidate action, which starts on release only if the finger is still inside its
 * area.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class EGView extends View
{
	private EGProducer			mProducer;
	private EGAnimation			mAnimation;
	private EGScene				mScene;
	private EGGimmick			mGimmick;
	private EGItemWindow		mItemWindow;
	private EGItemBox			mItemBox;
	private EGHintButton		mHintBtn;
	private EGConfigButton		mConfigBtn;

	/**
	 * Action picked on the last press and waiting for release; null when nothing is pending.
	 */
	private EGAnimationSet		mAnimationSet;

	public EGView(Context context)
	{
		super(context);
		initialize(context);
	}
	public EGView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}
	private void initialize(Context context)
	{
		setBackgroundColor(0xff000000);
	}

	//------------------------------------------------------------------------
	//プロデューサーを設定
	//------------------------------------------------------------------------
	public void setProducer(EGProducer producer, EGEffect effect)
	{
		// A failure is only logged, so the fields after the failing step stay unset.
		try
		{
			mProducer			= producer;					//データプロデューサー
			// Created once and reused: setScene and the transitions clear it in place, so scenes
			// and animations holding it share one instance.
			mGimmick			= new EGGimmick(256);		//ギミックリスト
			mItemWindow			= new EGItemWindow(mProducer);
			mItemBox			= new EGItemBox(mProducer, mItemWindow);
			mConfigBtn			= new EGConfigButton(mProducer);
			mHintBtn			= new EGHintButton(mProducer);
			mAnimation			= new EGAnimation(this, producer, effect, mItemBox, mItemWindow);
			mScene				= null;
		}
		catch(Exception e)
		{
			Log.e("EscapeGame","[EscapeGameView.setProducer()] "+e.toString());
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	//シーンの変更
	//------------------------------------------------------------------------
	public void setScene(String sceneID, String gimmickFlag, String items)
	{
		try
		{
			// The flags are cleared before the saved flag string is applied, so no flags from the
			// previous game remain.
			mGimmick.clear();
			mGimmick.setFlag(gimmickFlag);
			mScene				= new EGScene(mProducer, mGimmick, sceneID);
			mItemWindow.clearItem();

			mItemBox.setType(EGItemBox.TYPE_CLOSE);						//最初はアイテムモード
			mItemBox.selectItem(null);					//選択をリセット
			// Uses the same #ALL# ID that the built actions put in their delete lists.
			mItemBox.removeItem("#ALL#");				//アイテムをいったんクリア

			if(items != null)
			{
				// Items arrive as one comma-separated string of IDs and are added in that order.
				String[] newItems = items.split(",");
				for(int i = 0; i < newItems.length; i++)
				{
					mItemBox.addItem(mProducer, newItems[i]);
				}
			}

			invalidate();
		}
		catch(Exception e)
		{
			Log.e("EscapeGame","[EscapeGameView.setScene('"+sceneID+"')] "+e.toString());
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	//ニューゲームを開始
	//------------------------------------------------------------------------
	public void newGame()
	{
		// Each fade runs 20 frames, and each frame waits 80 as passed to EGSceneEffect.
		int cnt		= 20;
		int wait	= 80;

		try
		{
			EGAction action				= new EGAction();

			EGAnimationSet	aniset		= new EGAnimationSet(0, 0, getWidth(), getHeight());

			action.mNextID				= "s0001^^^^";
			action.mDelItems			= "#ALL#";
			action.mGimmickFlag			= "";
			action.mImageCount			= 0;
			action.mEffectID			= "system";
			// Cleared before EGSceneAnimation is built, so the clone it takes starts empty and
			// then gets the empty flag string.
			mGimmick.clear();

			// Fade to white, switch scene while white, then fade back from white; an image count
			// of 0 means the middle frame shows no images.
			aniset.addFrame(new EGSceneEffect(mProducer, mScene, EGSceneEffect.TYPE_WHITEFADEIN, cnt, wait));
			aniset.addFrame(new EGSceneAnimation(mProducer, mScene, mGimmick, action));
			aniset.addFrame(new EGSceneEffect(mProducer, mScene, EGSceneEffect.TYPE_WHITEFADEOUT, cnt, wait));
			mAnimation.start(aniset.getFrames());

			// Drops any action a press left pending, so a later release cannot start it.
			mAnimationSet	= null;
		}
		catch(Exception e)
		{
			Log.e("EscapeGame","[EscapeGameView.newGame()] ");
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	//タイトル画面に移行
	//------------------------------------------------------------------------
	public void backToTitle()
	{
		int cnt		= 20;
		int wait	= 80;

		try
		{
			EGAction action				= new EGAction();

			EGAnimationSet	aniset		= new EGAnimationSet(0, 0, getWidth(), getHeight());

			action.mNextID				= "title";
			action.mDelItems			= "#ALL#";
			action.mGimmickFlag			= "";
			action.mImageCount			= 0;
			action.mEffectID			= "system";
			mGimmick.clear();

			// Unlike newGame there is no fade-in: the scene switches at once and then fades back
			// from white.
			aniset.addFrame(new EGSceneAnimation(mProducer, mScene, mGimmick, action));
			aniset.addFrame(new EGSceneEffect(mProducer, mScene, EGSceneEffect.TYPE_WHITEFADEOUT, cnt, wait));
			mAnimation.start(aniset.getFrames());

			mAnimationSet	= null;
		}
		catch(Exception e)
		{
			Log.e("EscapeGame","[EscapeGameView.backToTitle()] ");
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	//セーブ
	//------------------------------------------------------------------------
	public boolean save(int num)
	{
		// Writes the current scene ID, items and flags to the given slot and always reports true;
		// mScene must already be set.
		mProducer.save(num, mScene.getSceneID(), mItemBox.getItems(), mGimmick.getFlag());
		return true;
	}
	//------------------------------------------------------------------------
	//ロード
	//------------------------------------------------------------------------
	public void load(EGProducer.ProgressStatus status)
	{
		int cnt		= 20;
		int wait	= 80;

		try
		{
			EGAction action				= new EGAction();

			EGAnimationSet	aniset		= new EGAnimationSet(0, 0, getWidth(), getHeight());

			// The target scene, items and flags all come from the saved status, and the delete
			// list #ALL# removes the current items before the saved ones are added.
			action.mNextID				= status.mScene;
			action.mNewItems			= status.mItems;
			action.mDelItems			= "#ALL#";
			action.mGimmickFlag			= status.mGimmick;
			action.mImageCount			= 0;
			action.mEffectID			= "system";
			mGimmick.clear();

			aniset.addFrame(new EGSceneAnimation(mProducer, mScene, mGimmick, action));
			aniset.addFrame(new EGSceneEffect(mProducer, mScene, EGSceneEffect.TYPE_WHITEFADEOUT, cnt, wait));
			mAnimation.start(aniset.getFrames());

			mAnimationSet	= null;
		}
		catch(Exception e)
		{
			Log.e("EscapeGame","[EscapeGameView.load()] ");
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	//ビュー描画
	//------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas)
	{
		// The scene is drawn with DRAWTYPE_USEITEM whenever the item window or the item box is
		// open.
		int		drawtype	= EGScene.DRAWTYPE_DEFAULT;
		if(mScene != null)
		{
			//アイテム表示中はシーンを不透過で描画
			if(mItemWindow.isOpen())
			{
				drawtype	= EGScene.DRAWTYPE_USEITEM;
			}
			if(mItemBox.isOpen())
			{
				drawtype	= EGScene.DRAWTYPE_USEITEM;
			}


			//--- シーン本体の表示 ---
			mScene.draw(canvas, getWidth(), getHeight(), drawtype, mAnimation.getCurrentFrame());

			//--- コマンドバーの表示 ---
			if((mScene.getStyle() & EGScene.STYLE_ITEM) != 0)
			{
				// With STYLE_ITEM the command bar is shown, and an open item window takes the
				// place of the config and hint buttons.
				if(!mItemWindow.isOpen())
				{
					//--- コマンドバーの表示 ---
					mItemBox.draw(canvas , getWidth(), getHeight());
					mConfigBtn.draw(canvas, getWidth(), getHeight());
					mHintBtn.draw(canvas, getWidth(), getHeight());
				}
				else
				{
					//--- アイテムウィンドウの表示 ---
					mItemBox.draw(canvas , getWidth(), getHeight());
					mItemWindow.draw(canvas, getWidth(), getHeight(), mAnimation.getCurrentFrame());
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean ret	= false;

		if(mScene != null)
		{
			//アニメーション実行中は何もしない
			if(!mAnimation.isActive())
			{
				try
				{
					int			a		= event.getAction();
					float		x		= event.getX();
					float		y		= event.getY();
					switch(a)
					{
					//----------------------------------------------------
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						{
							//アニメーション処理
							if(mAnimationSet == null)
							{
								// Hit tests run in priority order: item window, item box, then,
								// only while the window is closed, config button, hint button and
								// the scene; the first non-null action wins.
								mAnimationSet = mItemWindow.getAction(mProducer, mGimmick, x, y, mItemBox.getSelItemID());
							}

							if(mAnimationSet == null)
							{
								mAnimationSet = mItemBox.getAction(mProducer, mGimmick, x, y);
							}

							if(!mItemWindow.isOpen())
							{
								if(mAnimationSet == null)
								{
									mAnimationSet = mConfigBtn.getAction(mProducer, x, y);
								}

								if(mAnimationSet == null)
								{
									mAnimationSet = mHintBtn.getAction(mProducer, x, y);
								}

								if(mAnimationSet == null)
								{
									// A scene hit redraws at once so the touched state shows
									// before release.
									mAnimationSet = mScene.getAction(mProducer, mGimmick, x, y, mItemBox.getSelItemID());
									if(mAnimationSet != null)
									{
										invalidate();
									}
								}
							}
						}
						break;

					//----------------------------------------------------
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						{
							if(mAnimationSet != null)
							{
								// Release inside the pressed area starts the action; release
								// outside cancels it and clears the scene's touched state.
								if(mAnimationSet.contains(x, y))
								{
									mAnimation.start(mAnimationSet.getFrames());	//アニメーション開始
									mAnimationSet	= null;
								}
								else
								{
									mAnimationSet	= null;
									mScene.clearTouch();
									invalidate();		//シーンから選択を外す
								}
							}
						}
						break;

					//----------------------------------------------------
					case MotionEvent.ACTION_MOVE:
						{
							if(mAnimationSet != null)
							{
								// Moving out of the area cancels the action at once, so a later
								// release back inside does nothing.
								if(!mAnimationSet.contains(x, y))
								{
									mAnimationSet	= null;	//アニメーションをキャンセル
									mScene.clearTouch();
									invalidate();		//シーンから選択を外す
								}
							}
						}
						break;
					}
				}
				catch(Exception e)
				{
					Log.e("EscapeGame","[EscapeGameView.onTouchEvent()] "+e.toString());
					e.printStackTrace();
				}
				// Returning true while a scene exists and no animation runs keeps the rest of the
				// gesture coming to this view.
				ret = true;
			}
		}

		return ret;
	}
}
