/*
 * Holds the views of one top-rated row, looked up once when the holder is built, so
 * TopRatedAdapter can refill them on each bind without searching the view tree. The adapter sets
 * the text, visibility and click listeners of these fields, and the card is where a tap opens the
 * movie's details.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TopRatedRecyclerViewHolder extends RecyclerView.ViewHolder {
    TextView  movieName ;
    ImageView movieImage;
    TextView  movieRate;
    TextView firstMovieType ;
    TextView secondMovieType ;
    TextView countOfRemainingTypes ;
    CardView cardView ;

    TopRatedRecyclerViewHolder(View itemView) {
        super(itemView);
        movieName= (TextView) itemView.findViewById(R.id.movieName);
        movieImage = (ImageView) itemView.findViewById(R.id.movieImage);
        movieRate= (TextView)itemView.findViewById(R.id.movieRate);
        firstMovieType = (TextView) itemView.findViewById(R.id.firstType) ;
        secondMovieType = (TextView) itemView.findViewById(R.id.secondType) ;
        countOfRemainingTypes = (TextView) itemView.findViewById(R.id.countOfRemainingType) ;
        cardView = (CardView) itemView.findViewById(R.id.rowRelative);




    }
}
