/*
 * Shows a help menu with two entry rows under the shared title bar, with the PDF viewer in the
 * same layout hidden. Choosing the second row replaces the activity's content frame with
 * HelpManualFragmen and records the change on the back stack, so Back returns to this menu. The
 * title bar back button defers to the activity's own back handling.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpFragment extends IP116sSettingBaseFragment {
	private ImageView actionbarLeftTitle;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// HelpManualFragmen uses this same layout. This screen keeps the two rows and hides the
		// viewer, and the manual screen does the opposite.
		view = inflater.inflate(R.layout.selnevik_frag_help, null);

		initActionTitle();
		RelativeLayout aw1_help = (RelativeLayout) view.findViewById(R.id.aw1_help_rl);
		// The base fragment type is usable as a click listener, so both rows report to onClick
		// below.
		aw1_help.setOnClickListener(this);
		RelativeLayout ip116_help = (RelativeLayout) view.findViewById(R.id.ip116_help_rl);
		ip116_help.setOnClickListener(this);
		PDFView pdfview = (PDFView) view.findViewById(R.id.pdfView);
		pdfview.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets up title-bar views that belong to the host activity. The back icon is tinted white and
	 * wired to onClick, the right button is shown with the ok icon, and the centre title gets the
	 * help string. The right button receives no click listener here.
	 */
	private void initActionTitle() {
		FragmentActivity activity=getActivity();
		setActionTitle();
		ImageButton actionbarLeftTitle=(ImageButton)activity.findViewById(R.id.ip116s_title_left_imgb);
		actionbarLeftTitle.setImageResource(R.drawable.ip116s_ic_back);
		actionbarLeftTitle.setVisibility(View.VISIBLE);
		actionbarLeftTitle.setOnClickListener(this);
		actionbarLeftTitle.setColorFilter(getResources().getColor(R.color.white));
		ImageButton actionBarRightTitle=(ImageButton)activity.findViewById(R.id.ip116s_title_right_imgb);
		actionBarRightTitle.setVisibility(View.VISIBLE);
		
		TextView actiontitle = (TextView) activity.findViewById(R.id.ip116s_title_center_tv);
		actiontitle.setVisibility(View.VISIBLE);
		actionBarRightTitle.setImageResource(R.drawable.selnevik_ic_ok);
		actiontitle.setText(getString(R.string.selnevik_main_help));
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.ip116s_title_left_imgb:
			// Goes through the activity's back handling rather than popping the stack directly.
			getActivity().onBackPressed();
			break;
		case R.id.aw1_help_rl:
			break;
		case R.id.ip116_help_rl:
			FragmentManager fm2 = getActivity().getSupportFragmentManager();  
			
			Fragment ip116_help_Fragment = new HelpManualFragmen();
			FragmentTransaction fragtransch2 = fm2.beginTransaction();
			// replace removes the fragment currently in content_frame, including this one.
			// addToBackStack(null) lets Back reverse the change and rebuild this menu's view.
			fragtransch2.replace(R.id.content_frame, ip116_help_Fragment);
			fragtransch2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragtransch2.addToBackStack(null);
			fragtransch2.commit();
			break;
		}
	}
	
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}
	
}
