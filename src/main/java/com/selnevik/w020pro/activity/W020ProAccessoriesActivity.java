/*
 * Shows the device's accessory parts as a list of rows and lets the user add, rename, change the
 * type of, and delete parts by sending requests through W020ProPushMsgService and reacting to the
 * replies. Replies arrive in onEventMainThread, are stored in responseMsg and routed by return
 * code to mHandler, whose message codes parse the list, rebuild the rows or show a result dialog.
 * paralist holds the parts the rows are built from. DelList holds the row positions touched by
 * selection, rename or type change, and the delete, save and update paths all read it. quxiao and
 * dall switch between the normal view, selection mode and delete-all.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.W020ProPushMsgService;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProAccessTitleResultSeri;
import com.selnevik.w020pro.object.W020ProPartParaSeri;
import com.selnevik.w020pro.object.W020ProPartsIDSeri;
import com.selnevik.w020pro.view.W020ProAccessoriesWheel;
import com.selnevik.w020pro.view.W020ProClearEditText;
import com.selnevik.w020pro.view.W020ProRefreshableView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class W020ProAccessoriesActivity extends W020ProWBaseActivity implements
		W020ProRefreshableView.RefreshListener, View.OnClickListener {

	private static final Log LOG = Log.getLog();

	// Latest parsed reply, shared by the handler cases and by onRefresh, which reads its "finish"
	// field.
	JSONObject responseMsg;

	// Options handed to the wheel popup in zoneDialog.
	private String[] zoneString;

	private LinearLayout accessLinearAdd;

	// Parts currently listed; every row is rebuilt from this list, and positions stored in DelList
	// index into it.
	private List<W020ProPartParaSeri> paralist = new ArrayList<W020ProPartParaSeri>();

	private W020ProAccessTitleResultSeri accessSeri = new W020ProAccessTitleResultSeri();

	private W020ProAccessoriesWheel mWindow;

	// 1 while the delete-selection view is shown: rows show the delete icon instead of the type
	// icon, and names cannot be typed into.
	private int quxiao = 0;

	// 1 after delete-all is chosen: linearListView then selects every position and adds no rows to
	// the layout.
	private int dall = 0;

	private Button IconDelete, IconSave, accessBtnAdd;

	// Page number sent with getFitList; onRefresh recomputes it from the list size.
	private int page = 1;

	// Scratch lists for one delete or save request; each is cleared right after its request is
	// sent.
	private List<W020ProPartsIDSeri> PartsIDList = new ArrayList<W020ProPartsIDSeri>();
	private List<W020ProPartParaSeri> PartParaList = new ArrayList<W020ProPartParaSeri>();

	private ImageView titleButtonBack;

	private TextView DeleteSome, titleTextSave, DeleteAll;

	private LinearLayout IconLayout;

	// Row positions as strings, filled by the delete icon, the rename watcher, onBirthCallBack and
	// delete-all, and cleared on every rebuild.
	private ArrayList<String> DelList = new ArrayList<String>();

	private RelativeLayout DeleteLayout;

	private W020ProRefreshableView mRefreshableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_accessories);
		// Loaded before any row exists, because every wheel popup reads it.
		zoneString = getResources().getStringArray(R.array.zone_list);
		findViews();
		SelnevikDialog.showUploading.showNoDialog(5000);
		// Requests page 1 of the part list; the reply (code 1004) reaches mHandler case 3, which
		// fills paralist.
		W020ProPushMsgService.senMsg(W020ProCore.getInstance().getFitList(page),
				W020ProUtility.getuid());
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void findViews() {
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		IconDelete = (Button) findViewById(R.id.delete);
		IconSave = (Button) findViewById(R.id.save);
		IconLayout = (LinearLayout) findViewById(R.id.iconlayout);
		DeleteLayout = (RelativeLayout) findViewById(R.id.deletelayout);
		accessLinearAdd = (LinearLayout) findViewById(R.id.accessLinearAdd);
		accessBtnAdd = (Button) findViewById(R.id.accessBtnAdd);
		DeleteSome = (TextView) findViewById(R.id.deletesome);
		DeleteAll = (TextView) findViewById(R.id.deleteall);
		mRefreshableView = (W020ProRefreshableView) findViewById(R.id.refresh_root);
		// The activity is the refresh listener in the normal view; the delete case below passes
		// null, and the titleTextSave case sets it again.
		mRefreshableView.setRefreshListener(this);

		titleButtonBack.setOnClickListener(this);
		DeleteSome.setOnClickListener(this);
		DeleteAll.setOnClickListener(this);
		titleTextSave.setOnClickListener(this);
		IconSave.setOnClickListener(this);
		IconDelete.setOnClickListener(this);
		accessBtnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accessBtnAdd:
			// Asks for confirmation before sending the add request; its reply (code 2003) is
			// handled by mHandler case 5.
			new AlertDialog.Builder(this).setMessage(R.string.pro_qingchufapeijianduima)
					.setPositiveButton(R.string.selnevik_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String str = W020ProCore.getInstance()
											.setAddFit();
									W020ProPushMsgService.senMsg(str,
											W020ProUtility.getuid());
									SelnevikDialog.showUploading
											.showNoDialog(5000);
									// Clears delete-all so later rebuilds lay out the rows again.
									dall = 0;
								}
							}).setNegativeButton(R.string.pro_quxiao, null).setCancelable(true)
					.show();
			break;
		case R.id.titleButtonBack:
			this.finish();
			break;
		case R.id.titleTextSave:
			// Leaves selection mode. Message 4 rebuilds the rows so they show type icons and
			// editable names again.
			quxiao = 0;
			mRefreshableView.setRefreshListener(this);
			mHandler.sendEmptyMessage(4);
			titleTextSave.setVisibility(View.GONE);
			IconLayout.setVisibility(View.VISIBLE);
			DeleteLayout.setVisibility(View.GONE);
			accessBtnAdd.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			// Selection mode: the refresh listener is taken off and the rows are rebuilt with
			// delete icons.
			mRefreshableView.setRefreshListener(null);
			mHandler.sendEmptyMessage(4);
			titleTextSave.setVisibility(View.VISIBLE);
			DeleteLayout.setVisibility(View.VISIBLE);
			IconLayout.setVisibility(View.GONE);
			accessBtnAdd.setVisibility(View.GONE);
			quxiao = 1;
			break;
		case R.id.save:

		    // Duplicates are removed because a row can be added more than once, for example once
		    // by each keystroke of a rename. Positions ["2","0","2"] become two entries, in
		    // HashSet order.
		    HashSet<String> hs = new HashSet<String>();
		    hs.addAll(DelList);
		    DelList.clear();
		    DelList.addAll(hs);
		    for (int i = 0; i < DelList.size(); i++) {
                W020ProPartParaSeri paraSeri = new W020ProPartParaSeri();
			     // Copies the type, name and pid of each touched row into the save request.
			     paraSeri.set_attr(paralist.get(Integer.parseInt(DelList.get(i))).get_attr());
			     paraSeri.set_name(paralist.get(Integer.parseInt(DelList.get(i))).get_name());
			     paraSeri.set_pid(paralist.get(Integer.parseInt(DelList.get(i))).get_pid());
			     PartParaList.add(paraSeri);
            }
			String str = W020ProCore.getInstance().setfixFitdata(1,
					PartParaList.size(), PartParaList);

			W020ProPushMsgService.senMsg(str, W020ProUtility.getuid());
			SelnevikDialog.showUploading.showNoDialog(5000);
			PartParaList.clear();
			break;
		case R.id.deleteall:
			dall = 1;
			ShowDialogDelete(dall, R.string.pro_shanchuquanbu);
			break;
		case R.id.deletesome:
			dall = 0;
			ShowDialogDelete(dall, R.string.pro_shanchubufen);
			break;
		default:
			break;
		}
	}

	// Runs on message 6, after a delete reply, and removes the selected parts from paralist.
	public void updatelistData() {
		// DelList holds row positions: their parts' pids are read before any part is removed.
		List<Integer> pids = new ArrayList<Integer>();
		for (int i = 0; i < DelList.size(); i++) {
			pids.add(paralist.get(Integer.parseInt(DelList.get(i))).get_pid());
		}
		// Reading first keeps positions valid: with positions ["0","1"], removing part 0 first
		// would shift part 1 down to position 0.
		for (int pid : pids) {
			RemoveItem(pid);
		}
	}

	// Drops every part whose pid matches; the iterator's remove lets the loop delete entries while
	// it walks the list.
	public void RemoveItem(int id) {
		Iterator<W020ProPartParaSeri> it = paralist.iterator();
		while (it.hasNext()) {
			W020ProPartParaSeri partParaSeri = it.next();
			if (partParaSeri.get_pid() == id)
				it.remove();

		}
	}

	// Every UI change triggered by a reply runs here, on the looper of the thread that built the
	// activity. The codes are 2 for failure, 3 for list reply, 4 for rebuild, 5 for add reply and
	// 6 for delete reply.
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				SelnevikDialog.showMessageDialog(R.string.pro_shebeibuzaixian);
				break;
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
			case 2:
				mRefreshableView.finishRefresh();
				SelnevikDialog.showMessageDialog(R.string.pro_caozuoshibai);
				break;
			case 3:
				// The list is replaced rather than appended to, so each list reply holds the full
				// set to show.
				paralist.clear();
				W020ProAnalyzeUtilly.getfitlist_return(responseMsg, paralist,
						accessSeri);
				// Queued, so the rebuild runs after this case has finished, including the reset to
				// the normal view below when the list is empty.
				mHandler.sendEmptyMessage(4);
				if (paralist.size() == 0) {
					titleTextSave.setVisibility(View.GONE);
					IconLayout.setVisibility(View.VISIBLE);
					DeleteLayout.setVisibility(View.GONE);
					accessBtnAdd.setVisibility(View.VISIBLE);
					quxiao = 0;

				}
				break;
			case 4:
				accessLinearAdd.removeAllViews();
				linearListView();
				mRefreshableView.finishRefresh();
				break;
			case 5:
				String result = W020ProAnalyzeUtilly.getresult(responseMsg, "result");
				// A successful add whose "remote" is not "1" re-requests the current page so the
				// new part shows up. Other results only show a message.
				if (result.equals("success")) {
					String remote = W020ProAnalyzeUtilly.getresult(responseMsg, "remote");
					if (remote.equals("1")) {
						SelnevikDialog.showMessageDialog(R.string.pro_yaokongqiduimachenggong);
					} else {
		                  SelnevikDialog.showUploading.showNoDialog(5000);
						W020ProPushMsgService.senMsg(
								W020ProCore.getInstance().getFitList(page),
								W020ProUtility.getuid());
					}

				} else if (result.equals("fail")) {
					SelnevikDialog.showMessageDialog(R.string.pro_caozuoshibai);
				} else if (result.equals("timeout")) {
					SelnevikDialog.showMessageDialog(R.string.pro_chaoshishibai);
				} else if (result.equals("repeat")) {
					SelnevikDialog.showMessageDialog(R.string.pro_chongfuduima);
				} else if (result.equals("over")) {
					SelnevikDialog.showMessageDialog(R.string.pro_tianjiashebpeijianshuliangchaochuxianzhi);

				}
				break;
			case 6:
				updatelistData();
				mHandler.sendEmptyMessage(4);
				break;
			default:
				break;
			}
		}
	};

	public void onEventMainThread(ResponseMessageEvent event) {
		String gid = event.getDeviceId();
		String message = event.getMsg();
		try {
			// Replies for any other device id are ignored, and the progress indicator stays open.
			if (W020ProUtility.getuid().equals(gid)) {
				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(message);
				// The return code picks the handler message. For 2001 and 2005 a message is sent
				// only when getsethostinfo_return reports false; codes not listed here send
				// nothing.
				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2001
						|| W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2005) {
					if (!W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg)) {
						mHandler.sendEmptyMessage(2);
					}
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1004) {
					mHandler.sendEmptyMessage(3);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2004) {
					mHandler.sendEmptyMessage(6);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2003) {
					mHandler.sendEmptyMessage(5);
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is printed and dropped, and no handler message is
			// sent.
			e.printStackTrace();
		}
	}

	public void linearListView() {
		// Each rebuild clears the touched positions, so selections and edits made before it are
		// not sent later.
		DelList.clear();
		accessLinearAdd.removeAllViews();
		for (int position = 0; position < paralist.size(); position++) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.pro_listview_item_peijian, null);
			final W020ProClearEditText edit = (W020ProClearEditText) view.findViewById(R.id.peijianTextName);
			final ImageView image = (ImageView) view.findViewById(R.id.peijianImageType);
			final ImageView imagedelete = (ImageView) view.findViewById(R.id.peijianImageDelete);
			image.setTag(paralist.get(position));
			// The text is set before the watcher is added, so loading the name does not add the
			// row to DelList.
			edit.setText(paralist.get(position).get_name());
			paralist.get(position).set_name(edit.getText().toString());
			edit.setTag(position);
			imagedelete.setTag(position);
			if (dall == 1) {
				// Delete-all marks every part chosen; with 3 parts DelList becomes ["0","1","2"],
				// and message 6 later removes all three.
				paralist.get(position).setChoose("1");
				// DelList holds row positions, as the delete icon and the rename watcher add them.
				DelList.add((Integer) imagedelete.getTag() + "");
			} else if (dall == 0 && paralist.size() != 0) {
				paralist.get(position).setChoose("0");
			}
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit stores the new name in the part at this row and adds the row to
					// DelList, so save sends it.
					paralist.get((Integer) edit.getTag()).set_name(s.toString());
					DelList.add((Integer) imagedelete.getTag() + "");

				}
			});
			// Same type-to-drawable mapping as getShowImage; other values leave the default
			// background.
			if (paralist.get(position).get_attr() == 0) {
				image.setBackgroundResource(R.drawable.pro_btn_04);
			} else if (paralist.get(position).get_attr() == 1) {
				image.setBackgroundResource(R.drawable.pro_btn_01);
			} else if (paralist.get(position).get_attr() == 2) {
				image.setBackgroundResource(R.drawable.pro_btn_02);
			} else if (paralist.get(position).get_attr() == 3) {
				image.setBackgroundResource(R.drawable.pro_btn_03);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zoneDialog(image);
				}
			});
			imagedelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the part's choose flag between "0" and "1". Unselecting removes only
					// the first matching position string from DelList.
					if (paralist.get((Integer) imagedelete.getTag()).getChoose()
							.equals("0")) {
						imagedelete.setImageResource(R.drawable.icon_choose);
						DelList.add((Integer) imagedelete.getTag() + "");
						paralist.get((Integer) imagedelete.getTag())
								.setChoose("1");
					} else if (paralist.get((Integer) imagedelete.getTag()).getChoose()
							.equals("1")) {
						DelList.remove((Integer) imagedelete.getTag() + "");
						imagedelete.setImageResource(R.drawable.icon_unchoose);
						paralist.get((Integer) imagedelete.getTag())
								.setChoose("0");
					}
				}
			});
			if (quxiao == 1) {
				imagedelete.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				edit.setInputType(android.text.InputType.TYPE_NULL);
			} else {
				imagedelete.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
			}
			if (dall > 0) {
				imagedelete.setImageResource(R.drawable.icon_choose);
			} else {
				imagedelete.setImageResource(R.drawable.icon_unchoose);
			}
			// Only the normal or selection view adds rows; during delete-all the list shows empty
			// until the delete reply arrives.
			if (dall == 0) {
				accessLinearAdd.addView(view);
			}
		}
	}

	// Values outside 0 to 3 leave the background unchanged.
	public void getShowImage(int num, ImageView iv) {
		switch (num) {
		case 0:
			iv.setBackgroundResource(R.drawable.pro_btn_04);
			break;
		case 1:
			iv.setBackgroundResource(R.drawable.pro_btn_01);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.pro_btn_02);
			break;

		case 3:
			iv.setBackgroundResource(R.drawable.pro_btn_03);
			break;
		}

	}

	// The wheel gets a copy of the tapped part, so its choice comes back through onBirthCallBack
	// and is not written straight into paralist.
	public void zoneDialog(ImageView iv) {
		W020ProPartParaSeri o = new W020ProPartParaSeri();
		o.set_pid(((W020ProPartParaSeri) iv.getTag()).get_pid());
		o.set_attr(((W020ProPartParaSeri) iv.getTag()).get_attr());
		o.set_name(((W020ProPartParaSeri) iv.getTag()).get_name());
		int item = 0;
		for (int i = 0; i < paralist.size(); i++) {
			W020ProPartParaSeri mPps = paralist.get(i);
			if (mPps.get_pid() == o.get_pid()) {
				// Starting index is the part's type minus one; a part of type 2 opens at index 1.
				item = mPps.get_attr() - 1;
				break;
			}
		}
		mWindow = new W020ProAccessoriesWheel(this, zoneString, item, o, iv);
		mWindow.showAtLocation((View) this.findViewById(R.id.Accessories_m),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// Called with the chosen wheel position, which becomes both the icon and the new type. The
	// matching row's position goes into DelList so that save sends the new type.
	public void onBirthCallBack(int mPosition, String string, W020ProPartParaSeri o,
			ImageView iv) {
		// Nothing changes if either argument is null.
		if (o == null || iv == null)
			return;
		getShowImage(mPosition, iv);
		o.set_attr(mPosition);
		for (int i = 0; i < paralist.size(); i++) {
		    W020ProPartParaSeri mPps = paralist.get(i);
			if (mPps.get_pid() == o.get_pid()) {
				mPps.set_attr(o.get_attr());
				DelList.add(i + "");
				break;
			}
		}

	}

	// nu of 1 sends an "all" delete with PartsIDList, which is empty here because it is cleared
	// after every send. Any other value sends a "select" delete built from DelList.
	public void ShowDialogDelete(final int nu, int message) {
		new AlertDialog.Builder(this)
				.setIcon(
						android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.selnevik_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							    String str;
								if (nu == 1) {
									str = W020ProCore.getInstance().setDelFit("all",
											PartsIDList);
								} else {

									for (int i = 0; i < DelList.size(); i++) {
										W020ProPartsIDSeri idSeri = new W020ProPartsIDSeri();
									    // Each DelList entry is a row position; its part's pid is sent.
									    idSeri.set_pid(paralist.get(Integer.parseInt(DelList.get(i))).get_pid());
									    PartsIDList.add(idSeri);
									}
									str = W020ProCore.getInstance().setDelFit("select",
											PartsIDList);
								}
								W020ProPushMsgService.senMsg(str,
										W020ProUtility.getuid());
								// Waits up to 15000 ms; the reply (code 2004) triggers message 6,
								// which removes the parts and rebuilds the rows.
								SelnevikDialog.showUploading.show(15000);
								// For delete-all, the rows are rebuilt at once: none are shown,
								// and every position is selected for message 6.
								if (dall == 1) {
									mHandler.sendEmptyMessage(4);
								}
								PartsIDList.clear();

							}

						}).setCancelable(false)
				.setNegativeButton(R.string.pro_quxiao, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling clears delete-all so later rebuilds show the rows again.
						dall = 0;
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the activity; the key event still goes on to the base class.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(W020ProRefreshableView view) {
		int listsize = paralist.size();
		// Reads the reply held in responseMsg, which was not necessarily a list reply.
		int finish = W020ProAnalyzeUtilly.getintresult(responseMsg, "finish");
		// only request another page while the device reports more entries
		if (finish != 1) {
			// The page follows the rows already loaded. For example, 15 rows asks for page 2 and
			// 25 for page 3, while more than 30 keeps the previous page.
			if (listsize <= 10)
				page = 1;
			else if (listsize > 10 && listsize <= 20)
				page = 2;
			else if (listsize > 20 && listsize <= 30)
				page = 3;
			SelnevikDialog.showUploading.show(15000);
			W020ProPushMsgService.senMsg(
					W020ProCore.getInstance().getFitList(page),
					W020ProUtility.getuid());
		}
	}

}
