/*
 * Looks up the views of one search-result row once, when the holder is built, so each later bind
 * of a recycled row writes straight to these fields instead of searching the view tree again.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SearchMoviesRecyclerViewHolder extends RecyclerView.ViewHolder  {
    TextView movieName ;
    ImageView movieImage;
    TextView movieRate;
    CardView cardView ;

    TextView firstMovieType ;
    TextView secondMovieType ;
    TextView countOfRemainingTypes ;
    /**
     * Every lookup runs against itemView, so the inflated row layout must contain each id; a
     * missing id leaves its field null, and the cast of null still succeeds.
     */
    SearchMoviesRecyclerViewHolder(View itemView) {
        super(itemView);
        movieName= (TextView) itemView.findViewById(R.id.movieName);
        movieImage = (ImageView) itemView.findViewById(R.id.movieImage);
        movieRate= (TextView)itemView.findViewById(R.id.movieRate);
        cardView = (CardView) itemView.findViewById(R.id.rowRelative);

        firstMovieType = (TextView) itemView.findViewById(R.id.firstType) ;
        secondMovieType = (TextView) itemView.findViewById(R.id.secondType) ;
        countOfRemainingTypes = (TextView) itemView.findViewById(R.id.countOfRemainingType) ;


    }
}
