/*
 * An animation frame for item-box and item-window actions. The constructor copies the action's
 * fields, preloads conversion images, and prepares mGimmickNext, a clone of the given gimmick with
 * the action's flag applied. beginAnimation carries out the immediate effect for the type and may
 * copy mGimmickNext into the shared gimmick. nextAnimation advances a counter from -1 and returns
 * false once it reaches mAnimationMax. endAnimation then applies closing effects.
 * getAnimationMatrix supplies the zoom transform for window open and close.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class EGItemAnimation implements EGAnimation.Frame
{
  //----------------------------------------------------------------------
  // 階層アイテムアニメーションの種類
  //----------------------------------------------------------------------
  public static final int TYPE_BOXOPEN  = 1; // ボックスオープン
  public static final int TYPE_BOXCLOSE = 2; // ボックスクローズ
  public static final int TYPE_WNDOPEN  = 3; // ウィンドウオープン
  public static final int TYPE_WNDCLOSE = 4; // ウィンドウクローズ
  public static final int TYPE_SELECT   = 6; // アイテム選択
  public static final int TYPE_CONVERT  = 7; // アイテム変換

  //----------------------------------------------------------------------
  // アイテムアニメーションの種類
  //----------------------------------------------------------------------
  public int mType;

  //----------------------------------------------------------------------
  // アニメーション制御情報
  //----------------------------------------------------------------------
  public EGGimmick mGimmick;
  /**
   * This becomes the live state only when beginAnimation calls mGimmick.replace, which happens for
   * WNDOPEN with an id and for CONVERT when an item is found.
   */
  public EGGimmick mGimmickNext;
  public String mNextItemID;
  public String mUseItem;
  public String[] mNewItems;
  public String[] mDelItems;
  /**
   * Frame count. At 0, the first nextAnimation moves the counter from -1 to 0 and returns false
   * straight away.
   */
  public int     mAnimationMax;
  public BitmapDrawable[] mAnimationImages;
  public int mAnimationCurrent;
  public int mAnimationWait;
  public float mAnimationX;
  public float mAnimationY;

  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGItemAnimation(EGProducer producer,EGGimmick Gimmick,EGAction action,float onX,float onY)
    throws IOException
  {
    mType          = action.mType;
    // A reference to the caller's gimmick, not a copy, so replace in beginAnimation changes the
    // caller's object in place.
    mGimmick       = Gimmick;
    mGimmickNext   = null;
    mNextItemID    = action.mNextID;
    mUseItem       = action.mUseItem;
    mNewItems      = action.getNewItems();
    mDelItems      = action.getDelItems();
    mAnimationMax  = 0;
    mAnimationImages = null;
    // Starting at -1 makes the first nextAnimation yield frame 0.
    mAnimationCurrent = -1;
    mAnimationWait = action.mImageWait;
    mAnimationX    = onX;
    mAnimationY    = onY;

    //----------------------------------------------------------------------
    // アイテムウィンドウアニメーション
    //----------------------------------------------------------------------
    if (TYPE_WNDOPEN == action.mType)
    {
      // The window zoom uses a fixed wait of 60 in place of the action's mImageWait.
      mAnimationWait = 60;
    }
    if (TYPE_WNDCLOSE == action.mType)
    {
      mAnimationWait = 60;
    }
    
    //----------------------------------------------------------------------
    // アイテム変換アニメーション
    //----------------------------------------------------------------------
    if (TYPE_CONVERT == action.mType)
    {
      // The sign of mImageCount sets the file order. A count of 3 loads indexes 1, 2, 3, and -3
      // loads 3, 2, 1. Each '%' in mImageName becomes the index, so "a%.png" gives "a1.png".
      if (Math.abs(action.mImageCount)>0)
      {
        InputStream is;
        Bitmap img;
        int inx;
        String nm;
        
        mAnimationCurrent = -1;
        mAnimationImages = new BitmapDrawable[Math.abs(action.mImageCount)];
        mAnimationMax = mAnimationImages.length;
        for (int i=0;i<mAnimationImages.length;i++)
        {
          inx = i+1;
          if (action.mImageCount<0)
          {
            inx = mAnimationImages.length - i;
          }
          nm = action.mImageName;
          nm = nm.replace("%",Integer.toString(inx));
  
          is = producer.mContext.getAssets().open("item/action/"+nm);
          img = BitmapFactory.decodeStream(is);
          mAnimationImages[i] = new BitmapDrawable(producer.mContext.getResources(),img);
          mAnimationImages[i].setBounds(0,0,img.getWidth(),img.getHeight());
          is.close();
        }
      }
    }
    
    // Cloning keeps the current gimmick unchanged until beginAnimation decides to commit. mGimmick
    // must be non-null here.
    mGimmickNext = mGimmick.clone();
    mGimmickNext.setFlag(action.mGimmickFlag);
  }

  //----------------------------------------------------------------------
  // アニメーションの開始
  //----------------------------------------------------------------------
  public void beginAnimation(EGProducer producer,EGEffect effect,EGItemBox itembox,EGItemWindow itemwindow)
    throws IOException
  {
    EGItem item;

    // The "system" effect plays for every type, before the type-specific work.
    effect.play("system");

    // 個別処理
    switch (mType)
    {
      case TYPE_WNDOPEN:
        // ウィンドウを開く
        if (null!=mNextItemID)
        {
          // Three zoom frames are used. A WNDOPEN with a null id keeps a frame count of 0 and
          // changes nothing.
          mAnimationMax = 3;
          item = itembox.getItem(mNextItemID);
          itemwindow.setItem(producer,mGimmickNext,item);
          itembox.setType(EGItemBox.TYPE_OPEN);
          mGimmick.replace(mGimmickNext);
        }
        break;
      case TYPE_WNDCLOSE:
        // ウィンドウを閉じる
        mAnimationMax = 3;
        break;
      case TYPE_BOXOPEN:
        // ボックスを開く
        itembox.setType(EGItemBox.TYPE_OPEN);
        break;
      case TYPE_BOXCLOSE:
        // ボックスを閉じる
        break;
      case TYPE_SELECT:
        // アイテムの選択
        itembox.selectItem(mNextItemID);
        break;
      case TYPE_CONVERT:
        // すぐにアイテムを変換してしまう
        // 使用アイテム削除
        item = null;
        // Deletions run before additions, so an id that is both removed and added ends up present.
        if (null!=mDelItems)
        {
          for (int i=0;i<mDelItems.length;i++)
          {
            itembox.removeItem(mDelItems[i]);
          }
        }
        if (null!=mNewItems)
        {
          for (int i=0;i<mNewItems.length;i++)
          {
            item = itembox.addItem(producer,mNewItems[i]);
          }
        }
        if (null==item)
        {
          item = itembox.getItem(mNextItemID);
        }
        // The gimmick change is committed only when the window actually receives an item.
        if (null!=item)
        {
          itemwindow.setItem(producer,mGimmickNext,item);
          mGimmick.replace(mGimmickNext);
        }
        break;
      default:
        break;
    }
  }

  //----------------------------------------------------------------------
  // 次のアニメーション
  //----------------------------------------------------------------------
  public boolean nextAnimation()
  {
    boolean bCont;
    
    // 次のアニメーションへ進む
    mAnimationCurrent++;
    
    // アニメーションの継続判定
    bCont = (mAnimationMax > mAnimationCurrent);
    
    return bCont;
  }
  
  //----------------------------------------------------------------------
  // アニメーションの終了
  //----------------------------------------------------------------------
  public void endAnimation(EGProducer producer,EGEffect effect,EGItemBox itembox,EGItemWindow itemwindow)
    throws IOException
  {
    // 個別処理
    switch (mType)
    {
      case TYPE_WNDCLOSE:
        // ウィンドウを閉じる
        itemwindow.clearItem();
        // ボックスを閉じた状態へ戻す
        itembox.setType(EGItemBox.TYPE_CLOSE);
        break;
      case TYPE_BOXOPEN:
        // ボックスを開く

        break;
      case TYPE_BOXCLOSE:
        // ボックスを閉じる
        itembox.setType(EGItemBox.TYPE_CLOSE);
        break;
      case TYPE_SELECT:
        // アイテムの選択
        break;
      default:
        break;
    }
  }

  //----------------------------------------------------------------------
  // アニメーション行列の取得
  //----------------------------------------------------------------------
  public Matrix getAnimationMatrix(int Width,int Height)
  {
    float fscl;
    float fofsx1;
    float fofsy1;
    float fofsx2;
    float fofsy2;
    
    // 拡大縮小
    Matrix Mat = null;
    if ((TYPE_WNDOPEN==mType) || (TYPE_WNDCLOSE==mType))
    {
      // Scale is frame / max. With max 3 and frame 1, opening gives 0.333 and closing gives 1 -
      // 0.333 = 0.667.
      fscl = (float)mAnimationCurrent / (float)mAnimationMax;
      if (TYPE_WNDCLOSE==mType) // 縮小
      {
        fscl = 1.0f - fscl;
      }
      
      // Integer division happens before the float conversion, so a Width of 1081 gives 540.
      fofsx1 = Width/2;
      fofsy1 = Height/2;
      // A point p maps to c + (p - c)·s + (tap - c)·(1 - s). At scale 0 everything collapses onto
      // the tap point; at scale 1 the matrix is the identity. The window therefore appears to grow
      // out of, or shrink into, the tapped spot.
      fofsx2 = fofsx1 + (mAnimationX-fofsx1)*(1.0f-fscl);
      fofsy2 = fofsy1 + (mAnimationY-fofsy1)*(1.0f-fscl);
      
      Mat = new Matrix();
      Mat.postTranslate(-fofsx1,-fofsy1);
      Mat.postScale(fscl,fscl);
      Mat.postTranslate(fofsx2,fofsy2);
    }
    
    // Null is returned for every type other than window open and close.
    return Mat;
  }
  
  //----------------------------------------------------------------------
  // アニメーションの待機時間を取得
  //----------------------------------------------------------------------
  public int getWait()
  {
    return mAnimationWait;
  }
}
