/*
 * An item record: its id, the name of its full image, and an optional list icon decoded from the
 * app's "item/" assets folder.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class EGItem
{
  //----------------------------------------------------------------------
  // アイテムデータ
  //----------------------------------------------------------------------
  public String mItemID;
  public String mImageName;
  public BitmapDrawable mIcon;

  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGItem(EGProducer producer,String ItemID,String ImageName,String IconName)
    throws IOException
  {
    // The id is what EGItemBox matches, sorts and removes by, and what getItems returns.
    mItemID = ItemID;
    mImageName = ImageName;

    // 一覧アイコンの読み込み
    if (null != IconName)
    {
      InputStream is;
      Bitmap img;
      
      is = producer.mContext.getAssets().open("item/"+IconName);
      img = BitmapFactory.decodeStream(is);
      // When IconName is null, mIcon stays null.
      mIcon = new BitmapDrawable(producer.mContext.getResources(),img);
      // The bounds are set to the bitmap's own size at the origin, so the icon draws at its
      // natural size wherever the canvas is translated.
      mIcon.setBounds(0,0,img.getWidth(),img.getHeight());
      is.close();
    }
  }
}
