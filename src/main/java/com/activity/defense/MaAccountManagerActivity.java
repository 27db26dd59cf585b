/*
 * Shows the saved login accounts in a list and lets the user add, edit or delete them, each kept
 * as one "account/password/service code" string. The strings are held both in a set, which
 * SharedPreferencesUtil loads and saves, and in a list that gives the ListView its order. Every
 * change updates both collections, refreshes the adapter and saves the set. Tapping a row opens
 * the add dialog prefilled for editing, a long press asks to delete, and the add icon opens an
 * empty dialog. Each save or delete also writes one entry's fields back as the current login
 * account, password and service code.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 说明：登录帐号列表界面
 */
public class MaAccountManagerActivity extends Activity {
    // 显示对话框
    private Dialog m_dialogAdd;
    // 所有登录帐号（格式为：帐号/密码/服务代码）集合
    private Set<String> m_setAccountInfos;
    // 所有登录帐号集合
    private List<String> m_listAccountInfos;
    // 帐号输入框
    private EditText m_etAccount;
    // 密码输入框
    private EditText m_etPass;
    // 服务代码输入框
    private EditText m_etServiceCode;
    // 帐号集合适配器
    private AccountsAdapter m_accountsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window win = getWindow();
        // 更改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the status bar becomes transparent with dark icons and the layout
            // is drawn beneath it; onResume removes the status bar placeholder view below that
            // level instead.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int nFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() | nFlag);
            win.setStatusBarColor(Color.TRANSPARENT); // 使其透明
        }
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 输入法呼出覆盖界面内容
        setContentView(R.layout.activity_ma_account_manager);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_account_manager);
        m_listAccountInfos = new ArrayList<String>();
        // The list is filled from the saved set, so its first order is whatever the set iterates
        // in. A null from storage becomes an empty set so later add and remove calls have a set to
        // work on.
        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null) {
            m_setAccountInfos = new HashSet<String>();
        }
        m_listAccountInfos.addAll(m_setAccountInfos);
        // 设置按钮监听
        ImageView ivAdd = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setImageResource(R.drawable.all_add_black);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        ListView lvAccounts = (ListView) findViewById(R.id.lv_account);
        // 点击事件
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row position is passed as nPos, which switches the dialog into edit mode for
                // that list entry.
                showAddAccountDialog(arg2);
            }
        });
        lvAccounts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteAccountDialog(position);
                // Returning true consumes the long press, so the short click handler does not also
                // open the edit dialog.
                return true;
            }
        });
        m_accountsAdapter = new AccountsAdapter();
        lvAccounts.setAdapter(m_accountsAdapter);
    }

    @Override
    protected void onResume() {
        // Below API 23 onCreate leaves the system bar as it is, so the placeholder view that
        // reserves room under a transparent status bar is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 说明：按钮点击响应事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.ib_left: // 返回
                    finish();
                    break;
                case R.id.iv_more: // 添加帐号
                    // -1 marks a new account: the dialog starts empty apart from the stored
                    // service code.
                    showAddAccountDialog(-1);
                    break;
            }
        }
    };

    /**
     * 说明：显示添加帐号对话框
     */
    private void showAddAccountDialog(final int nPos) {
        // The input fields are stored each time a dialog opens, so verifyInput reads the dialog
        // shown most recently.
        View vRoot = View.inflate(this, R.layout.dialog_add_account, null);
        m_etAccount = (EditText) vRoot.findViewById(R.id.et_phone);
        m_etPass = (EditText) vRoot.findViewById(R.id.et_pass);
        m_etServiceCode = (EditText) vRoot.findViewById(R.id.et_service_code);
        if (nPos >= 0) {
            ((TextView) vRoot.findViewById(R.id.tv_hint)).setText(R.string.account_change_account);
            String strInfo = m_listAccountInfos.get(nPos);
            // Splits on the first and last slash, so slashes inside the password survive; for
            // example "user1/a/b/42" gives account "user1", password "a/b" and code "42".
            String[] arr = {strInfo.substring(0, strInfo.indexOf("/")), strInfo.substring(strInfo.indexOf("/") + 1, strInfo.lastIndexOf("/")), strInfo.substring(strInfo.lastIndexOf("/") + 1)};
            m_etAccount.setText(arr[0]);
            m_etAccount.setSelection(arr[0].length());
            m_etPass.setText(arr[1]);
            m_etServiceCode.setText(arr[2]);
        } else {
            // Concatenating with "" turns the stored int id into text for the field.
            m_etServiceCode.setText("" + SharedPreferencesUtil.getLoginCustomId());
        }
        ButtonUtil.setButtonListener(vRoot, R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // nPos is captured so the save button updates the row the dialog was opened for,
                // or adds a new entry when it is -1.
                verifyInput(nPos);
            }
        });
        m_dialogAdd = new Dialog(this, R.style.BaseDialogStyle);
        // Touching outside does not close the dialog; it closes on a valid save or when cancelled
        // with back.
        m_dialogAdd.setCanceledOnTouchOutside(false);
        m_dialogAdd.setContentView(vRoot);
        m_dialogAdd.show();
    }

    /**
     * 说明：校验输入
     */
    private void verifyInput(int nPos) {
        String strAccount = m_etAccount.getText().toString().trim();
        String strPass = m_etPass.getText().toString().trim();
        String strServiceCode = m_etServiceCode.getText().toString().trim();
        // All three trimmed fields must be non-empty; otherwise the dialog stays open and a hint
        // is shown.
        if (!TextUtils.isEmpty(strAccount) && !TextUtils.isEmpty(strPass) && !TextUtils.isEmpty(strServiceCode)) {
            m_dialogAdd.dismiss();
            String strInfo = strAccount + "/" + strPass + "/" + strServiceCode;
            if (nPos >= 0) {
                // Editing replaces the entry at the same position, then rebuilds the set from the
                // list so the old string also leaves storage.
                m_listAccountInfos.remove(nPos);
                m_listAccountInfos.add(nPos, strInfo);
                m_setAccountInfos.clear();
                m_setAccountInfos.addAll(m_listAccountInfos);
            } else if (m_setAccountInfos.add(strInfo)) {
                m_listAccountInfos.add(0, strInfo);
            }
            m_accountsAdapter.notifyDataSetChanged();
            SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
            // The entered values become the current login whether the entry was new, edited or
            // already saved. The service code is stored as an int, so it has to parse with
            // Integer.parseInt.
            SharedPreferencesUtil.saveAccount(strAccount);
            SharedPreferencesUtil.savePassword(strPass);
            SharedPreferencesUtil.saveLoginCustomId(Integer.parseInt(strServiceCode));
        } else {
            ToastUtil.showTips(R.string.register_null_hint);
        }
    }

    /**
     * 说明：显示删除帐号对话框
     */
    private void showDeleteAccountDialog(final int nPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.account_del_account);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The set removal uses the string at nPos before the list entry is removed;
                // swapping the two calls would remove the neighbouring string from the set.
                m_setAccountInfos.remove(m_listAccountInfos.get(nPos));
                m_listAccountInfos.remove(nPos);
                m_accountsAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
                // After a delete the top remaining entry becomes the current login; with none left
                // the account and password are blanked and the id is set to 9001.
                if (m_listAccountInfos.size() > 0) {
                    String str = m_listAccountInfos.get(0);
                    SharedPreferencesUtil.saveAccount(str.split("/")[0]);
                    SharedPreferencesUtil.savePassword(str.substring(str.indexOf("/") + 1, str.lastIndexOf("/")));
                    SharedPreferencesUtil.saveLoginCustomId(Integer.parseInt(str.substring(str.lastIndexOf("/") + 1)));
                } else {
                    SharedPreferencesUtil.saveAccount("");
                    SharedPreferencesUtil.savePassword("");
                    SharedPreferencesUtil.saveLoginCustomId(9001);
                }
            }
        });
        // A null listener lets cancel just close the dialog.
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    /**
     * 说明：帐号集合适配器
     */
    class AccountsAdapter extends BaseAdapter {
        /**
         * The adapter reads m_listAccountInfos directly, so each change to it needs
         * notifyDataSetChanged to show.
         */
        @Override
        public int getCount() {
            return m_listAccountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row is inflated on every call without reusing arg1, and only the account part
            // before the first slash is shown.
            View vRoot = View.inflate(MaAccountManagerActivity.this, R.layout.item_account_add_account, null);
            ((TextView) vRoot.findViewById(R.id.tv_account)).setText(m_listAccountInfos.get(arg0).split("/")[0]);
            return vRoot;
        }
    }
}
