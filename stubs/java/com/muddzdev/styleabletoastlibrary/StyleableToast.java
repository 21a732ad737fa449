/*
 * Stand-in for StyleableToast (com.muddzdev:styleabletoast), which no registry here serves: a
 * toast whose text colour and background come from a style resource (android:textColor and
 * android:colorBackground), with the calls MainActivity makes.
 */
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Context context, String text, int style) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        TypedArray attributes = context.obtainStyledAttributes(style,
                new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 16, 32, 16);
        view.setBackgroundColor(attributes.getColor(0, 0xFF333333));
        view.setTextColor(attributes.getColor(1, 0xFFFFFFFF));
        attributes.recycle();
        toast.setView(view);
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(context, text, style);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
