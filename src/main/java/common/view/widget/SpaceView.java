package common.view.widget;

import android.content.Context;
import android.view.View;

/**
 * An empty view that only takes up space.
 */
public class SpaceView extends View {
    public SpaceView(Context context) {
        super(context);
    }
}
