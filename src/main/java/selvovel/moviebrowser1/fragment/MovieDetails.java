/*
 * Shows one movie's details, taken from the fragment's argument Bundle, and wires floating buttons
 * that open or share links built from that Bundle. Once the activity exists, onActivityCreated
 * binds the views, fills the text and the Picasso images, and attaches the click listeners. As the
 * app bar collapses, onOffsetChanged turns the scroll offset into a fraction, and two handlers
 * fade the large title block out and the toolbar title in. Two flags record each fade's state, so
 * each fade runs once per threshold crossing. A shared-preferences counter under "number" rises on
 * each setup, and onStop shows an interstitial once the counter reaches three and the ad has
 * loaded.
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.models.Torrents;
import selvovel.moviebrowser1.utilities.SharedPreferencesManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovieDetails extends Fragment implements AppBarLayout.OnOffsetChangedListener {

  private AppBarLayout mAppBarLayout;
  private Toolbar mToolbar;
  private LinearLayout mTitleContainer;
  private TextView mTitle;
  /**
   * Mirrors the toolbar title's last animated state; it starts false because onActivityCreated
   * hides mTitle with a zero-length fade.
   */
  private boolean mIsTheTitleVisible = false;
  /**
   * Mirrors the title block's last animated state; the block starts visible, so the first fade
   * crossing hides it.
   */
  private boolean mIsTheTitleContainerVisible = true;
  private static final int ALPHA_ANIMATIONS_DURATION              = 200;
  /**
   * Fraction of the total scroll range at or above which the toolbar title fades in; with a 600 px
   * range, an offset of -540 gives 0.9 and shows it.
   */
  private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR  = 0.9f;
  /**
   * The title block fades out once the fraction reaches this value. Between 0.3 and 0.9 neither
   * title is shown.
   */
  private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS     = 0.3f;

  TextView mainTextviewTitle;
  private InterstitialAd interstitialAd;

  TextView rate ,description;
  ImageView movieImage;
  TextView name;
  TextView type , year , runTime;
  ImageView movieCardImage;

  FloatingActionButton torrent ,yts ,imdb ,share ;
  FloatingActionMenu menu ;

  /**
   * Set from getArguments() in onActivityCreated; every click listener and menu action reads it
   * later, so it must be non-null by then.
   */
  Bundle bundle;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActivity().invalidateOptionsMenu();
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    getActivity().invalidateOptionsMenu();

    return inflater.inflate(R.layout.fragment_movie_details, container, false);
  }

  /**
   * Uses getView(), so it only works after onCreateView has returned the inflated layout. mTitle
   * and mainTextviewTitle look up the same id, so both names hold the same TextView.
   */
  private void bindActivity() {
    mToolbar                = (Toolbar) getView().findViewById(R.id.main_toolbar);
    mTitle                  = (TextView) getView().findViewById(R.id.main_textview_title);
    mTitleContainer         = (LinearLayout) getView().findViewById(R.id.main_linearlayout_title);
    mAppBarLayout           = (AppBarLayout) getView().findViewById(R.id.main_appbar);
    mainTextviewTitle       = (TextView) getView().findViewById(R.id.main_textview_title);
    movieImage = (ImageView) getView().findViewById(R.id.imageOfMovie);
    rate = (TextView) getView().findViewById(R.id.ratingValue);
    description = (TextView) getView().findViewById(R.id.description);
    type = (TextView) getView().findViewById(R.id.genreValue);
    name = (TextView) getView().findViewById(R.id.detailsMovieName);
    year = (TextView) getView().findViewById(R.id.yearValue);
    runTime = (TextView) getView().findViewById(R.id.runtimeValue);
    movieCardImage = (ImageView) getView().findViewById(R.id.main_imageview_placeholder);

    yts = (FloatingActionButton) getView().findViewById(R.id.yts);
    imdb = (FloatingActionButton) getView().findViewById(R.id.imdb);
    share = (FloatingActionButton) getView().findViewById(R.id.share);
    torrent = (FloatingActionButton) getView().findViewById(R.id.torrent);
    menu = (FloatingActionMenu) getView().findViewById(R.id.menu);

  }

  @Override
  public void onStop() {
    // The counter check runs first. If the ad has not finished loading, nothing is reset and the
    // count keeps rising, so a later stop tries again.
    if(SharedPreferencesManager.getInteger(getActivity() ,"number" ,0) >= 3 &&  interstitialAd.isLoaded()){
      interstitialAd.show();
      // Resets the count, so the next ad needs three more openings of this screen.
      SharedPreferencesManager.putInteger(getActivity() ,"number" , 0);
    }
    super.onStop();
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Must come before every use of the view fields below, since they are null until bound.
    bindActivity();
    bundle = this.getArguments();
    // Adds one to the stored count, starting from 0 when the key is absent. The third detail
    // screen opened brings it to 3.
    SharedPreferencesManager.putInteger(getActivity() ,"number" ,SharedPreferencesManager.getInteger(getActivity(),"number" ,0)+1);

    // A fresh interstitial is created and loaded on each setup. onStop dereferences it, so onStop
    // relies on this having run.
    interstitialAd = new InterstitialAd(getActivity());
    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(interstitialAdRequest);

    // The toolbar's own title is blanked so only the animated mTitle shows the name. The toolbar
    // is installed as the support action bar so this fragment's options menu appears on it.
    mToolbar.setTitle("");
    ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    setHasOptionsMenu(true);

    getActivity().invalidateOptionsMenu();

    yts.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The ytsCode string is parsed directly as the URI to view, so it must already be a full
        // address.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("ytsCode")));
        startActivity(i);
      }
    });
    imdb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The imdbCode value is appended to the IMDb title path to form the page address.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.imdb.com/title/"+bundle.getString("imdbCode")));
        startActivity(i);
      }
    });
    share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares the same ytsCode string as plain text through a system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, bundle.getString("ytsCode"));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send to..."));
      }
    });
    torrent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Builds a new torrent dialog on each tap, reading the list from the Bundle again.
        onCreateDialog().show();
      }
    });

    menu.setClosedOnTouchOutside(true);
    mAppBarLayout.addOnOffsetChangedListener(this);
    // A zero-duration fade with fill-after hides the toolbar title at once, matching
    // mIsTheTitleVisible being false.
    startAlphaAnimation(mTitle, 0, View.INVISIBLE);
    year.setText(bundle.getString("year"));
    runTime.setText(bundle.getString("runTime")+" min");
    Picasso.with(getActivity()).load(bundle.getString("Image")).into(movieImage);
    Picasso.with(getActivity()).load(bundle.getString("backImage")).into(movieCardImage);
    // FIT_XY stretches the backdrop to the view's bounds, ignoring its aspect ratio.
    movieCardImage.setScaleType(ImageView.ScaleType.FIT_XY);
    rate.setText(bundle.getString("rate"));
    name.setText(bundle.getString("title"));
    mainTextviewTitle.setText(bundle.getString("title"));
    description.setText(bundle.getString("description"));
    // Joins the genres with "/ " between items but not after the last: ["Drama","Crime"] becomes
    // "Drama/ Crime". An empty list appends nothing.
    for(int i=0;i<bundle.getStringArrayList("type").size(); i++) {
      if (i != bundle.getStringArrayList("type").size()-1)
        type.append(bundle.getStringArrayList("type").get(i)+"/ ");
      else
        type.append(bundle.getStringArrayList("type").get(i));
    }
    movieImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        imageDialog();
      }
    });
  }

  /**
   * Shows the "dialogImage" URL, loaded by Picasso, in an AlertDialog. The window background is
   * made transparent so only the image is seen, without the dialog frame.
   */
  public void imageDialog(){
    AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
    LayoutInflater factory = LayoutInflater.from(getActivity());
    final View view = factory.inflate(R.layout.image_dialog, null);
    ImageView imageView = (ImageView) view.findViewById(R.id.dialog_imageview);

    Picasso.with(getActivity()).load(bundle.getString("dialogImage")).into(imageView);

    alertadd.setView(view);
    final AlertDialog alertDialog = alertadd.create();
    alertDialog.show();
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  /**
   * Reads the serializable "torrents" list and builds qualities at the same indexes, so a tapped
   * row position maps straight back to its Torrents entry. An empty list yields a dialog with only
   * the title.
   */
  public Dialog onCreateDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final ArrayList<Torrents> arrayList = (ArrayList<Torrents>) bundle.getSerializable("torrents");
    String[] qualities = new String[arrayList.size()];
    for(int i=0;i<arrayList.size();i++)
      qualities[i] = arrayList.get(i).getQuality();

    // Set the dialog title
    builder.setTitle("Torrents")
        // One item per torrent quality; picking one opens that torrent's URL
        .setItems(qualities, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            // i is the tapped row's position in qualities, which equals the index in arrayList.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(i).getUrl())));

          }
        });
    return builder.create();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The null check covers menus that contain no search item; when one is present, it is hidden
    // on this screen.
    MenuItem searchItem = menu.findItem(R.id.action_search);
    if(searchItem != null)
      searchItem.setVisible(false);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.movie_details_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The trailer item opens a YouTube watch page with the "video" value as its id. The search
    // item returns false so it is not consumed here. Any other item goes to the superclass.
    boolean returnValue = true;
    switch (item.getItemId()) {
      case R.id.trailer:
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+bundle.getString("video"))));
        break;
      case R.id.action_search:
        returnValue = false;
        break;
      default:
        returnValue = super.onOptionsItemSelected(item);
        break;
    }
    return returnValue;
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    int maxScroll = appBarLayout.getTotalScrollRange();
    // The offset grows more negative as the bar collapses, so its absolute value over the total
    // range runs from 0 (expanded) to 1 (collapsed). With a range of 400 and an offset of -120,
    // the fraction is 0.3, which hides the title block.
    float percentage = (float) Math.abs(offset) / maxScroll;
    handleAlphaOnTitle(percentage);
    handleToolbarTitleVisibility(percentage);
  }

  /**
   * Animates only when the fraction crosses 0.9 in either direction. The flag stops the fade from
   * restarting on every offset event in between.
   */
  private void handleToolbarTitleVisibility(float percentage) {
    if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

      if(!mIsTheTitleVisible) {
        startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
        mIsTheTitleVisible = true;
      }

    } else {

      if (mIsTheTitleVisible) {
        startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
        mIsTheTitleVisible = false;
      }
    }
  }

  /**
   * Same crossing logic as the toolbar title, but at 0.3 and for the title block, which hides as
   * the bar collapses.
   */
  private void handleAlphaOnTitle(float percentage) {
    if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
      if(mIsTheTitleContainerVisible) {
        startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
        mIsTheTitleContainerVisible = false;
      }

    } else {

      if (!mIsTheTitleContainerVisible) {
        startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
        mIsTheTitleContainerVisible = true;
      }
    }
  }

  /**
   * Fades from 0 to 1 for VISIBLE and from 1 to 0 for any other value. Fill-after keeps the final
   * alpha, but the view's visibility property itself is left unchanged.
   */
  public static void startAlphaAnimation(View v, long duration, int visibility) {
    AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
        ? new AlphaAnimation(0f, 1f)
        : new AlphaAnimation(1f, 0f);

    alphaAnimation.setDuration(duration);
    alphaAnimation.setFillAfter(true);
    v.startAnimation(alphaAnimation);
  }

}
