// Stand-in for android.support.v4.app.Fragment (support library). Like the support library's own
// Fragment it is not a platform fragment: each one lives in a platform fragment (its Host), which
// the activity's platform FragmentManager adds and which hands its lifecycle on to it. Code built
// against the support library (Glide's SupportRequestManagerFragment) sees the support types.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	final Host mHost = new Host();

	public Fragment() {
		mHost.mFragment = this;
	}

	/** The platform fragment that carries a support fragment. */
	public static class Host extends android.app.Fragment {
		Fragment mFragment;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (mFragment != null) mFragment.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mFragment != null) mFragment.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return mFragment == null ? null : mFragment.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (mFragment != null) mFragment.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mFragment != null) mFragment.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			if (mFragment != null) mFragment.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			if (mFragment != null) mFragment.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			if (mFragment != null) mFragment.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (mFragment != null) mFragment.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (mFragment != null) mFragment.onDestroy();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			if (mFragment != null) mFragment.onDetach();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if (mFragment != null) mFragment.onConfigurationChanged(newConfig);
		}

		@Override
		public void onLowMemory() {
			super.onLowMemory();
			if (mFragment != null) mFragment.onLowMemory();
		}
	}

	static Fragment of(android.app.Fragment f) {
		return f instanceof Host ? ((Host) f).mFragment : null;
	}

	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onLowMemory() {
	}

	public final FragmentActivity getActivity() {
		return (FragmentActivity) mHost.getActivity();
	}

	public final Fragment getParentFragment() {
		return of(mHost.getParentFragment());
	}

	/**
	 * Each call wraps the host's child manager in a new FragmentManager. The support library
	 * instead keeps one child manager per fragment. Here, each wrapper has its own record of the
	 * fragments added through it, so an earlier wrapper can list fragments that a newer one
	 * misses.
	 */
	public final FragmentManager getChildFragmentManager() {
		return new FragmentManager(mHost.getChildFragmentManager());
	}

	public final Bundle getArguments() {
		return mHost.getArguments();
	}

	public void setArguments(Bundle args) {
		mHost.setArguments(args);
	}

	public final Resources getResources() {
		return mHost.getResources();
	}

	public void setRetainInstance(boolean retain) {
		mHost.setRetainInstance(retain);
	}

	public View getView() {
		return mHost.getView();
	}
}
