/*
 * Shows a screen for sharing the user's devices with another account by email. It runs in one of
 * two modes, chosen by whether NativeAgent.SHARE_USER is empty: adding a new share target, or
 * viewing and renaming an existing one. onCreateView picks the mode and builds the views, and
 * onResume reloads the device and share lists from NativeAgent and fills a list with the user's
 * own accounts. The title-bar OK button runs a chain of checks, then an activation request; a
 * "200" status from it triggers one add request per selected device. Each successful add posts a
 * ViewUpdateShareDevice event, which this fragment receives while it is registered on the event
 * bus between onCreate and onDestroy, and uses to refresh its rows.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.AMShareDevice;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.meltazo.ip6.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title-bar back and OK buttons, the two clear buttons and the
 * remove button; onClick tells them apart by view id.
 */
public class AddFriendFragment extends IP116sBaseFragment implements OnClickListener {
    private static final Log LOG = Log.getLog();

    private ImageView iv_head_icon;
    /**
     * Emails that already have a share, read from the "userList" argument in onResume;
     * isCheckAcount rejects any email found here. It stays null when the fragment has no
     * arguments.
     */
    private ArrayList<String> myUserList;
    /**
     * Maps a share target's email to the devices shared with it, reloaded from NativeAgent on
     * every resume; only the entry for user is read.
     */
    private Map<String, List<AMShareDevice>> myShareList;

    private EditText email_ed;
    private EditText name_ed;
    /**
     * Trimmed contents of the email and name fields, captured when OK is pressed; shareName then
     * goes to every addDevice call as the alias to store.
     */
    private String email;
    private String shareName;
    private ListView shares_listView;
    /**
     * Created in onResume only when MyList has rows, so it can be null; updateAccessList checks
     * for that before refreshing.
     */
    private myAdapter myAdapter_2;
    private ArrayList<Account> accountsList = new ArrayList<Account>();
    /**
     * Holds only the accounts whose getAuth() is 0; these are the rows the adapter shows.
     */
    private ArrayList<Account> MyList = new ArrayList<Account>();

    private ImageButton email_clase;
    private ImageButton name_clase;

    /**
     * The dialog currently on screen. showBuild, showBuildEmail, showBuildCheckEmail and
     * showBuild2 dismiss the previous one before replacing it. The progress bar, title and cancel
     * button captured by showBuild are what addDevice's success handler later updates.
     */
    private Dialog build;
    private View buildProgessBer_conn;
    private ProgressBar buildProgessBer;
    private Button buildButton;
    private Button cancelButton;
    private TextView buildtitle;
    private Button remove_user_btn;
    private EditText userName_ed;
    /**
     * Email of the share target, copied from NativeAgent.SHARE_USER in onCreateView. Empty means
     * add mode; any other value means edit mode for that target.
     */
    private String user;
    private LinearLayout add_access_ly;
    private TextView share_user_tv;
    private RoundedImageView userIcon;
    private LinearLayout access_icon_name_ly;

    private View view;
    private FragmentManager ftm;
    private ImageButton actionOk;

