/*
 * Lets the user pick weekdays for one timing entry of an ObjZhujiData passed in the starting
 * intent, and returns the edited object as the activity result. onCreate reads the entry index
 * from the "repeat" extra, builds seven ObjWeek rows and marks them from that entry's week string.
 * MyAdapter draws the rows and flips a row's flag on tap. The save button encodes the flags back
 * into a string of "1"/"0" characters and returns the whole zhuji object with RESULT_OK. Alarm
 * push events from the event bus become dialogs only while the screen is between onResume and
 * onStop.
 */
package cn.meltazo.w020;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjTiming;
import cn.meltazo.w020.entity.ObjWeek;
import cn.meltazo.w020.entity.ObjZhujiData;

import com.meltazo.ip6.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

public class WeekActivity extends BaseActivity {

	private Button titleButtonBack;
	private TextView titleTextTitle,titleTextSave;
	private ListView weekList;
	
	/**
	 * Replaced in onCreate by the object from the "zhuji" extra; this initial instance is not read
	 * after that.
	 */
	private ObjZhujiData zhuji = new ObjZhujiData();
	/**
	 * Index into zhuji's timing list that names the entry whose week string is read here and
	 * written on save.
	 */
	private int tag;
	/**
	 * Seven weekday rows; each row's choose flag is the state that both the adapter and the save
	 * button read.
	 */
	private List<ObjWeek> list = new ArrayList<ObjWeek>();
	
	MyAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		// Needed for onEventMainThread to receive events; paired with unregister in onDestroy.
		EventBusFactory.getInstance().register(this);
		// Empties the shared dialog and button maps held by PushMsgService before this screen is
		// used.
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		
		// getExtras() is used without a check, so the caller has to supply both "repeat" and
		// "zhuji".
		tag = getIntent().getExtras().getInt("repeat");
		zhuji = (ObjZhujiData) this.getIntent().getExtras().getSerializable("zhuji");
		
		findViews();
		
		// Insertion order fixes which character index belongs to which row, for both decoding here
		// and encoding on save.
		ObjWeek w = new ObjWeek();
		w.setName(getString(R.string.zhouyi));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhouer));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhousan));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhousi));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhouwu));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhouliu));
		list.add(w);
		w = new ObjWeek();
		w.setName(getString(R.string.zhouri));
		list.add(w);
		
		// When the week string is null, decoding is skipped and the rows keep the choose value a
		// new ObjWeek starts with.
		String ww = zhuji.getListTiming().get(tag).getWeek();
		
		if(ww != null){
			System.out.println("星期："+ww);
			
			// Each character marks one weekday, starting with Monday ("1" = selected)
			int x = ww.length();
			for(int i=0;i<x;i++){
				// Takes the first remaining character and drops it from ww, so on pass i, ob is
				// character i; "1010000" marks rows 0 and 2.
				String ob = ww.substring(0, 1);
				ww = ww.substring(1);
				if("1".equals(ob)){
					list.get(i).setChoose(true);
				}else{
					list.get(i).setChoose(false);
				}
			}
		}
		// The adapter is created after the flags are set, so the first draw already shows them.
		myAdapter = new MyAdapter(this);
		weekList.setAdapter(myAdapter);
		listener();
	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		weekList = (ListView) findViewById(R.id.weekList);
	}
	
	private void listener() {
		titleButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult returns RESULT_CANCELED, so the caller gets no
				// edited zhuji.
				finish();
			}
		});
		titleTextSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeekActivity.this,AutoArmDisarm.class);
				//用Bundle携带数据
				Bundle bundle =new Bundle();
				// Adds one character per row in list order; with only rows 0 and 2 chosen this
				// gives "1010000", the format decoded in onCreate.
				String ee = "";
				for(int i =0;i<list.size();i++){
					if(list.get(i).isChoose()){
						ee = ee + "1";
					}else{
						ee = ee + "0";
					}
				}
				// Writes the string into the timing entry in place, then sends the whole zhuji
				// object back.
				zhuji.getListTiming().get(tag).setWeek(ee);
				bundle.putSerializable("zhuji", zhuji);   
				intent.putExtras(bundle);	
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
	}
	/**
	 * True between onResume and onStop, so alarm dialogs are not shown while the screen is
	 * stopped.
	 */
	private boolean appStart = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		appStart = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		appStart = false;
	}
	
	/**
	 * Called by the event bus on the main thread for each alarm push; a dialog is shown only when
	 * appStart is true and isP70Device accepts the device id.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (appStart) {
			String time_alarm = event.getTime();
			String event_name = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isP70Device(deviceId)) {
				PushMsgService.showBuild(deviceId, time_alarm, event_name, this); 
			}
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
	
	
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ObjWeek.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_week, null);

				holder.text = (TextView) convertView
						.findViewById(R.id.adapter_week_Text);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.adapter_week_Linear);
				holder.image = (ImageView) convertView
						.findViewById(R.id.adapter_week_Image);
				// The click listener is attached only when a row view is first inflated; it reads
				// the position of the row the view shows now.
				holder.linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(list.get(holder.position).isChoose()){
							list.get(holder.position).setChoose(false);
							// Redraws every row, so the tapped row's check image follows its new
							// flag.
							myAdapter.notifyDataSetInvalidated();
						}else{
							list.get(holder.position).setChoose(true);
							myAdapter.notifyDataSetInvalidated();
						}
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, whether the view is new or recycled, so the listener created at
			// inflate time acts on the row shown now.
			holder.position = position;
			
			// The check image is visible for chosen rows and GONE otherwise, so it takes no space.
			if(list.get(position).isChoose()){
				holder.image.setVisibility(View.VISIBLE);
			}else{
				holder.image.setVisibility(View.GONE);
			}
			
			holder.text.setText(list.get(position).getName());
			return convertView;
		}
		
	}

	/**
	 * Holds a row's views and its current position; stored as the row view's tag so a recycled
	 * view can be reused.
	 */
	private class ViewHolder {
		private LinearLayout linear;
		private TextView text;
		private ImageView image;
		private int position;
	}
	
}
