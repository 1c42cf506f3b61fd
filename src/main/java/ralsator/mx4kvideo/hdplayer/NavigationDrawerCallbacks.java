/*
 * Implemented by the host activity to learn which drawer row was picked.
 */
package ralsator.mx4kvideo.hdplayer;

public interface NavigationDrawerCallbacks {

	void onNavigationDrawerItemSelected(int position);
}
