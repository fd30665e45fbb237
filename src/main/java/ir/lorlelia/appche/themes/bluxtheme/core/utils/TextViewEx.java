/*
 * Sets the text and inter-word justification together. Below API 26 the flag is ignored and the
 * text keeps its usual alignment.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public void setText(String text, boolean justify) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
        setText(text);
    }
}
