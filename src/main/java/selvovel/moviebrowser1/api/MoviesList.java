/*
 * Declares the movie-listing HTTP calls, and Retrofit builds the implementation from this
 * interface. Every method targets one list endpoint, with the fixed query parts written in the
 * path and its parameters added as query strings. Each call returns void and reports
 * asynchronously through its Callback.
 */
package selvovel.moviebrowser1.api;

import selvovel.moviebrowser1.models.MoviesApi;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MoviesList {
    /**
     * The API's address, read once when this class loads: the system property "yts.endpoint", or
     * https://yts.ag.
     */
    String ENDPOINT = System.getProperty("yts.endpoint", "https://yts.ag");

    @GET("/api/v2/list_movies.json?limit=50")
    void searchMovies(@Query("page") int page , @Query("query_term") String name , Callback<MoviesApi> callback);
    @GET("/api/v2/list_movies.json?limit=50")
    void latestMovies(@Query("page") int page , Callback<MoviesApi> callback);
    /**
     * The rating sort is fixed in the path, so callers choose only the page; each page holds at
     * most 50 movies.
     */
    @GET("/api/v2/list_movies.json?sort_by=rating&limit=50")
    void topRatedMovies(@Query("page") int page , Callback<MoviesApi> callback);
    @GET("/api/v2/list_movies.json?limit=50")
    void advancedSearch(@Query("query_term") String name, @Query("genre") String genre
            ,@Query("sort_by") String orderBy , @Query("minimum_rating") String rating , @Query("quality") String quality , Callback<MoviesApi> callback);
    @GET("/api/v2/list_movies.json?genre=action&limit=50")
    void getByGenre(@Query("genre") String genre ,Callback<MoviesApi> callback);

}
