package com.callavo.yyny.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
  Root of R.layout.yy_loading_layout; the show/hide loading handlers add it to and remove it from the window.
*/
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from XML, which passes the layout's attributes.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
