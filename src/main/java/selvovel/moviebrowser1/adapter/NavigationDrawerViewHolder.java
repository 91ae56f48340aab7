/*
 * Holds the text, icon and row views of one drawer row. They are found once, when the holder is
 * built, so binding a recycled row does not search its view tree again.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one drawer row, looked up once in navigation_drawer_row_layout.
 */
class NavigationDrawerViewHolder extends RecyclerView.ViewHolder {
    TextView text;
    ImageView icon;
    View row;

    NavigationDrawerViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.text);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        row = itemView.findViewById(R.id.row);
    }
}
