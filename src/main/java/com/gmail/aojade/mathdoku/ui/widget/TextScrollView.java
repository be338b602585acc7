/*
 * Scroll view around one TextView that saves its scroll position as the character offset where the
 * top visible line starts, not as pixels. On restore, it finds the line holding that offset and
 * scrolls so the top of that line sits at the top of the view. Any other child setup falls back to
 * plain ScrollView state.
 */
package com.gmail.aojade.mathdoku.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gmail.aojade.mathdoku.util.TextViewUtils;

/**
 * テキストを描画するScrollViewの派生クラス。<br>
 * 本クラスでは、子ビューは1つであり、それはTextView型でなければならない。<br>
 * 本クラスにより、ScrollViewの表示位置は、テキストの行単位に調整される。
 */
public class TextScrollView extends ScrollView
{
  private static class SavedState extends BaseSavedState
  {
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
    {
      public SavedState createFromParcel(Parcel in)
      {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size)
      {
        return new SavedState[size];
      }
    };

    int textOffset;

    SavedState(Parcel source)
    {
      super(source);

      // Reads fields in the same order writeToParcel writes them: the parent state first, then the
      // offset.
      textOffset = source.readInt();
    }

    SavedState(Parcelable superState)
    {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);

      dest.writeInt(textOffset);
    }
  }

  /**
   * コンストラクタ
   *
   * @param context ViewやActivityなどの参照
   * @param attrs XMLファイルに記述されたViewに対する情報を格納したオブジェクト
   */
  public TextScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * 保存した文字位置を含む行の先頭が表示されるように、スクロール位置を復元する。
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    // Only state built by onSaveInstanceState below carries an offset; any other state goes to
    // ScrollView unchanged.
    if (state != null&& state.getClass().equals(SavedState.class))
    {
      SavedState ss = (SavedState) state;
      super.onRestoreInstanceState(ss.getSuperState());

      final int textOffset = ss.textOffset;

      // The scroll is posted to run after restore returns, and the line is looked up from the
      // text's layout at that time.
      post(new Runnable()
      {
        public void run()
        {
          TextView textView = (TextView) getChildAt(0);

          int line = TextViewUtils.getLineForOffset(textView, textOffset);
          if (line < 0)
            return;

          // A negative top is clamped to 0, the start of the scroll range.
          int v = TextViewUtils.getLineTop(textView, line);
          if (v < 0)
            v = 0;

          scrollTo(0, v);
        }
      });
    } else
    {
      super.onRestoreInstanceState(state);
    }

  }

  /**
   * 子ビューが1つのTextViewの場合、現在のスクロール位置にある行の先頭の文字位置を保存する。
   */
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();

    // Without exactly one TextView child no offset is saved, so restore falls back to ScrollView's
    // own behavior.
    if (getChildCount() != 1)
      return superState;

    View child = getChildAt(0);
    if (!(child instanceof TextView))
      return superState;

    TextView textView = (TextView) child;

    int offset = TextViewUtils.getLineStartForVertical(textView, getScrollY());

    SavedState ss = new SavedState(superState);

    ss.textOffset = offset;

    return ss;
  }
}
