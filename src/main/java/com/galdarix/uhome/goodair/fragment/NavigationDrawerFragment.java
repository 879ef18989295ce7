/*
 * Supplies the left-hand user-center drawer by inflating a fixed layout, with no state or logic of
 * its own.
 */
package com.galdarix.uhome.goodair.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.goodair.R;

/**
 * 左侧用户中心
 * A simple {@link Fragment} subclass.
 *
 */
public class NavigationDrawerFragment extends Fragment {

	public NavigationDrawerFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_user_center_layout, container, false);
	}
}
