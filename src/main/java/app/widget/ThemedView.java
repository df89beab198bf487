package app.widget;

import android.content.Context;
import android.view.View;

/**
 * A plain view made in the given context, whose theme its subclasses read through getContext().
 */
public class ThemedView extends View {
    public ThemedView(Context context) {
        super(context);
    }
}
