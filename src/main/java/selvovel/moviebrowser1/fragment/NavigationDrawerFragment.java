/*
 * Backs the navigation drawer: four rows plus a banner ad loaded once the activity exists. Every
 * row click first closes the drawer by casting the host activity to DrawerCloser, so the host must
 * implement it. Home relaunches MainActivity, share and rate hand the store listing address to
 * other apps, and search stacks an AdvanceSearch fragment over the main container.
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.activity.DrawerCloser;
import selvovel.moviebrowser1.activity.MainActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class NavigationDrawerFragment extends Fragment {

  RelativeLayout homeRow ,rateRow ,shareRow ,searchRow;
  AdView mAdView;
  AdRequest mAdRequest;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_navigation_drawer , container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // MobileAds is initialized with the navigationBanner string resource before the banner below
    // loads its request.
    MobileAds.initialize(getActivity(), getResources().getString(R.string.navigationBanner));

    homeRow = (RelativeLayout) getView().findViewById(R.id.homeRow);
    rateRow = (RelativeLayout) getView().findViewById(R.id.rateRow);
    shareRow = (RelativeLayout) getView().findViewById(R.id.shareRow);
    searchRow = (RelativeLayout) getView().findViewById(R.id.searchRow);

    mAdView = (AdView) getView().findViewById(R.id.navigation_ad_view);
    mAdRequest = new AdRequest.Builder().build();
    mAdView.loadAd(mAdRequest);

    homeRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((DrawerCloser)getActivity()).close();
        // Starts a new MainActivity and then finishes the current one, so back does not return to
        // the old screen.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
      }
    });
    shareRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((DrawerCloser)getActivity()).close();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The store listing address is sent as plain text through a chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.moviebrowser");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send to..."));
      }
    });
    rateRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((DrawerCloser)getActivity()).close();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.moviebrowser"));
        startActivity(i);
      }
    });
    searchRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((DrawerCloser)getActivity()).close();
        // add, not replace, puts AdvanceSearch on top of what R.id.activity_main already shows.
        // addToBackStack(null) lets back remove it again.
        getActivity().
            getSupportFragmentManager().
            beginTransaction().
            add(R.id.activity_main ,new AdvanceSearch()).
            addToBackStack(null).
            commit();
      }
    });

  }
}
