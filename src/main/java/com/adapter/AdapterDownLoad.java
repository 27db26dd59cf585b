/*
 * Shows DownLoadReplay files as rows with a name, a selection marker and a start–end time span,
 * and lets the user toggle files for download. Tapping a row flips its file status between 0 and 1
 * and adjusts the running count m_DownNum. It then calls the AdapterCallBackListener with code
 * 100, the position, the new status and a flag that stays 1 while the count is under 4.
 * setCallBackListener must be called before any row is tapped. The tap handler does not touch the
 * marker, so it changes only when getView runs again for that row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.DownLoadReplay;
import com.pridania.R;
import com.util.DateUtil;

import java.util.ArrayList;

public class AdapterDownLoad extends BaseAdapter {
    private Context m_context;
    /**
     * Date prefix placed before both the start and the end time in every row's time text.
     */
    private String m_YearMonSec;

    class ViewHolder {
        TextView tv_file_name;
        TextView tv_time;
        View vi_selector;
        LinearLayout ly_down;
    }

    /**
     * Counts selecting taps minus deselecting taps since construction; it starts at 0 even if some
     * files already have status 1.
     */
    private int m_DownNum = 0;
    private ArrayList<DownLoadReplay> m_arryList;
    private AdapterCallBackListener m_adapterCallBackListener;
    public AdapterDownLoad(Context context, ArrayList<DownLoadReplay> listDownLoad, String strYearMonSec) {
        m_context = context;
        m_arryList = listDownLoad;
        m_YearMonSec =strYearMonSec;
    }

    public int getCount() {
        return m_arryList.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int s32Position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_download_replay, null);
            viewHolder = new ViewHolder();
            viewHolder.ly_down = (LinearLayout) convertView.findViewById(R.id.layout_item);
            viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.vi_selector = convertView.findViewById(R.id.vi_select);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_file_name.setText(m_arryList.get(s32Position).getName().toString());//文件名称
        if (m_arryList.get(s32Position).getFileStatus() == 1) {
            viewHolder.vi_selector.setSelected(true);
        } else {
            viewHolder.vi_selector.setSelected(false);
        }

        // Kept non-clickable so the marker doesn't take touches itself; selection changes only
        // through the ly_down handler.
        viewHolder.vi_selector.setClickable(false);
        // Text is prefix + start H:M:S + "--" + prefix + end H:M:S, built with a new DateUtil for
        // each time.
        viewHolder.tv_time.setText(m_YearMonSec+new DateUtil().getHourMinSec(m_arryList.get(s32Position).getStartTime())+"--"+m_YearMonSec+
                new DateUtil().getHourMinSec(m_arryList.get(s32Position).getEndTime()));
        // Re-attached on every bind, replacing the listener of a recycled view, so the captured
        // s32Position matches the row now shown.
        viewHolder.ly_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_arryList.get(s32Position).getFileStatus()==1){
                    m_arryList.get(s32Position).setFileStatus(0);
                    m_DownNum = m_DownNum - 1;
                } else {
                    m_DownNum = m_DownNum + 1;
                    m_arryList.get(s32Position).setFileStatus(1);
                }
                // Example: three selections give counts 1, 2, 3 with flag 1; a fourth gives 4 and
                // flag 0; deselecting one returns to 3 and flag 1.
                if (m_DownNum < 4){
                    m_adapterCallBackListener.onListenerCallBack(100, s32Position, m_arryList.get(s32Position).getFileStatus(), 1);
                } else {
                    m_adapterCallBackListener.onListenerCallBack(100, s32Position, m_arryList.get(s32Position).getFileStatus(), 0);
                }
            }
        });
        return convertView;
    }
    public void setCallBackListener(AdapterCallBackListener callBackListener){
        m_adapterCallBackListener = callBackListener;
    }

}
