/*
 * Fills a vertical RecyclerView with a fixed, in-code list of NavigationDrawerModel rows, each
 * pairing the star drawable with the label "Home", and hands it to NavigationDrawerAdapter. The
 * list is rebuilt on every onActivityCreated, so a recreated view gets a fresh copy.
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.adapter.NavigationDrawerAdapter;
import selvovel.moviebrowser1.models.NavigationDrawerModel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class NavigationDrawerListFragment extends Fragment {
  RecyclerView recyclerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_navigation_drawer_list , container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Looked up through getView(), so this must run after onCreateView has returned the inflated
    // layout.
    recyclerView = (RecyclerView) getView().findViewById(R.id.navigationDrawerRecycler);
    // Seven entries with the same icon and label are added, in order.
    ArrayList<NavigationDrawerModel> navigationDrawerModelArrayList = new ArrayList<>();
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));
    navigationDrawerModelArrayList.add(new NavigationDrawerModel(R.drawable.star , "Home"));

    // The RecyclerView lays out no rows until it has a layout manager; this one stacks them
    // vertically.
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity() , navigationDrawerModelArrayList));

  }
}
