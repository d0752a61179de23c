/*
 * Holds a fixed-length array of flag characters that records puzzle state, where '^' marks an
 * unset position. setFlag writes a pattern into the array, and a '*' in the pattern leaves that
 * position unchanged. isValid matches patterns against the array, using '*' as a wildcard. getFlag
 * returns the state with trailing '^' removed. clone and replace copy state between instances
 * element by element, so the two arrays never become linked.
 */
package com.gmail.araramistudio.escapegame1ad;

public class EGGimmick
{
  private static final int TYPE_AND = 0; // 論理積
  private static final int TYPE_NOT = 1; // 否定論理積
  
  //----------------------------------------------------------------------
  // ギミックのフラグ
  //----------------------------------------------------------------------
  private char[] mGimmick = null;

  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGGimmick(int Size)
  {
    // The array length is fixed here. Pattern characters beyond it are ignored by setFlag and make
    // isValid fail.
    mGimmick = new char[Size];

    // Clearing fills every slot with '^'; without it the slots would hold '\0' and getFlag would
    // not trim them.
    clear();
  }

  //----------------------------------------------------------------------
  // 検査
  //----------------------------------------------------------------------
  private boolean isValid(int Type,String Flag)
  {
    // Compares Flag position by position against the array, skipping '*'. A Flag shorter than the
    // array only checks its prefix. For example, with state "ab^", the pattern "a*^" matches, so
    // TYPE_AND gives true and TYPE_NOT gives false.
    boolean bValid = false;
    boolean bTestFlag = true;
    char inx;
    int i;
    
    // 論理積
    for (i=0;i<Flag.length();i++)
    {
      // An over-long pattern returns false for both TYPE_AND and TYPE_NOT, so the NOT result is
      // not inverted in this case.
      if (mGimmick.length <= i)
      {
        // フラグ長超過は不成立
        return bValid;
      }
      inx = Flag.charAt(i);
      if ('*' == inx) // 無視
      {
        continue;
      }
      if (mGimmick[i] != inx)
      {
        // チェックエラー発生
        bTestFlag = false;
      }
    }
    
    // 否定チェック
    if (TYPE_AND == Type)
    {
      bValid = bTestFlag;
    }
    else if (TYPE_NOT == Type)
    {
      // TYPE_NOT passes when at least one non-'*' position differs from the state.
      bValid = !bTestFlag;
    }
    
    return bValid;
  }

  /**
   * A null pattern counts as passing, so isValid(null, null) is true. Both given patterns must
   * pass for the result to be true.
   */
  public boolean isValid(String FlagAnd,String FlagNot)
  {
    boolean bValidAnd = true;
    boolean bValidNot = true;
    
    if (null != FlagAnd)
    {
      bValidAnd = isValid(TYPE_AND,FlagAnd);
    }
    
    if (null != FlagNot)
    {
      bValidNot = isValid(TYPE_NOT,FlagNot);
    }
    
    return bValidAnd && bValidNot;
  }
  
  //----------------------------------------------------------------------
  // 設定
  //----------------------------------------------------------------------
  public void setFlag(String Flag)
  {
    char inx;
    int i;
    if (null != Flag)
    {
      for (i=0;i<Flag.length();i++)
      {
        if (mGimmick.length <= i)
        {
          break;
        }
        inx = Flag.charAt(i);
        if ('*' == inx) // 無視
        {
          continue;
        }
        // Example: state "^^^" with setFlag("a*b") becomes "a^b".
        mGimmick[i] = inx;
      }
    }
  }

  //----------------------------------------------------------------------
  // フラグの取得
  //----------------------------------------------------------------------
  public String getFlag()
  {
    String Flag;
    char[] buf = new char[mGimmick.length];
    int i;
    for (i=0;i<mGimmick.length;i++)
    {
      buf[i] = mGimmick[i];
    }
    int len = mGimmick.length;
    // Trims trailing '^' only. For example, "ab^^" becomes "ab", "a^b" is unchanged, and an
    // all-'^' state gives an empty string.
    for (i=mGimmick.length-1;0<=i;i--)
    {
      if ('^' != buf[i])
      {
        break;
      }
      len--;
    }

    Flag = new String(buf,0,len);

    return Flag;
  }
  
  //----------------------------------------------------------------------
  // クリア
  //----------------------------------------------------------------------
  public void clear()
  {
    int i;
    for (i=0;i<mGimmick.length;i++)
    {
      mGimmick[i] = '^';
    }
  }
  
  //----------------------------------------------------------------------
  // 複製生成
  //----------------------------------------------------------------------
  @Override
  public EGGimmick clone()
  {
    EGGimmick tmp;
    int i;
    
    // The new instance starts cleared and is then overwritten slot by slot, so it shares no array
    // with this one.
    tmp = new EGGimmick(mGimmick.length);
    for (i=0;i<mGimmick.length;i++)
    {
      tmp.mGimmick[i] = mGimmick[i];
    }
    
    return tmp;
  }
  
  //----------------------------------------------------------------------
  // 置き換え
  //----------------------------------------------------------------------
  public void replace(EGGimmick Gimmick)
  {
    // The array is reallocated when lengths differ, so afterwards this instance has the source's
    // length and its own copy of the values.
    if (mGimmick.length != Gimmick.mGimmick.length)
    {
      mGimmick = new char[Gimmick.mGimmick.length];
    }
    int i;
    for (i=0;i<mGimmick.length;i++)
    {
      mGimmick[i] = Gimmick.mGimmick[i];
    }
  }
}
