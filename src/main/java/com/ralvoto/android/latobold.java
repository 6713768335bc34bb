package com.ralvoto.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in Lato Bold, used for the add and submit buttons. */
public class latobold extends AppCompatTextView {
    public latobold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font loads for every view; a missing fonts/Lato-Bold.ttf makes createFromAsset throw
        // while the layout inflates.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf"));
    }
}
