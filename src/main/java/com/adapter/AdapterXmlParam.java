package com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.util.List;

/**
 * Device parameter list over StructXmlParam rows, one item_ma_simple_edit per row: an edited
 * value or a selector shows its text and the next arrow (the screen opens the editor from its
 * item click), a BOL value shows a switch, a found onvif device (23) shows its address, a disk
 * (24) shows total, free and state. Rows set invisible stay in the list but take no height.
 * Callbacks: (0, position, "BOL|T"/"BOL|F") when a switch is toggled, after the row took the new
 * value; (2, position, address) when an onvif device row is picked.
 */
public class AdapterXmlParam extends BaseAdapter {
    public static final int CALLBACK_SWITCH = 0;
    public static final int CALLBACK_PICK = 2;
    private static final int TYPE_ONVIF_DEV = 23;
    private static final int TYPE_DISK = 24;

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<StructXmlParam> m_listXmlParam;
    private CallBackListener m_callBackListener;
    // false: 只显示内容，不显示进入编辑的箭头
    private boolean m_bIsContentEdit = true;
    // true: 选项名"名称:范围"只显示名称
    private boolean m_bIsNumberPage;

    public AdapterXmlParam(Context context, List<StructXmlParam> listXmlParam) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listXmlParam = listXmlParam;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    public void setContentEditMode(boolean bIsContentEdit) {
        m_bIsContentEdit = bIsContentEdit;
    }

    public void setIsNumberPage(boolean bIsNumberPage) {
        m_bIsNumberPage = bIsNumberPage;
    }

    @Override
    public int getCount() {
        return m_listXmlParam.size();
    }

    @Override
    public StructXmlParam getItem(int s32Position) {
        return m_listXmlParam.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(final int s32Position, View viewConvert, ViewGroup parent) {
        final StructXmlParam param = m_listXmlParam.get(s32Position);
        if (!param.isVisible()) {
            // A plain View measures 0 high in a ListView
            return new View(m_context);
        }
        if (param.getType() == TYPE_DISK) {
            return getDiskView(param);
        }
        View view = m_inflater.inflate(R.layout.item_ma_simple_edit, parent, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivNext = view.findViewById(R.id.iv_next);
        ImageView ivSwitch = view.findViewById(R.id.iv_switch);
        String strTitle = param.getOptionName();
        if (m_bIsNumberPage && strTitle != null) {
            strTitle = strTitle.split(":")[0];
        }
        tvTitle.setText(strTitle);
        ivSwitch.setVisibility(View.GONE);
        switch (param.getType()) {
            case StructXmlParam.TYPE_SWITCH:
                final boolean bIsOn = XmlDevice.getBolValue(param.getXmlVal());
                tvContent.setVisibility(View.INVISIBLE);
                ivNext.setVisibility(View.GONE);
                ivSwitch.setVisibility(View.VISIBLE);
                // Not focusable, so the row keeps its item click
                ivSwitch.setFocusable(false);
                ivSwitch.setImageResource(bIsOn ? R.drawable.switch_on : R.drawable.switch_off);
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strXmlVal = XmlDevice.setBolValue(!bIsOn);
                        param.setXmlVal(strXmlVal);
                        notifyDataSetChanged();
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(CALLBACK_SWITCH, s32Position, strXmlVal);
                        }
                    }
                });
                break;
            case TYPE_ONVIF_DEV:
                tvTitle.setText(param.getContent());
                tvContent.setText("");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m_callBackListener != null) {
                            m_callBackListener.onVideoCallBack(CALLBACK_PICK, s32Position, param.getContent());
                        }
                    }
                });
                break;
            case StructXmlParam.TYPE_EDIT:
            case StructXmlParam.TYPE_SELECT:
                tvContent.setText(getShowText(param));
                ivNext.setVisibility(m_bIsContentEdit && param.isEdit() ? View.VISIBLE : View.INVISIBLE);
                break;
            default:
                tvContent.setText(getShowText(param));
                ivNext.setVisibility(View.INVISIBLE);
                break;
        }
        return view;
    }

    /**
     * The text of a typed value: a selector shows its name, a password stars, GBA/UTF the
     * decoded hex, any other value the text after '|'.
     */
    private String getShowText(StructXmlParam param) {
        String strXmlVal = param.getXmlVal();
        if (strXmlVal == null || strXmlVal.indexOf('|') < 0) {
            return strXmlVal;
        }
        String strValue = XmlDevice.getStrValue(strXmlVal);
        switch (strXmlVal.split("[,|]", 2)[0]) {
            case "TYP":
                String[] arrayNames = param.getSelectorNames();
                int s32Index = XmlDevice.getS32Value(strXmlVal);
                if (arrayNames != null && s32Index >= 0 && s32Index < arrayNames.length) {
                    return arrayNames[s32Index];
                }
                return strValue;
            case "PWD":
                return strValue.replaceAll(".", "*");
            case "GBA":
                return StringUtil.HexStringToFormatCode(strValue, "GB2312");
            case "UTF":
                return StringUtil.HexStringToFormatCode(strValue, "UTF-8");
            default:
                return strValue;
        }
    }

    /**
     * Disk row under the screen's three-column header: total, free, state.
     */
    private View getDiskView(StructXmlParam param) {
        LinearLayout layout = new LinearLayout(m_context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int s32Padding = (int) (12 * m_context.getResources().getDisplayMetrics().density);
        layout.setPadding(0, s32Padding, 0, s32Padding);
        String[] arrayText = {param.getTitle(), param.getContent(), param.getContent2()};
        for (String strText : arrayText) {
            TextView tvColumn = new TextView(m_context);
            tvColumn.setGravity(Gravity.CENTER);
            tvColumn.setText(strText);
            layout.addView(tvColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return layout;
    }
}
