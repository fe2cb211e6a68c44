/*
 * Builds the album screen and takes over the activity's title-bar views through static fields.
 * Both tab fragments are added to the child manager at once, and the screen switches tabs by
 * hiding one and showing the other. index records the shown tab, and title clicks and onBack are
 * forwarded to that tab. showTab also clears the hidden tab's title state and recolours the two
 * tab labels.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnevik.p70.R;

/**
 * The album of the current camera: a pictures tab and a videos tab. The title bar's parts are kept
 * in the static fields the tabs drive, and its back, edit and select buttons go to the shown tab.
 * The argument "" picks the first tab: 6 the videos, anything else the pictures.
 */
public class IP116sAlbumFragment extends IP116sBaseFragment {

	public static TextView album_pictures, album_videos, actionRightText;
	public static ImageButton actionBack_imgb, actionRight_imgb;
	/** The shown tab: 0 pictures, 1 videos. */
	public static int index;

	private IP116sAlbumPictureFragment pictures;
	private IP116sAlbumVideosFragment videos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_album, container, false);
		album_pictures = (TextView) view.findViewById(R.id.album_pictures);
		album_videos = (TextView) view.findViewById(R.id.album_videos);
		// These views belong to the activity, not this layout, so they are found through
		// getActivity(), and their click listeners are replaced with this fragment.
		actionBack_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionRight_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionRightText = (TextView) getActivity().findViewById(R.id.ip116s_title_right_tv);
		showActionTitle();
		setActionTitle();
		actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
		actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
		actionRight_imgb.setVisibility(View.VISIBLE);
		actionBack_imgb.setOnClickListener(this);
		actionRight_imgb.setOnClickListener(this);
		actionRightText.setOnClickListener(this);
		album_pictures.setOnClickListener(this);
		album_videos.setOnClickListener(this);
		pictures = new IP116sAlbumPictureFragment();
		videos = new IP116sAlbumVideosFragment();
		// Both tabs stay added, so switching only hides and shows them and each tab keeps its
		// state.
		getChildFragmentManager().beginTransaction().add(R.id.album_content, pictures)
				.add(R.id.album_content, videos).commit();
		Bundle args = getArguments();
		showTab(args != null && args.getInt("") == 6 ? 1 : 0);
		return view;
	}

	private void showTab(int tab) {
		index = tab;
		Fragment shown = tab == 0 ? pictures : videos;
		Fragment hidden = tab == 0 ? videos : pictures;
		// commit() runs later, so on the first call, made right after the add, isAdded() is still
		// false and the title reset is skipped.
		if (hidden.isAdded()) {
			if (tab == 0) {
				videos.hideActionTitle();
			} else {
				pictures.hideActionTitle();
			}
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.hide(hidden).show(shown).commit();
		// The shown tab's label takes the accent colour and the other takes the plain text colour.
		album_pictures.setTextColor(getResources().getColor(tab == 0 ? R.color.w020_blue : R.color.w020_text));
		album_videos.setTextColor(getResources().getColor(tab == 1 ? R.color.w020_blue : R.color.w020_text));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.album_pictures || id == R.id.album_videos) {
			showTab(id == R.id.album_pictures ? 0 : 1);
		} else if (id == R.id.ip116s_title_left_imgb) {
			// Title clicks go to the tab that index names, so index must be kept in step with
			// showTab.
			if (index == 0) {
				pictures.ActionBack();
			} else {
				videos.ActionBack();
			}
		} else if (id == R.id.ip116s_title_right_imgb) {
			if (index == 0) {
				pictures.ActionRightImage();
			} else {
				videos.ActionRightImage();
			}
		} else if (id == R.id.ip116s_title_right_tv) {
			if (index == 0) {
				pictures.ActionRightText();
			} else {
				videos.ActionRightText();
			}
		}
	}

	@Override
	public boolean onBack() {
		// Returns whatever the shown tab returns.
		return index == 0 ? pictures.onBack() : videos.onBack();
	}
}
