/*
 * Applies a font from the app's assets to an EditText declared in XML, reading the fontName
 * attribute of the MyTextView styleable.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvotor.strangersvideochat.livetalk.R;

/**
 * The EditText twin of TextViewCustom: takes the font named by its MyTextView attribute.
 */
public class EditTextCustom extends EditText {

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String fontName = typedArray.getString(R.styleable.MyTextView_fontName);
        // Without the attribute the default typeface stays. A name such as "x.ttf" is loaded from
        // assets/fonts/x.ttf.
        if (fontName != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
        typedArray.recycle();
    }
}
