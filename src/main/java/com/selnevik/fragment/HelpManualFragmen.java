/*
 * Displays a help PDF bundled in the app assets, reusing the help layout with its two entry rows
 * hidden and the viewer shown. The title bar is set up the same way as on the help menu. Its back
 * button pops the back stack, undoing the transaction that opened this screen.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

public class HelpManualFragmen extends IP116sSettingBaseFragment {
	private PDFView pdfView;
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
		view = inflater.inflate(R.layout.selnevik_frag_help, null);
		// The title bar is set up before init loads the document. Both steps need the fragment
		// attached, because the title views are looked up through getActivity().
		initActionTitle();
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		RelativeLayout aw1_help = (RelativeLayout) view.findViewById(R.id.aw1_help_rl);
		aw1_help.setVisibility(View.GONE);
		RelativeLayout ip116_help = (RelativeLayout) view.findViewById(R.id.ip116_help_rl);
		ip116_help.setVisibility(View.GONE);
		pdfView = (PDFView) view.findViewById(R.id.pdfView);
		pdfView.setVisibility(View.VISIBLE);
		
		// Reads aw1_help.pdf from the assets, passes 1 to defaultPage and turns on the minimap. A
		// missing asset would surface inside the PDFView library, not here.
		pdfView.fromAsset("aw1_help.pdf")
	    .defaultPage(1)
	    .showMinimap(true)
	    .load();
	}

	/**
	 * The title-bar setup matches the help menu's. The back button is wired to this fragment's
	 * onClick, and the right button is only shown.
	 */
	private void initActionTitle() {
		FragmentActivity activity = getActivity();
		setActionTitle();
		ImageButton actionbarLeftTitle = (ImageButton) activity.findViewById(R.id.ip116s_title_left_imgb);
		actionbarLeftTitle.setImageResource(R.drawable.ip116s_ic_back);
		actionbarLeftTitle.setVisibility(View.VISIBLE);
		actionbarLeftTitle.setOnClickListener(this);
		actionbarLeftTitle.setColorFilter(getResources().getColor(R.color.white));
		ImageButton actionBarRightTitle = (ImageButton) activity.findViewById(R.id.ip116s_title_right_imgb);
		actionBarRightTitle.setVisibility(View.VISIBLE);

		TextView actiontitle = (TextView) activity.findViewById(R.id.ip116s_title_center_tv);
		actiontitle.setVisibility(View.VISIBLE);
		actionBarRightTitle.setImageResource(R.drawable.selnevik_ic_ok);
		actiontitle.setText(getString(R.string.selnevik_main_help));
	}

	/**
	 * popBackStack only queues the pop, so it has not yet happened when the base class result is
	 * returned.
	 */
	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the title back button is handled. Any other view using this listener does nothing.
		if (id == R.id.ip116s_title_left_imgb) {
			onBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
