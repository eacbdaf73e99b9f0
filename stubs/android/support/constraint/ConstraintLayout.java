// Replaces the support library's ConstraintLayout (not served by any registry here); see README.
// A plain ViewGroup that holds and lays out its children.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This stub extends FrameLayout and ignores layout constraints, unlike the library.
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
