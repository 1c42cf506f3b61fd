/*
 * Shows the drawer_items string array as a list and forwards a tapped row's position to the host
 * activity after closing the drawer. The host must implement NavigationDrawerCallbacks, because
 * onAttach casts it. The host must also call setup before closeDrawer, isDrawerOpen or any tap.
 * Those methods use the DrawerLayout and the container view, and only setup stores them.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of pages. A pick closes the drawer and calls the activity back with its
 * position.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private NavigationDrawerCallbacks mCallbacks;

	private DrawerLayout mDrawerLayout;

	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException on attach if the activity does not implement the callbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_items)));
		list.setOnItemClickListener(this);
		return list;
	}

	/**
	 * Puts the drawer toggle on the toolbar.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		// The view found by fragmentId is the drawer child that is passed to the DrawerLayout's
		// close and open-state calls.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(toggle);
		// syncState makes the toolbar indicator match the drawer's current open or closed state.
		toggle.syncState();
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The drawer is closed before the callback runs, so the activity gets the position with
		// the close already requested.
		closeDrawer();
		mCallbacks.onNavigationDrawerItemSelected(position);
	}
}
