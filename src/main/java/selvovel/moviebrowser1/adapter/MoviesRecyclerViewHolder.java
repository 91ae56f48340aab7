/*
 * Looks up the views of one movie row once, when the row is inflated, and keeps them in fields
 * that the adapters set on each bind. The genre fields are two chips and a label for the count
 * beyond two.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MoviesRecyclerViewHolder extends RecyclerView.ViewHolder {
    TextView movieName;
    TextView movieRate;
    ImageView movieImage;
    TextView firstMovieType;
    TextView secondMovieType;
    TextView countOfRemainingTypes;
    CardView cardView;

    public MoviesRecyclerViewHolder(View itemView) {
        super(itemView);
        movieName = (TextView) itemView.findViewById(R.id.movieName);
        movieImage = (ImageView) itemView.findViewById(R.id.movieImage);
        movieRate = (TextView) itemView.findViewById(R.id.movieRate);
        firstMovieType = (TextView) itemView.findViewById(R.id.firstType);
        secondMovieType = (TextView) itemView.findViewById(R.id.secondType);
        countOfRemainingTypes = (TextView) itemView.findViewById(R.id.countOfRemainingType);
        // The whole card is the click target that opens a movie's details.
        cardView = (CardView) itemView.findViewById(R.id.rowRelative);
    }
}
