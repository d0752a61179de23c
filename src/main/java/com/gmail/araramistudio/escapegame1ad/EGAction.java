/*
 * Holds one touch action: its area, the item it needs, the items it grants or removes, the next ID
 * and image settings. It also provides the checks that decide whether the action applies to a
 * selected item or to a named effect.
 */
package com.gmail.araramistudio.escapegame1ad;

public class EGAction {

    // ギミックフラグ
    public String mGimmickFlag;
    // タッチ画像用の判定領域
    public EGArea mArea;
    // エフェクトID
    public String mEffectID;
    // アクション成立に必要なアイテムID
    public String mUseItem;
    // 取得アイテムID、,で区切って複数指定が可能
    public String mNewItems;
    // 削除アイテムID、,で区切って複数指定が可能
    public String mDelItems;
    // 次のID
    public String mNextID;
    // 画像名
    public String mImageName;
    // 画像枚数
    public int mImageCount;
    // 画像の待機時間
    public int mImageWait;
    // 種類
    public int mType;

    // 選択アイテムがアクション成立に指定されているかを判定する
    public boolean checkUseItem(String selItemID) {
        // A null required item means any selection passes, including no selection.
        if(mUseItem == null) {
            return true;
        }
        if(selItemID == null) {
            return false;
        }
        // compareTo returns 0 only for equal strings, so only an exact, case-sensitive match
        // passes.
        if(mUseItem.compareTo(selItemID) != 0) {
            return false;
        }
        return true;
    }

    // 指定した名前が画像名と一致するかを判定する
    public boolean checkEffect(String effectID) {
        if(mImageName == null) {
            return false;
        }
        if(mImageName.compareTo(effectID) != 0) {
            return false;
        }
        return true;
    }

    // 取得アイテムIDをString配列で返す
    public String[] getNewItems() {
        if(mNewItems == null) {
            return null;
        }
        // For example "a,b" gives ["a","b"], and "a," gives ["a"] because split drops trailing
        // empty entries.
        return mNewItems.split(",");
    }

    // 削除アイテムIDをString配列で返す
    public String[] getDelItems() {
        if(mDelItems == null) {
            return null;
        }
        return mDelItems.split(",");
    }

}
