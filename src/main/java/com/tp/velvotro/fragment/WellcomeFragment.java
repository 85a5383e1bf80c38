/*
 * Displays one drawable resource centred in a full-size LinearLayout, with the resource id kept in
 * the fragment arguments.
 */
package com.tp.velvotro.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public final class WellcomeFragment extends Fragment {

	int imageResourceId;

	/**
	 * Also stores the id in the arguments so it can be restored when the framework recreates the
	 * fragment through the empty constructor.
	 */
	public WellcomeFragment(int imageResourceId) {
		this.imageResourceId = imageResourceId;
		Bundle args = new Bundle();
		args.putInt("imageResourceId", imageResourceId);
		setArguments(args);
	}

	/**
	 * Used by the framework on recreation; the arguments saved earlier must be present, because
	 * onCreate reads them.
	 */
	public WellcomeFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the field from the arguments, so an instance built with the empty constructor
		// needs arguments set before it is created.
		imageResourceId = getArguments().getInt("imageResourceId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The image keeps its natural size, and the parent's centre gravity places it in the
		// middle of the screen.
		final ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(this.imageResourceId);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(imageView);
		return layout;
	}
}
