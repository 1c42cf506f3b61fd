package ralsator.mx4kvideo.hdplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * A row of adapter items that scrolls sideways, with item click and long click. Each item takes
 * its own width, whatever its layout asks.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams params = super.generateLayoutParams(attrs);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
