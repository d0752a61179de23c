/*
 * Keeps the items the player holds: a list sorted by id, an optional selected item, and an open or
 * closed state. It draws the item panel in a 960 by 540 design space, and turns taps into an
 * EGAnimationSet with an EGItemAnimation frame. Items are loaded by id from the database's item
 * table. The screen matrix is built on the first draw, and getAction returns null until then. The
 * class is its own Comparator, ordering items by id.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EGItemBox implements Comparator<EGItem>
{
  //----------------------------------------------------------------------
  // ボックスの状態定数
  //----------------------------------------------------------------------
  public static final int TYPE_OPEN = 0;
  public static final int TYPE_CLOSE = 1;

  //----------------------------------------------------------------------
  // 内部定数
  //----------------------------------------------------------------------
  private static final float BASE_W = 960.0f;
  private static final float BASE_H = 540.0f;
  /**
   * Size of one item cell in design units. The open panel lays cells out as a column of seven,
   * then a second column.
   */
  private static final float BOX_W = 70.0f;
  private static final float BOX_H = 70.0f;

  //----------------------------------------------------------------------
  // ボックスの状態
  //----------------------------------------------------------------------
  private int mType;
  
  //----------------------------------------------------------------------
  // 定義
  //----------------------------------------------------------------------
  private Matrix mMatrix;
  /**
   * The closed-state tab covers design coordinates 0,10 to 60,190.
   */
  private EGArea mTagArea; // タグエリア

  /**
   * Re-sorted by id after every addItem call, so drawing and hit-testing see the same order.
   */
  private ArrayList<EGItem> mItems;
  /**
   * Either null or an element of mItems. removeItem clears it when that element goes.
   */
  private EGItem mSelItem;

  /**
   * Its open state decides which taps getAction accepts.
   */
  private EGItemWindow mItemWindow;

  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGItemBox(EGProducer producer,EGItemWindow itemwindow)
    throws IOException
  {
    mItemWindow = itemwindow;

    mType = TYPE_CLOSE;

    mTagArea  = new EGArea(producer,EGArea.TYPE_MOVE,0,10,60,190,"itemtag.png",null);

    mItems = new ArrayList<EGItem>();

    mSelItem = null;
    mMatrix = null;
  }

  //----------------------------------------------------------------------
  // アイテムの追加
  //----------------------------------------------------------------------
  public EGItem addItem(EGProducer producer,String ItemID)
    throws IOException
  {
    EGItem item;
    Cursor cursor;
    boolean cursorF;
    String sql;
    String ImgName;
    String IconName;
    
    item = null;
    // テーブルの検索
    sql = "SELECT image_name,icon_name FROM item WHERE (item_id=?);";
    cursor = producer.mDatabase.rawQuery(sql,new String[]{String.valueOf(ItemID)});
    cursorF = cursor.moveToFirst();
    // With no matching row, nothing is added and null is returned. There is no duplicate check, so
    // adding the same id twice gives two entries.
    if (cursorF)
    {
      ImgName  = cursor.getString(0);
      IconName = cursor.getString(1);

      item = new EGItem(producer,ItemID,ImgName,IconName);
      mItems.add(item);
    }
    cursor.close();

    // The sort runs even when nothing was added. Order follows String.compareTo.
    Collections.sort(mItems,this);
    
    return item;
  }
  
  //----------------------------------------------------------------------
  // アイテムの削除
  //----------------------------------------------------------------------
  public void removeItem(String ItemID)
  {
    EGItem item;
    int i;
    
    if (null != ItemID)
    {
      // The id "#ALL#" empties the list and the selection. Any other id removes only its first
      // match.
      if (0 != ItemID.compareTo("#ALL#"))
      {
        for (i=0;i<mItems.size();i++)
        {
          item = mItems.get(i);
          if (0 == item.mItemID.compareTo(ItemID))
          {
            if (mSelItem == item)
            {
              mSelItem = null;
            }
            mItems.remove(i);
            break;
          }
        }
      }
      else
      {
        mSelItem = null;
        mItems.clear();
      }
    }
  }
  
  /**
   * Linear search that returns the first entry with an equal id. A null or unknown id gives null.
   */
  public EGItem getItem(String ItemID)
  {
    EGItem item;
    int i;
    
    item = null;
    if (null != ItemID)
    {
      for (i=0;i<mItems.size();i++)
      {
        item = mItems.get(i);
        if (0 == item.mItemID.compareTo(ItemID))
        {
          return item;
        }
      }
    }
    
    return null;
  }

  //----------------------------------------------------------------------
  // アイテムの選択
  //----------------------------------------------------------------------
  public void selectItem(String ItemID)
  {
    // An unknown or null id clears the selection.
    mSelItem = getItem(ItemID);
  }

  //----------------------------------------------------------------------
  // ボックス状態の制御
  //----------------------------------------------------------------------
  public void setType(int Type)
  {
    mType = Type;
  }

  public boolean isOpen()
  {
    return TYPE_OPEN == mType;
  }

  //----------------------------------------------------------------------
  // 選択アイテムの取得
  //----------------------------------------------------------------------
  public String getSelItemID()
  {
    if (null == mSelItem)
    {
      return null;
    }
    return mSelItem.mItemID;
  }

  //----------------------------------------------------------------------
  // リスト状態の取得
  //----------------------------------------------------------------------
  public String getItems()
  {
    // Comma-joined ids in sorted order, e.g. "a,b". An empty list gives "".
    StringBuffer sb = new StringBuffer();
    EGItem item;

    for (int i=0;i<mItems.size();i++)
    {
      item = mItems.get(i);
      if (0!=i)
      {
        sb.append(',');
      }
      sb.append(item.mItemID);
    }

    return sb.toString();
  }

  //----------------------------------------------------------------------
  // ボックスの描画
  //----------------------------------------------------------------------
  public void draw(Canvas canvas,int Width,int Height)
  {
    //----------------------------------------------------------------------
    // 座標変換行列の設定
    //----------------------------------------------------------------------
    if (null == mMatrix)
    {
      float fsclx;
      float fscly;
      float fofsx;
      float fofsy;
      
      // Same uniform, centred fit as the hint button. It is computed once from the first Width and
      // Height.
      fsclx = (float)Width / BASE_W;
      fscly = (float)Height / BASE_H;
      if (fsclx > fscly)
      {
        fsclx = fscly;
      }
      if (fscly > fsclx)
      {
        fscly = fsclx;
      }
      fofsx = (Width  - BASE_W*fsclx) / 2.0f;
      fofsy = (Height - BASE_H*fscly) / 2.0f;

      mMatrix = new Matrix();
      mMatrix.postScale(fsclx,fscly);
      mMatrix.postTranslate(fofsx,fofsy);
    }
    
    //----------------------------------------------------------------------
    // アイテムボックス
    //----------------------------------------------------------------------
    if (null != mTagArea)
    {
      float fofsx;
      float fofsy;
      Matrix mtx;

      fofsx = 0.0f;
      fofsy = 0.0f;
      
      // 開いているとき
      if (TYPE_OPEN==mType)
      {
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        // Translucent black (alpha 0x60) panel, 160 design units wide (10 + 2·70) and running from
        // y 5 to 535.
        paint.setColor(0x60000000);

        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawRect(0.0f,5.0f,10.0f+2*BOX_W,BASE_H-5.0f,paint);

        canvas.restore();

        fofsx = 10;
        fofsy = 10;
        EGItem item;
        // Icons start at 10,10 and step down 70 each. The move to the top of a second column
        // happens once, after index 6.
        for (int i=0;i<mItems.size();i++)
        {
          item = mItems.get(i);
          
          mtx = new Matrix();
          mtx.postTranslate(fofsx,fofsy);
          mtx.postConcat(mMatrix);
          
          canvas.save();
          canvas.concat(mtx);
          item.mIcon.draw(canvas);
          canvas.restore();
          
          fofsy += BOX_H;
          if (6==i)
          {
            fofsx += BOX_W;
            fofsy = 10;
          }
        }
        // With the box open, the tab and the selected icon are shifted 150 units right to sit
        // beside the panel. Closed, they use offset 0.
        fofsx = 10+2*BOX_W;
        fofsy = 0;
      }

      // タグ画像
      if (null != mTagArea.mImage)
      {
        mtx = new Matrix();
        mtx.postTranslate(fofsx,fofsy);
        mtx.postConcat(mTagArea.mMatrix);
        mtx.postConcat(mMatrix);

        canvas.save();
        canvas.concat(mtx);
        mTagArea.mImage.draw(canvas);
        canvas.restore();
      }
      // 選択アイテムの表示
      if (null != mSelItem)
      {
        // The selected icon uses the same transform as the tab, so it is drawn on top of the tab
        // image.
        mtx = new Matrix();
        mtx.postTranslate(fofsx,fofsy);
        mtx.postConcat(mTagArea.mMatrix);
        mtx.postConcat(mMatrix);

        canvas.save();
        canvas.concat(mtx);
        mSelItem.mIcon.draw(canvas);
        canvas.restore();
      }
    }
  }

  //----------------------------------------------------------------------
  // アクションの取得
  //----------------------------------------------------------------------
  public EGAnimationSet getAction(EGProducer producer,EGGimmick Gimmick,float X,float Y)
    throws IOException
  {
    float fofsx;
    float fofsy;
    float fsizx;
    float fsizy;
    float[] pnts;
    EGItem item;
    EGAction action;
    EGAnimationSet Aniset;

    Aniset = null;
    if (null == mMatrix)
    {
      return Aniset;
    }

    // アイテムリスト
    if (TYPE_OPEN==mType)
    {
      pnts = new float[4];
      fofsx = 10.0f;
      fofsy = 10.0f;
      fsizx = BOX_W;
      fsizy = BOX_H;
      pnts[0] = fofsx;
      pnts[1] = fofsy;
      pnts[2] = pnts[0] + fsizx;
      pnts[3] = pnts[1] + fsizy;
      // Maps the first cell's corners to screen space. XDif and YDif then give one cell's
      // on-screen width and height for stepping.
      mMatrix.mapPoints(pnts);
      float XTop = pnts[0];
      float YTop = pnts[1];
      float XDif = pnts[2] - pnts[0];
      float YDif = pnts[3] - pnts[1];
      
      // タップ可能な領域
      if ((XTop<=X)&&(XTop+XDif*2>=X))
      {
        for (int i=0;i<mItems.size();i++)
        {
          item = mItems.get(i);

          // Walks the cells in the same order and layout as draw, so the index of the hit cell
          // matches the drawn icon.
          if ((pnts[0]<=X)&&(pnts[2]>=X)
            &&(pnts[1]<=Y)&&(pnts[3]>=Y))
          {
            Aniset = new EGAnimationSet(pnts[0],pnts[1],pnts[2],pnts[3]);
            action = new EGAction();
            action.mType = EGItemAnimation.TYPE_SELECT;
            action.mNextID = item.mItemID;
            // Tapping the item that is already selected, while the window is closed, opens the
            // window. Otherwise the tap selects the item.
            if ((mSelItem == item)&&(!mItemWindow.isOpen()))
            {
              // ウィンドウを開くイベント
              action.mType = EGItemAnimation.TYPE_WNDOPEN;
            }
            Aniset.addFrame(new EGItemAnimation(producer,Gimmick,action,X,Y));
            return Aniset;
          }
          // Moves the test rectangle down by one cell.
          pnts[1] = pnts[3];
          pnts[3] = pnts[1] + YDif;
          // After the seventh cell, the test rectangle moves to the top of the second column, as
          // draw does.
          if (6==i)
          {
            Log.e("EscapeGame","pnts[1]="+pnts[1]);
            pnts[0] = pnts[2];
            pnts[2] = pnts[0] + XDif;
            pnts[1] = YTop;
            pnts[3] = pnts[1] + YDif;
          }
        }
      }
      else
      {
        // 直前アイテムの選択
        if ((!mItemWindow.isOpen()) && (null != mSelItem))
        {
          // A 60 by 60 design square at 150,5, beside the open panel, opens the window for the
          // selected item.
          fofsx = 150.0f;
          fofsy = 5.0f;
          fsizx = 60.0f;
          fsizy = 60.0f;
          pnts[0] = fofsx;
          pnts[1] = fofsy;
          pnts[2] = pnts[0] + fsizx;
          pnts[3] = pnts[1] + fsizy;
          mMatrix.mapPoints(pnts);

          // タップ可能な領域
          if ((pnts[0]<=X)&&(pnts[2]>=X)
            &&(pnts[1]<=Y)&&(pnts[3]>=Y))
          {
            Aniset = new EGAnimationSet(pnts[0],pnts[1],pnts[2],pnts[3]);
            action = new EGAction();
            action.mType = EGItemAnimation.TYPE_WNDOPEN;
            action.mNextID = mSelItem.mItemID;
            Aniset.addFrame(new EGItemAnimation(producer,Gimmick,action,X,Y));
            return Aniset;
          }
        }
      }
      
      // 空欄タップでボックスを閉じる
      if (!mItemWindow.isOpen())
      {
        // Any other tap while the window is closed closes the box. The set's bounds are a 60-pixel
        // square around the tap, in screen coordinates.
        Aniset = new EGAnimationSet(X-30.0f,Y-30.0f,X+30.0f,Y+30.0f);
        action = new EGAction();
        action.mType = EGItemAnimation.TYPE_BOXCLOSE;
        Aniset.addFrame(new EGItemAnimation(producer,Gimmick,action,X,Y));
        return Aniset;
      }
    }
    // ボタン
    if ((TYPE_CLOSE==mType) && (!mItemWindow.isOpen()))
    {
      Aniset = new EGAnimationSet(mMatrix,mTagArea.mRect);
      if (Aniset.contains(X,Y))
      {
        action = new EGAction();
        action.mType = EGItemAnimation.TYPE_BOXOPEN;
        Aniset.addFrame(new EGItemAnimation(producer,Gimmick,action,X,Y));
        return Aniset;
      }
    }

    // Reached when nothing was hit, including any tap while the box is open and the window is
    // open.
    Aniset = null;
    
    return Aniset;
  }

  //----------------------------------------------------------------------
  // アイテムリストのソート
  //----------------------------------------------------------------------
  public int compare(EGItem i1,EGItem i2)
  {
    // Lexicographic id order, so "item10" sorts before "item2".
    return i1.mItemID.compareTo(i2.mItemID);
  }
}
