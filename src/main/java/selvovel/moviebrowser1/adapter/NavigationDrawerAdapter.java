/*
 * Fills drawer rows from a list of NavigationDrawerModel items, each with a label text and an icon
 * resource id. Tapping a row only shows a short toast with that row's position.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.models.NavigationDrawerModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerViewHolder> {
    List<NavigationDrawerModel> list;
    LayoutInflater layoutInflater;
    Context context;

    /**
     * The inflater is made once from the context and reused for every row.
     */
    public NavigationDrawerAdapter(Context context, List<NavigationDrawerModel> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public NavigationDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavigationDrawerViewHolder(layoutInflater.inflate(R.layout.navigation_drawer_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(NavigationDrawerViewHolder holder, final int position) {
        holder.text.setText(list.get(position).text);
        // image holds a drawable resource id, which is set directly on the icon.
        holder.icon.setImageResource(list.get(position).image);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Concatenating with an empty string turns the int into text. Toast.makeText given
                // an int would take it as a string resource id.
                Toast.makeText(context, "" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
