/*
 * Lets the user pick weekdays for a repeating schedule. Seven ObjWeek rows come from string
 * resources, and the "week" extra, passed through W020ProUtility.getchanges, preselects them as a
 * string of '1'/'0' flags. Tapping a row toggles its flag. Save encodes the flags back into a
 * string, stores it and the "repeat" tag through W020ProUtility, and finishes with RESULT_OK. The
 * result intent carries an empty bundle, so the caller must read the stored values.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.utils.Log;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import cn.meltazo.w020.entity.ObjWeek;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class W020ProWeekActivity extends W020ProWBaseActivity {

	private ImageView titleButtonBack;
	private TextView titleTextTitle, titleTextSave;
	private ListView weekList;
	private static final Log LOG = Log.getLog();
	private W020ProHostMessageSeri hostmsg = new W020ProHostMessageSeri();

	List<ObjWeek> list = new ArrayList<ObjWeek>();

	MyAdapter myAdapter;
	
	/**
	 * Taken from the "repeat" extra and only passed on to saveInt("tag").
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_week);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null here.
		tag = bundle.getInt("repeat");
		
		findViews();
		// Row order matches the character positions of the week flag string, both when it is read
		// and when it is saved.
		ObjWeek objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhouyi));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhouer));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhousan));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhousi));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhouwu));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhouliu));
		list.add(objWeekSeri);
		
		objWeekSeri = new ObjWeek();
		objWeekSeri.setName(getString(R.string.pro_zhouri));
		list.add(objWeekSeri);
		
		String week = getIntent().getExtras().getString("week");
		week = W020ProUtility.getchanges(week);
		if (week != null) 
		{
			// Takes one character per pass, and position i sets row i; "1010000" selects rows 0
			// and 2. Any character other than '1' clears the row. The string may have at most
			// seven characters, since list.get has no row beyond index 6.
			for (int i = 0, len = week.length(); i < len; i++) 
			{
				String digit = week.substring(0, 1);
				week = week.substring(1);
				if ("1".equals(digit)) 
				{
					list.get(i).setChoose(true);
				} 
				else 
				{
					list.get(i).setChoose(false);
				}
			}
		}
		myAdapter = new MyAdapter(this);
		weekList.setAdapter(myAdapter);
		
		listener();
		
	}

	public void findViews() 
	{
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		weekList = (ListView) findViewById(R.id.weekList);
	}

	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(W020ProWeekActivity.this,W020ProAutoArmDisarm.class);
				Bundle bundle = new Bundle();
				String week = "";
				// Encodes the flags in row order; rows 0 and 6 chosen give "1000001".
				for (int i = 0, len = list.size(); i < len; i++) 				
				{
					if (list.get(i).isChoose()) 
					{
						week += "1";
					} 
					else 
					{
						week += "0";
					}
				}
				W020ProUtility.saveString("week", week);
				W020ProUtility.saveInt("tag", tag);
				// The bundle is empty; the week and tag reach the caller only through the
				// saveString and saveInt calls above.
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ObjWeek.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.pro_adapter_week, null);
				holder.text = (TextView) convertView.findViewById(R.id.adapter_week_Text);
				holder.linear = (LinearLayout) convertView.findViewById(R.id.adapter_week_Linear);
				holder.image = (ImageView) convertView.findViewById(R.id.adapter_week_Image);
				// The listener is attached only once per inflated row but reads holder.position,
				// which each bind updates, so a recycled row toggles the entry it currently shows.
				holder.linear.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if (list.get(holder.position).isChoose()) 
						{
							list.get(holder.position).setChoose(false);
							// Invalidating forces every row to rebind so its check image matches
							// the new flag.
							myAdapter.notifyDataSetInvalidated();
						} 
						else 
						{
							list.get(holder.position).setChoose(true);
							myAdapter.notifyDataSetInvalidated();
						}
					}
				});
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.position = position;
			// The check image shows only for chosen days; GONE removes it from the layout.
			if (list.get(position).isChoose()) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			holder.text.setText(list.get(position).getName());

			return convertView;
		}
	}

	private class ViewHolder 
	{
		private TextView text;
		private LinearLayout linear;
		private ImageView image;
		/**
		 * Index of the list entry this row view is currently bound to.
		 */
		private int position;
	}
}