    /**
     * Device IDs shared with user, rebuilt by updateAccessList from lShareDevices. It drives the
     * check marks in edit mode, the deletions in delShareUser and the alias save in onBack.
     */
    private List<String> userList = new ArrayList<String>();
    /**
     * Devices chosen for a new share, taken from NativeAgent.getForSareUserList() on each resume;
     * the OK path stops with a toast while it is null or empty.
     */
    private List<AMShareDevice> mshareDevices;
    /**
     * Devices already shared with user; it becomes null when myShareList has no entry for that
     * email.
     */
    private List<AMShareDevice> lShareDevices = new ArrayList<AMShareDevice>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so ViewUpdateShareDevice posts reach
        // updateAccessList for the whole life of the fragment, not only while it is resumed.
        EventBusFactory.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_frag_addfriend, null);
        ftm = getActivity().getSupportFragmentManager();
        // user must be set before initActionTitle, which picks the title text and button icons
        // from it.
        user = NativeAgent.SHARE_USER;
        initActionTitle();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, including on return from the AcessSettingFragment that a row
        // opens, so the check marks reflect the current selection.
        mshareDevices = NativeAgent.getForSareUserList();
        userName_ed.setEnabled(true);
        // Add-mode layout: hides the header with the target's name and the remove button, and
        // shows the email and name entry fields.
        if (user == null || user.equals("")) {
            access_icon_name_ly.setVisibility(View.GONE);
            add_access_ly.setVisibility(View.VISIBLE);
            remove_user_btn.setVisibility(View.GONE);
        }

        // Cleared first so that repeated resumes rebuild the rows instead of appending duplicates.
        MyList.clear();
        accountsList = NativeAgent.AccountManager.getAccountList();
        for (int i = 0; i < accountsList.size(); i++) {
            if (accountsList.get(i).getAuth() == 0) {
                MyList.add(accountsList.get(i));
            }
        }

        myShareList = NativeAgent.getSareList();

        // A null result means nothing is shared with this email; in add mode, with user empty, it
        // is normally null.
        lShareDevices = myShareList.get(user);

        if (lShareDevices != null) {
            LOG.e("lShareDevices size ========== " + lShareDevices.size());
        }

        // The adapter is built only when there are rows; with none, the list stays empty and
        // myAdapter_2 keeps its previous value.
        if (MyList != null && MyList.size() != 0) {
            myAdapter_2 = new myAdapter();
            shares_listView.setAdapter(myAdapter_2);
            if (shares_listView != null) {
                // Sets the list to the full height of all its rows, so it does not scroll on its
                // own.
                setListViewHeightBasedOnChildren(shares_listView);
            }
        }

        // Edit mode: shows the target's header and the remove button, and puts the current name
        // into the editable field.
        if (!user.equals("") && user.length() != 0) {
            remove_user_btn.setVisibility(View.VISIBLE);
            access_icon_name_ly.setVisibility(View.VISIBLE);
            add_access_ly.setVisibility(View.GONE);
            // Makes the name field wrap onto several lines from the top, so a long email or alias
            // shows in full instead of scrolling sideways.
            userName_ed.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            userName_ed.setGravity(Gravity.TOP);
            userName_ed.setText(user);
            share_user_tv.setText(user);
            userName_ed.setSingleLine(false);
            userName_ed.setHorizontallyScrolling(false);
            // Each non-empty alias overwrites the previous one, so the last device with an alias
            // decides the name shown; if none has one, the email stays.
            for (int j = 0; j < lShareDevices.size(); j++) {
                String shareAlias = lShareDevices.get(j).getShareAlias();
                if (shareAlias != null && shareAlias.length() != 0) {
                    userName_ed.setText(shareAlias);
                }
            }
            // Rebuilds userList from lShareDevices, and leaves the screen if no device is shared
            // with this target any more.
            updateAccessList();
        }

        // Arguments are optional; without them, myUserList is not updated and the avatar keeps its
        // layout default.
        Bundle b = getArguments();
        if (b == null)
            return;
        myUserList = b.getStringArrayList("userList");
        String path = b.getString("ImageUri");
        if (path != null && !path.isEmpty()) {
            // The "ImageUri" argument is a local file path, so it is turned into a file URI for
            // the image view.
            Uri Urilocalmessage = Uri.fromFile(new File(path));
            iv_head_icon.setImageURI(Urilocalmessage);
        }
    }

    /**
     * Called through the event bus for every ViewUpdateShareDevice post, including the one
     * addDevice sends after each successful add.
     */
    public void onEvent(ViewUpdateShareDevice viewUpdateEvent) {
        updateAccessList();
    }

    /**
     * Refreshes the rows from lShareDevices as last read in onResume; this method does not reload
     * it. In edit mode, an absent or empty list means nothing is left to show for this target, so
     * the screen is popped instead.
     */
    private void updateAccessList() {
        if (lShareDevices != null) {
            LOG.e("viewUpdateEvent.... .....size.." + lShareDevices.size());
        }

        if (!TextUtils.isEmpty(user)) {
            if (lShareDevices == null || lShareDevices.size() == 0) {
                ftm.popBackStack();
                return;
            }
            // Cleared before refilling so device IDs do not pile up over repeated events.
            userList.clear();
            for (int i = 0; i < lShareDevices.size(); i++) {
                String deviceId = lShareDevices.get(i).getDeviceId();
                userList.add(deviceId);
            }
            if (myAdapter_2 != null) {
                myAdapter_2.notifyDataSetChanged();
            }
        } else {
            if (myAdapter_2 != null) {
                myAdapter_2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the views, hides both clear buttons until their field has focus and text, wires the
     * edit icon and the text watchers, and restyles the two hints.
     */
    private void initView() {
        iv_head_icon = (ImageView) view.findViewById(R.id.iv_head_icon);
        shares_listView = (ListView) view.findViewById(R.id.selnevik_shares_listView);
        email_clase = (ImageButton) view.findViewById(R.id.Account_close_Btn);
        email_ed = (EditText) view.findViewById(R.id.add_account_et);
        name_clase = (ImageButton) view.findViewById(R.id.Account__nameclose_Btn);
        name_ed = (EditText) view.findViewById(R.id.add_account_name_et);
        email_clase.setOnClickListener(this);
        email_clase.setVisibility(View.GONE);
        name_clase.setOnClickListener(this);
        name_clase.setVisibility(View.GONE);
        add_access_ly = (LinearLayout) view.findViewById(R.id.add_friend);
        share_user_tv = (TextView) view.findViewById(R.id.share_user_tv);
        access_icon_name_ly = (LinearLayout) view.findViewById(R.id.access_icon_name_ly);
        userIcon = (RoundedImageView) view.findViewById(R.id.profile_image);
        ImageView set_btn = (ImageView) view.findViewById(R.id.ip116s_account_edit_imgv);
        set_btn.setColorFilter(getResources().getColor(R.color.white));
        // The edit icon opens the keyboard and puts the caret at the end of the name field, so the
        // user can rename the target.
        set_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // With flags of 0, toggleSoftInputFromWindow shows the keyboard if it is hidden
                // and hides it if it is shown.
                imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);

                userName_ed.requestFocus();
                userName_ed.findFocus();
                userName_ed.setSelection(userName_ed.getText().length());
            }
        });
        userName_ed = (EditText) view.findViewById(R.id.user_name);
        remove_user_btn = (Button) view.findViewById(R.id.remove_user);
        remove_user_btn.setOnClickListener(this);

        userName_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every change, the field is passed to SystemUtility.limitEditTextSize.
                SystemUtility.limitEditTextSize(userName_ed);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the field's content only while the field has focus; the
                // focus listener below handles gaining and losing focus.
                if (email_ed.hasFocus()) {
                    if (email_ed.getText().toString().length() > 0) {
                        email_clase.setVisibility(View.VISIBLE);
                    } else {
                        email_clase.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        name_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (name_ed.hasFocus()) {
                    if (name_ed.getText().toString().length() > 0) {
                        name_clase.setVisibility(View.VISIBLE);
                    } else {
                        name_clase.setVisibility(View.GONE);
                    }
                }

                SystemUtility.limitEditTextSize(name_ed);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email_ed.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button; gaining focus shows it only when
                // there is text to clear.
                if (email_ed.getText().toString().length() > 0 && hasFocus) {
                    email_clase.setVisibility(View.VISIBLE);
                } else {
                    email_clase.setVisibility(View.GONE);
                }
            }
        });

        name_ed.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule for the name field and its clear button.
                if (name_ed.getText().toString().length() > 0 && hasFocus) {
                    name_clase.setVisibility(View.VISIBLE);
                } else {
                    name_clase.setVisibility(View.GONE);
                }
            }
        });

        // Wrapping each hint in a span resizes only the hint, while typed text keeps the field's
        // own size; the same span instance is attached to both hint strings.
        CharSequence charSequence = name_ed.getHint();
        CharSequence charSequence1 = email_ed.getHint();
        SpannableString spannableString = new SpannableString(charSequence); // 定义hint的值
        SpannableString spannableString1 = new SpannableString(charSequence1);
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(17, true);// 设置字体大小 true表示单位是dp
        spannableString.setSpan(spanSize, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(spanSize, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        name_ed.setHintTextColor(getResources().getColor(R.color.share_hiti));
        name_ed.setHint(new SpannedString(spannableString));
        email_ed.setHintTextColor(getResources().getColor(R.color.share_hiti));
        email_ed.setHint(new SpannedString(spannableString1));

    }

    /**
     * Sets up the activity's shared title bar, so it needs user to be set already. Add mode shows
     * the OK check icon and a close icon, and uses the add-friend title; edit mode hides OK and
     * keeps the back arrow.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton backButton = ((ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb));
        backButton.setImageResource(R.drawable.ip116s_ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(getResources().getColor(R.color.white));

        actionOk = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionOk.setVisibility(View.VISIBLE);
        actionOk.setOnClickListener(this);
        TextView title = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        title.setVisibility(View.VISIBLE);

        if (!user.equals("") && user.length() != 0) {
            actionOk.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.ip116s_ic_back);
            title.setText(R.string.selnevik_left_share_friend);
        } else {
            actionOk.setVisibility(View.VISIBLE);
            actionOk.setImageResource(R.drawable.selnevik_ic_ok);
            actionOk.setOnClickListener(this);
            actionOk.setColorFilter(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.aw1c_close);
            title.setText(R.string.selnevik_left_share_add_friend);
        }
    }

    /**
     * Progress dialog shown while activation and the add requests run. Its cancel button closes
     * both the dialog and the screen, and tapping outside does not dismiss it. Its views are kept
     * in fields so that addDevice's success handler can switch it to a success message.
     */
    private void showBuild() {
        if (build != null) {
            build.dismiss();
        }

        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.VISIBLE);
        buildProgessBer_conn.setVisibility(View.GONE);
        buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        buildButton.setVisibility(View.GONE);
        cancelButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.dismiss();
                ftm.popBackStack();
            }
        });
    }

    /**
     * Shown in place of the progress dialog when activation fails or returns a status other than
     * "200". It returns early if the fragment is no longer attached to an activity, which can
     * happen when a response arrives after the user has left the screen.
     */
    private void showBuildEmail() {
        if (build != null) {
            build.dismiss();
        }

        if (getActivity() == null)
            return;
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_myshare_dialog);
        build.setCanceledOnTouchOutside(false);
        Button cancel = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.dismiss();
            }
        });
        Button okButton = (Button) build.findViewById(R.id.wifi_slow_dialog_ok_1);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The OK button calls getUserNickname, which is not passed anywhere, and then
                // closes the dialog just as cancel does.
                mApp.getCache().getUserNickname();
                build.dismiss();
            }
        });
    }

    /**
     * Message dialog with a single OK button, shown after psbUserInvite succeeds; the cancel
     * button is hidden.
     */
    private void showBuildCheckEmail() {
        if (build != null) {
            build.dismiss();
        }

        if (getActivity() == null)
            return;
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_myshare_dialog);
        build.setCanceledOnTouchOutside(false);
        Button cancelButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
        cancelButton.setText(getString(R.string.selnevik_ok));
        cancelButton.setVisibility(View.GONE);
        TextView titleView = (TextView) build.findViewById(R.id.login_wifi_others);
        titleView.setText(getString(R.string.selnevik_left_share_friend_shareemail2));
        Button okButton = (Button) build.findViewById(R.id.wifi_slow_dialog_ok_1);
        okButton.setText(getString(R.string.selnevik_ok));
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.dismiss();
            }
        });
    }

    /**
     * The OK case checks, in this order: email present, email format valid, name present, at least
     * one device chosen, not the user's own address, and not already shared. The first failure
     * shows a toast and returns, so no dialog opens and no request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ip116s_title_left_imgb:
            onBack();
            break;
        case R.id.ip116s_title_right_imgb:
            email = email_ed.getText().toString().trim();
            shareName = name_ed.getText().toString().trim();
            if (email == null || email.equals("")) {
                ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
                return;
            }
            if (!SystemUtility.isCheckEmail(email)) {
                ToastUtil.showToast(R.string.qingshuruzhengquedeyouxianggeshi);
                return;
            }

            if (shareName == null || shareName.equals("") || shareName.length() == 0) {
                ToastUtil.showToast(R.string.selnevik_toast_qingbeizhuyonghuming);
                return;
            }

            if (mshareDevices == null || mshareDevices.size() == 0) {
                ToastUtil.showToast(R.string.selnevik_toast_qingxuanzhefenxiangshebei);
                return;
            }
            String username = mApp.getCache().getUsername();
            // A null logged-in username also stops the share here.
            if (username == null || username.equals(email)) {
                ToastUtil.showToast(R.string.selnevik_toast_bunengfengxianggeiziji);
                return;
            }

            if (isCheckAcount(email)) {
                ToastUtil.showToast(R.string.selnevik_left_share_share_already);
                return;
            }
            // The progress dialog is created before the asynchronous request, so its views already
            // exist when addDevice reports success.
            showBuild();
            sendUserActivation(email);

            break;
        case R.id.Account__nameclose_Btn:
            name_ed.setText("");
            break;
        case R.id.Account_close_Btn:
            email_ed.setText("");
            break;
        case R.id.remove_user:
            delShareUser();
            break;
        }

    }

    /**
     * Compares the email exactly and case-sensitively against myUserList. TextUtils.equals treats
     * two nulls as equal, and the method returns false when no list was passed.
     */
    private boolean isCheckAcount(String email) {
        if (myUserList != null) {
            for (String userEmail : myUserList) {
                Log.e("tag", "userEmail ========= " + userEmail);
                if (TextUtils.equals(userEmail, email)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Confirmation dialog for removing the current target. The button with id dialog_cancel is
     * labelled cancel and only closes the dialog; dialog_ok is labelled yes and does the removal.
     * This method does not dismiss an earlier build dialog first.
     */
    private void delShareUser() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        LinearLayout backLayout = (LinearLayout) build.findViewById(R.id.dialog_back);
        backLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) build.findViewById(R.id.dialog_title);
        TextView content = (TextView) build.findViewById(R.id.dialog_content);
        content.setText(R.string.selnevik_left_del_share_user);
        title.setText(R.string.selnevik_left_del_share_user_title);
        backLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button btnConfirm = (Button) build.findViewById(R.id.dialog_cancel);
        Button cancelOfficialUpdate = (Button) build.findViewById(R.id.dialog_ok);
        cancelOfficialUpdate.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
        btnConfirm.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
        btnConfirm.setTextColor(getResources().getColor(R.color.black));
        cancelOfficialUpdate.setText(getString(R.string.selnevik_yes));
        btnConfirm.setText(getString(R.string.selnevik_cancle));
        LinearLayout prv = (LinearLayout) build.findViewById(R.id.prv_background);
        prv.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.dismiss();
            }
        });
        cancelOfficialUpdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends one delDevice request per ID in userList without waiting for any result,
                // then drops user from NativeAgent's share-user list and clears its saved image
                // URI before leaving the screen.
                if (!user.equals("") && user.length() != 0) {
                    for (int i = 0; i < userList.size(); i++) {
                        delDevice(userList.get(i), user);
                    }
                    NativeAgent.getSareUserList().remove(user);
                    mApp.getCache().setAccountImageURI(user, "");
                }
                build.dismiss();
                ftm.popBackStack();
            }
        });
    }

    /**
     * Issues one independent add request per chosen device, carrying that device's auth, period,
     * time and day. Each success posts its own refresh event, and some requests may fail while
     * others succeed.
     */
    private void sendAddShareDevice(String email) {
        for (AMShareDevice device : mshareDevices) {
            String deviceId = device.getDeviceId();
            String modeID = device.getModeID();
            String period = device.getPeriod();
            String time = device.getTime();
            String day = device.getDay();
            String auth = device.getAuth();
            addDevice(deviceId, modeID, email, shareName, period, time, day, auth);
        }
    }

    @Override
    public void addDevice(final String gid, String modeId, final String email, final String shareName,
            String period, String time, String day, String auth) {
        String url = SystemUtility.addDevice2(email, gid, "", auth, period, time, day);
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        // Each request uses a new AsyncHttpClient with the socket factory from SystemUtility.
        httpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Turns the progress dialog into a success message: the spinner hides, the cancel
                // button reads OK and the title reads success. With several devices, every success
                // repeats this.
                if (build != null) {
                    buildProgessBer.setVisibility(View.GONE);
                    cancelButton.setText(R.string.selnevik_ok);
                    buildtitle.setText(R.string.selnevik_left_share_success);
                }
                String response = arg2 == null ? "" : new String(arg2);
                LOG.e("------onSuccess------" + response);
                // Stores the name typed on this screen as the share alias for this device and
                // email.
                setShareAlias(gid, shareName, email);
                // Clears NativeAgent's pending selection, which onResume reads back into
                // mshareDevices, so the next visit starts with nothing chosen.
                NativeAgent.getForSareUserList().clear();

                // Makes every registered subscriber, this fragment included, run its
                // ViewUpdateShareDevice handler.
                EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failure with an empty body is ignored, and whatever dialog is open stays on
                // screen.
                if (arg2 == null || arg2.length == 0) {
                    return;
                }
                LOG.e("------onFailure------" + new String(arg2));
                try {
                    JSONObject jb = new JSONObject(new String(arg2));
                    String status = jb.getString("status");
                    // A JSON status of "600" triggers a reminder dialog naming the device; any
                    // other status, or a body that is not JSON, only logs.
                    if (status != null && status.equals("600")) {
                        showBuild2(gid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Reminder dialog naming the device by its account nickname, or by the p70_name string when
     * that nickname is empty, with a single OK button that closes it.
     */
    private void showBuild2(String gid) {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        String nickName = NativeAgent.AccountManager.getAccount(gid).getNickName();
        if (nickName == null || nickName.length() == 0) {
            nickName = getString(R.string.p70_name);
        }

        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        TextView content = (TextView) build.findViewById(R.id.login_center);
        ProgressBar buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildProgessBer_conn.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        buildtitle.setText(R.string.selnevik_reminder);
        content.setText(nickName + ":" + getString(R.string.selnevik_left_share_people));
        Button buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        buildButton.setText(R.string.selnevik_ok);
        buildButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.dismiss();
            }
        });
    }

    /**
     * Sends a GET request to check the email. A JSON status of "200" continues to the per-device
     * add requests; any other status, and any transport failure, shows showBuildEmail. A body
     * without a "status" key throws JSONException, which is caught and only printed, leaving the
     * progress dialog open.
     */
    private void sendUserActivation(final String email) {
        String url = SystemUtility.getUserActivation2(email);
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String response = new String(arg2);
                // An empty body returns here as well, without changing the progress dialog.
                if (response == null || response.length() == 0) {
                    return;
                }
                try {
                    JSONObject jb = new JSONObject(response);
                    String status = jb.getString("status");
                    if (status == null || !status.equals("200")) {
                        showBuildEmail();
                    } else {
                        sendAddShareDevice(email);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                showBuildEmail();
            }
        });

    }

    /**
     * Builds a JSON invitation containing the invited email, the nickname, the sender's username,
     * the token and the language, and POSTs it. A success replaces the current dialog with
     * showBuildCheckEmail; a failure just dismisses build.
     */
    private void psbUserInvite(String inviteEmail, String nick) {
        String url;
        JSONObject params = new JSONObject();
        LOG.e("getLanguage =================== " + SystemUtility.getLanguage());
        try {
            params.put("appID", "YOUR_APP_ID");
            params.put("inviteEmail", inviteEmail);
            params.put("nick", nick);
            params.put("userEmail", NativeAgent.mApp.getCache().getUsername());
            params.put("token", SystemUtility.AMToken);
            params.put("lang", SystemUtility.getLanguage());
            params.put("type", "sm");
            params.put("appname", "p70");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ByteArrayEntity entity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run, and entity is set.
            entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = SystemUtility.psbUserInvite2();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        httpClient.post(getActivity(), url, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                showBuildCheckEmail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                build.dismiss();
            }
        });
    }

    /**
     * In edit mode, saves the current text of the name field as the alias for every device in
     * userList before leaving. userList is filled only by updateAccessList, so if it is empty,
     * nothing is saved. Then it pops the back stack and returns the result of super.onBack().
     */
    @Override
    public boolean onBack() {
        if (!user.equals("") && user.length() != 0) {
            String shareName = userName_ed.getText().toString();
            for (int i = 0; i < userList.size(); i++) {
                String deviceId = userList.get(i);
                setShareAlias(deviceId, shareName, user);
            }
        }
        ftm.popBackStack();
        return super.onBack();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.hideInput();
    }

    /**
     * peekDecorView returns null when the window's decor view has not been created yet, which is
     * why the keyboard is hidden only when it exists.
     */
    private void hideInput() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * One row per account in MyList, showing its nickname (or a default name), a check mark, an
     * access label and, for read-only access, the schedule. Tapping a row opens the access
     * settings for that device.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MyList.size();
        }

        @Override
        public Object getItem(int position) {
            return MyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_addfriend_itme, null);
                holder.access_name = (TextView) convertView.findViewById(R.id.add_friend_device_name);
                holder.videosCheckbox = (ImageView) convertView.findViewById(R.id.videosCheckbox2);
                holder.setShareitme_rl = (RelativeLayout) convertView.findViewById(R.id.access_itme_set);
                holder.access_tv = (TextView) convertView.findViewById(R.id.add_friend_device_access);
                holder.access_day = (TextView) convertView.findViewById(R.id.add_friend_device_day);
                holder.access_time = (TextView) convertView.findViewById(R.id.add_friend_device_time);
                holder.line_v = convertView.findViewById(R.id.addfriend_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The divider view is hidden when there is only one row.
            if (getCount() <= 1) {
                holder.line_v.setVisibility(View.GONE);
            } else {
                holder.line_v.setVisibility(View.VISIBLE);
            }
            Account account = MyList.get(position);
            final String gid = account.getGid();
            String nickName = account.getNickName();
            if (nickName != null && nickName.length() != 0) {
                holder.access_name.setText(nickName);
            } else {
                holder.access_name.setText(getString(R.string.ip116_name));
            }
            holder.access_day.setVisibility(View.GONE);
            holder.access_time.setVisibility(View.GONE);
            holder.access_tv.setVisibility(View.GONE);

            // Add mode: a row is checked when its gid matches one of the devices chosen for the
            // new share, and that device supplies the access label.
            if ("".equals(user) || (user.length() == 0)) {
                holder.isChecked = false;
                // A null selection is replaced by an empty list, so the size-based loop below
                // cannot fail on null.
                if (mshareDevices == null) {
                    mshareDevices = new ArrayList<AMShareDevice>();
                }
                int size = mshareDevices.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        AMShareDevice sDevice = mshareDevices.get(i);
                        String deviceId = sDevice.getDeviceId();
                        if (TextUtils.equals(gid, deviceId)) {
                            holder.isChecked = true;
                            holder.access_tv.setVisibility(View.VISIBLE);
                            String auth = sDevice.getAuth();
                            // SystemUtility.AM_AUTH_ADVANCE is shown as full access; any other
                            // auth value, null included, is shown as read-only with its schedule.
                            if (SystemUtility.AM_AUTH_ADVANCE.equals(auth)) {
                                holder.access_tv.setText(R.string.share_full_access);
                            } else {
                                holder.access_tv.setText(R.string.share_read_only);
                                setTime(sDevice, holder.access_day, holder.access_time);
                            }
                            // Stops at the first device whose ID matches, so a duplicate device ID
                            // later in the list has no effect on the row.
                            break;
                        }
                    }
                }

            } else {
                // Edit mode: the check mark comes from userList, while the access label and
                // schedule come from the matching device in lShareDevices.
                if (userList.contains(gid)) {
                    holder.isChecked = true;
                } else {
                    holder.isChecked = false;
                }

                if (lShareDevices == null) {
                    lShareDevices = new ArrayList<AMShareDevice>();
                }
                int size = lShareDevices.size();
                for (int i = 0; i < size; i++) {
                    AMShareDevice sDevice = lShareDevices.get(i);
                    String deviceId = sDevice.getDeviceId();
                    if (TextUtils.equals(gid, deviceId)) {
                        holder.access_tv.setVisibility(View.VISIBLE);
                        String auth = sDevice.getAuth();
                        if (SystemUtility.AM_AUTH_ADVANCE.equals(auth)) {
                            holder.access_tv.setText(R.string.share_full_access);
                        } else {
                            holder.access_tv.setText(R.string.share_read_only);
                            setTime(sDevice, holder.access_day, holder.access_time);
                        }
                        break;
                    }
                }

            }

            if (holder.isChecked) {
                holder.videosCheckbox.setVisibility(View.VISIBLE);
            } else {
                holder.videosCheckbox.setVisibility(View.GONE);
            }
            holder.setShareitme_rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The chosen gid is passed to the settings screen through
                    // NativeAgent.SHARE_GID. The transaction is added to the back stack, so Back
                    // returns here and onResume reloads the lists.
                    NativeAgent.SHARE_GID = gid;
                    AcessSettingFragment mySharedFragment = new AcessSettingFragment();
                    FragmentTransaction mtransaction = ftm.beginTransaction();
                    mtransaction.replace(R.id.content_frame, mySharedFragment);
                    mtransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    mtransaction.addToBackStack(null);
                    mtransaction.commit();
                }
            });
            return convertView;
        }

        /**
         * Kept in the row view's tag, so a recycled row reuses its looked-up children instead of
         * searching for them again.
         */
        class ViewHolder {
            TextView access_name;
            ImageView videosCheckbox;
            RelativeLayout setShareitme_rl;
            TextView access_tv;
            TextView access_day;
            TextView access_time;
            private boolean isChecked;
            View line_v;
        }
    }

    /**
     * Expects the device time as "HHMM-HHMM"; for example, "0830-1730" becomes "08:30-17:30" in
     * the view passed as time. Each digit of the day string maps to a weekday, 1 to 6 for Monday
     * to Saturday and 7 for Sunday, joined with "/", so "135" becomes Mon/Wed/Fri in the view
     * passed as day.
     */
    private void setTime(AMShareDevice sDevice, TextView time, TextView day) {
        day.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        String day_a = sDevice.getDay();
        String time_a = sDevice.getTime();
        String data = sDevice.getPeriod();
        LOG.e("day ======= " + day_a + "....time ======== " + time_a + "...data == " + data);
        // With neither a time nor a day, the period string is shown instead. If only one of the
        // two is empty, execution goes on, and a null time_a would throw below.
        if ((time_a == null || time_a.length() == 0) && (day_a == null || day_a.length() == 0)) {
            time.setText(data);
            return;
        }

        // A time without a dash returns here: neither text is set, but both views are already
        // visible.
        if (!time_a.contains("-")) {
            return;
        }

        String starttime = time_a.substring(0, time_a.indexOf("-"));
        String endtime = time_a.substring(time_a.indexOf("-") + 1, time_a.length());
        // Assumes each half has at least two characters; "830-1730" splits into "830" and "1730"
        // and gives "83:0-17:30".
        time.setText(starttime.substring(0, 2) + ":" + starttime.substring(2, starttime.length()) + "-"
                + endtime.substring(0, 2) + ":" + endtime.substring(2, endtime.length()));
        String dau = "";
        for (int i = 0; day_a != null && i < day_a.length(); i++) {
            char c = day_a.charAt(i);
            if ("7".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_sun);
            } else if ("1".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_mon);
            } else if ("2".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_Tue);
            } else if ("3".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_Wed);
            } else if ("4".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_thu);
            } else if ("5".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_fri);
            } else if ("6".equals("" + c)) {
                dau = dau + getString(R.string.selnevik_sat);
            }
            // A separator follows every character except the last, including characters outside 1
            // to 7, so "19" gives "Mon/".
            if (i < day_a.length() - 1) {
                dau = dau + "/";
            }
        }
        day.setText(dau);
    }

    /**
     * Sets a list's height to the sum of every row's natural height plus the dividers between
     * them, so the list shows all rows without scrolling. It returns early when the list or its
     * adapter is null.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px. With no
        // rows at all, the divider term would be negative, but this file calls the method only
        // after setting an adapter with rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed, matching the register call in
        // onCreate.
        EventBusFactory.getInstance().unregister(this);
    }

    public void onEvent(EventMessage eventMessage) {

    }

}
