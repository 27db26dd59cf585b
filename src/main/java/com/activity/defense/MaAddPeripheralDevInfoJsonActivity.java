/*
 * Collects a peripheral device's id, name, area, type, wiring mode and enabled flag on a form and
 * sends them to the host as a JSON add-device command through NetManage. onCreate reads the host
 * id, the preselected area number and the area list from the launching intent, then fills the area
 * spinner and wires the three spinners to fields. The read-only id field is filled from a chooser
 * dialog built in showDialog, either by a QR scan returned in onActivityResult or by a second
 * manual-entry dialog. One shared click listener serves both dialogs and the save button, which
 * calls reqAddDev and then closes the activity.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.bean.AndroidHostAreaInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaAddPeripheralDevInfoJsonActivity extends MaBaseActivity{

    private TextView tv_title;
    private String tv_title_text;
    private TextView textView;
    Spinner m_spinnerArea;
    Spinner m_spinnerDevType;
    /**
     * Holds a wiring-mode code, not a spinner position: positions 0 to 3 are stored as is and
     * positions 4 to 8 become 6, 7, 9, 10 and 11. reqAddDev sends it as "W" and uses it to pick
     * the id prefix.
     */
    private int m_s32SelectDevMode;
    /**
     * Raw position in the type spinner; it is converted to the sent type code only when saving.
     */
    private int m_s32SelectDevTypePosition;
    /**
     * Index into m_listArea, not an area number; save looks the number up from the list by this
     * index.
     */
    private int m_s32SelectAreaPosition;
    EditText m_etDevId;
    EditText m_etDevName;
    EditText m_etEditId;
    /**
     * Area number from the intent, default 1, used only to find the initial spinner position.
     */
    private int m_s32SelectArea;
    /**
     * Starts false and flips on each tap of the switch image; sent as "E".
     */
    private boolean m_bIsDevEn;
    Context m_context;
    private String m_strDevId;
    private String m_strUser;
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Chooser dialog. The click cases dismiss it without a null check, so those buttons are only
     * reachable after showDialog has created it.
     */
    AlertDialog m_alertDialog;
    AlertDialog m_alertDialogEditId;
    /**
     * Must match the check in onActivityResult so that only the scanner's result fills the id.
     */
    private final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        m_context = MaAddPeripheralDevInfoJsonActivity.this;
        setContentView(R.layout.activity_ma_add_peripheral_dev_info_json);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.peripheral_dev_add_manual);
        tv_title_text = tv_title.getText().toString();


        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        // Host id sent as "Id" in the command, separate from the peripheral id the user enters.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32SelectArea = intent.getIntExtra("IT_DEV_AREA", 0x01);
        // The list must be present, because its size is read below without a null check.
        m_listArea = (ArrayList<AndroidHostAreaInfo>) intent.getSerializableExtra("IT_DATA_KEY");

        m_strUser = MaApplication.getAccount();

        // The save button shares m_onClickListener and is handled by its btn_right case.
        Button button = ButtonUtil.setButtonListener(MaAddPeripheralDevInfoJsonActivity.this, R.id.btn_right, m_onClickListener);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.all_save);

        m_etDevId = (EditText) findViewById(R.id.et_dev_id);
        m_etDevName = (EditText) findViewById(R.id.et_dev_name);

        m_etDevId.setText("");
        // Disabled so the id can only arrive through the scan or manual-entry dialogs.
        m_etDevId.setEnabled(false);
        ViewUtil.setViewListener(MaAddPeripheralDevInfoJsonActivity.this, R.id.layout_id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });        ViewUtil.setViewListener(MaAddPeripheralDevInfoJsonActivity.this, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.iv_dev_en) {
                    m_bIsDevEn = !m_bIsDevEn;
                    ImageView imageView = (ImageView) v;
                    imageView.setImageResource(m_bIsDevEn ? R.drawable.switch_on : R.drawable.switch_off);
                }
            }
        });

        m_spinnerArea = findViewById(R.id.spinner_area);
        // The label array has one slot per list entry, and a null entry leaves a null label. If no
        // area number matches, the position stays 0. For example, numbers 1, 2, 3 with IT_DEV_AREA
        // 2 select position 1.
        String[] areas = new String[m_listArea.size()];
        for(int i = 0; i < m_listArea.size(); i++){
            AndroidHostAreaInfo androidHostAreaInfo = m_listArea.get(i);
            if(androidHostAreaInfo != null){
                areas[i] = androidHostAreaInfo.getName();
                if(androidHostAreaInfo.getNum() == m_s32SelectArea){
                    m_s32SelectAreaPosition = i;
                }
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, areas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerArea.setAdapter(adapter);
        // Applies the position found above; the listener then keeps it in step with the user's
        // choice.
        m_spinnerArea.setSelection(m_s32SelectAreaPosition);
        m_spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectAreaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        m_spinnerDevType = findViewById(R.id.spinner_dev_type);
        m_spinnerDevType.setSelection(m_s32SelectDevTypePosition);
        m_spinnerDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectDevTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinner = findViewById(R.id.spinner_dev_mode);
        spinner.setSelection(m_s32SelectDevMode);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 2 stores mode 2, while position 5 stores 7, which later
                // prefixes the id with "LINE".
                switch (position){
                    case 4:
                        m_s32SelectDevMode = 6;
                        break;
                    case 5:
                        m_s32SelectDevMode = 7;
                        break;
                    case 6:
                        m_s32SelectDevMode = 9;
                        break;
                    case 7:
                        m_s32SelectDevMode = 10;
                        break;
                    case 8:
                        m_s32SelectDevMode = 11;
                        break;
                    default:
                        m_s32SelectDevMode = position;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the id under the "IT_WL_ID" extra only when the scan finished with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            m_etDevId.setText(data.getStringExtra("IT_WL_ID"));
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            String strDevId;
            String strDevName;
            switch (v.getId()){
                // Closes the chooser and opens the scanner with ACTIVITY_CLASS 2; its reply
                // returns through onActivityResult with REQUEST_CODE.
                case R.id.tv_qr:
                    m_alertDialog.dismiss();
                    Intent intent = new Intent(MaAddPeripheralDevInfoJsonActivity.this, MaCaptureActivity.class);
                    intent.putExtra("ACTIVITY_CLASS", 2);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.tv_manual:
                    m_alertDialog.dismiss();
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        View view = View.inflate(MaAddPeripheralDevInfoJsonActivity.this, R.layout.dialog_device_edit_id, null);
                        // The manual dialog's buttons reuse this same listener, so its tv_sure and
                        // tv_cancel_edit_id cases handle them.
                        ViewUtil.setViewListener(view, R.id.tv_sure,  m_onClickListener);
                        m_etEditId = (EditText)view.findViewById(R.id.et_edit_id);
                        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_id,  m_onClickListener);
                        m_alertDialogEditId = builder.create();
                        // Touching outside does not close it, so it only closes through its two
                        // buttons.
                        m_alertDialogEditId.setCanceledOnTouchOutside(false);
                        m_alertDialogEditId.setView(view, 0, 0, 0, 0);
                        m_alertDialogEditId.show();
                    }
                    break;
                case R.id.tv_cancel:
                    m_alertDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    m_alertDialogEditId.dismiss();
                    // Copies the text as typed; trimming happens only when saving.
                    m_etDevId.setText(m_etEditId.getText());
                    break;
                case R.id.tv_cancel_edit_id:
                    m_alertDialogEditId.dismiss();
                    break;
                case R.id.btn_right:
                    strDevId = m_etDevId.getText().toString().trim();
                    strDevName = m_etDevName.getText().toString().trim();
                    // The type position is sent unchanged up to 0x0F (15) and shifted by 10 above
                    // that, so 15 stays 15 and 16 becomes 26. The activity closes right after
                    // sending, without waiting for any reply.
                    reqAddDev(m_listArea.get(m_s32SelectAreaPosition).getNum(), strDevId, strDevName, m_s32SelectDevTypePosition > 0x0F ? m_s32SelectDevTypePosition + 10 : m_s32SelectDevTypePosition);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void reqAddDev(int s32Area, String strDevId, String strName, int s32Type){
        // Mode codes 6, 7, 9, 10 and 11 add a four-letter prefix to the id, and every other mode
        // leaves it bare. For example, mode 9 with id "12" sends "SBUS12".
        switch (m_s32SelectDevMode) {
            case 6:
                strDevId = "ABUS" + strDevId;
                break;
            case 7:
                strDevId = "LINE" + strDevId;
                break;
            case 9:
                strDevId = "SBUS" + strDevId;
                break;
            case 10:
                strDevId = "GPIO" + strDevId;
                break;
            case 11:
                strDevId = "INIO" + strDevId;
                break;
            default:
                break;
        }

        try{
            JSONObject jsonObject = new JSONObject();

            // Command number and key names make up the request format read by the receiver; A, E,
            // I, N, W and T carry area, enabled flag, id, name, mode and type.
            jsonObject.put("Cmd", 1202);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", m_strUser);
            jsonObject.put("Def", "JSON_CMD_DEV_ADD");
            jsonObject.put("A", s32Area);
            jsonObject.put("E", m_bIsDevEn);
            jsonObject.put("I", strDevId);
            jsonObject.put("N", strName);
            jsonObject.put("W", m_s32SelectDevMode);
            jsonObject.put("T", s32Type);

            // String.getBytes() with no argument encodes in the platform's default charset.
            byte[] bytes = jsonObject.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(bytes);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each call builds a new dialog and replaces m_alertDialog, so the click handlers always
     * dismiss the most recently shown chooser.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_manual_add, null);

        //如果需要回调，添加回调的点击事件，通过 OnClickListener，去执行
        ViewUtil.setViewListener(view, R.id.tv_manual, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_qr, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        m_alertDialog = builder.create();
        m_alertDialog.setView(view, 0, 0, 0, 0);
        m_alertDialog.show();
    }

}
