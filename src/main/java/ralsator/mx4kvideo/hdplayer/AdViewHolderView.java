/*
 * Holds the icon and name views of one grid item, looked up once in the constructor so an adapter
 * can fill them on each bind without searching the layout again.
 */
package ralsator.mx4kvideo.hdplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One promoted app in the house-ad grids.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
