/*
 * A TextView that marks itself selected on creation. When the layout sets a fontName attribute, it
 * loads that font from the app's fonts/ assets folder and applies it. All three constructors lead
 * into the same init step, and the no-attribute constructor passes null so that no font lookup
 * happens.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvotor.strangersvideochat.livetalk.R;

public class TextViewCustom extends TextView {

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCustom(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // This runs before the edit-mode check, so every instance is selected, including those
        // drawn in the layout editor.
        setSelected(true);
        // In the layout editor the asset lookup is skipped, so previews keep the default typeface.
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                        R.styleable.MyTextView);
                String fontName = typedArray.getString(R.styleable.MyTextView_fontName);

                if (fontName != null) {
                    setTypeface(Typeface.createFromAsset(getContext()
                            .getAssets(), "fonts/" + fontName));
                }
                // The TypedArray is recycled whether or not fontName was present.
                typedArray.recycle();
            }
        }
    }

}
