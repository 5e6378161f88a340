/*
 * A Button that reports itself as focused in every case. All three constructors end in the one
 * super call with defStyleAttr 0.
 */
package com.valvovo.calculators.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MarqueeButton extends Button
{
  public MarqueeButton(Context context)
  {
    // These constructors chain with null attrs and then defStyleAttr 0, so the theme's default
    // button style attribute is never passed on.
    this(context, null);
  }
  
  public MarqueeButton(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public MarqueeButton(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  // always report focus so the marquee keeps scrolling
  @Override
  public boolean isFocused()
  {
    return true;
  }
}
