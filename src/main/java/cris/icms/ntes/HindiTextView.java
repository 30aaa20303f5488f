/*
 * A TextView that always draws with the fonts/Hinn.ttf asset: setTypeface ignores the typeface and
 * style it is given and loads that font through TypeFaces.getTypeFace.
 */
package cris.icms.ntes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HindiTextView extends TextView {

    public HindiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HindiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HindiTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // All three branches pass the same asset, so bold and italic requests get the same face as
        // plain text.
        if (style == Typeface.BOLD) {
            super.setTypeface(TypeFaces.getTypeFace(getContext(), "fonts/Hinn.ttf"));
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(TypeFaces.getTypeFace(getContext(), "fonts/Hinn.ttf"));
        } else {
            super.setTypeface(TypeFaces.getTypeFace(getContext(), "fonts/Hinn.ttf"));
        }
    }

}
