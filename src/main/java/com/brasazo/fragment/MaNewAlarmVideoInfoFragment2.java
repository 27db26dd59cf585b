/*
 * Lists the alarm records held by the host MaNewDeviceAlarmDialogActivity, one fixed-height row
 * per alarm, and reports the alarm the user picks. onAttach requires that activity, and
 * onCreateView copies the activity's current alarms into m_listArrayInfo, binds the inner adapter
 * to it and starts the overlay-permission request through PermissionHelper. setAlarmInfo replaces
 * the rows later, but only once onCreateView has run. A tap on a row or on its button passes that
 * row's alarm to the OnGotoListener registered with setOnGotoListener. Permission results come
 * back through onRequestPermissionsResult, which hands them to the helper.
 */
package com.brasazo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.MaBaseFragment;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.pridania.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.util.ArrayList;

/**
* 告警视频信息
*/
public class MaNewAlarmVideoInfoFragment2 extends MaBaseFragment implements PermissionInterface {
    /**
     * Set in onAttach; supplies the initial alarm list and the context given to PermissionHelper.
     */
    private MaNewDeviceAlarmDialogActivity m_videoActivity;
    private ArrayList<StructAlarmInfo> m_listArrayInfo;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnGotoListener m_onGotoListener;
    private AdapterAlarmVideoInfo m_adapterAlarmVideoInfo;
    private PermissionHelper m_permissionHelper;

    @Override
    public void onAttach(Context context) {
        // The type is checked before super.onAttach, so a wrong host throws IllegalStateException
        // before the base attach runs.
        if(context instanceof MaNewDeviceAlarmDialogActivity){
            m_videoActivity = (MaNewDeviceAlarmDialogActivity) context;
        }else {
            throw new IllegalStateException("Fragment must be attached to MaDeviceAlarmDialogActivity");
        }
        super.onAttach(context);
    }

    /**
    * 设置界面控件的值
    * @param inflater
    * @param container
    * @param savedInstanceState
    * @return
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_video_info, container, false);
        //初始化控件
        ListView lvAlarmVideoInfo = rootView.findViewById(R.id.lv_alarm_video_info);
        m_listArrayInfo = new ArrayList<>();
        // The alarms are copied into a new list, so later additions or removals in the activity's
        // list are not shown until setAlarmInfo is called.
        if(null != m_videoActivity && null != m_videoActivity.getAlarmInfos()
                && m_videoActivity.getAlarmInfos().size() > 0){
            m_listArrayInfo.addAll(m_videoActivity.getAlarmInfos());
        }
        m_adapterAlarmVideoInfo = new AdapterAlarmVideoInfo();
        lvAlarmVideoInfo.setAdapter(m_adapterAlarmVideoInfo);
        // A new helper is created and the request started each time the view is created.
        m_permissionHelper = new PermissionHelper(m_videoActivity, this);
        m_permissionHelper.requestPermissions();
        return rootView;
    }

    /**
    * 设置告警信息
    * @param structAlarmInfoArray
    */
    public void setAlarmInfo(ArrayList<StructAlarmInfo> structAlarmInfoArray){
        // Before onCreateView both fields are null and the call is ignored, so alarms passed then
        // are dropped and the initial rows come from the activity instead; a null argument
        // afterwards throws NullPointerException from addAll after the list has already been
        // cleared.
        if(null != m_listArrayInfo && null != m_adapterAlarmVideoInfo){
            m_listArrayInfo.clear();
            m_listArrayInfo.addAll(structAlarmInfoArray);
            m_adapterAlarmVideoInfo.notifyDataSetChanged();
        }
    }

    /**
     * Reads m_listArrayInfo directly, so the row count always matches the fragment's current list.
     */
    public class AdapterAlarmVideoInfo extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listArrayInfo.size();
        }

        @Override
        public StructAlarmInfo getItem(int s32Position) {
            return m_listArrayInfo.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            // The position doubles as the id, so ids change when setAlarmInfo reorders or replaces
            // rows.
            return s32Position;
        }

        @Override
        public View getView(final int s32Position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View viewConvert = view;
            // Only a new row is inflated and its child views looked up; a recycled row reuses the
            // holder stored in its tag.
            if(viewConvert == null){
                viewConvert = View.inflate(getActivity(), R.layout.item_alarm_video_info2_new, null);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = viewConvert.findViewById(R.id.tv_title_item);
                viewHolder.tvDevId = viewConvert.findViewById(R.id.tv_dev_id);
                viewHolder.tvAlarmDevAlias = viewConvert.findViewById(R.id.tv_alarm_dev_alias);
                viewHolder.tvAlarmSubDevAlias = viewConvert.findViewById(R.id.tv_alarm_sub_dev_alias);
                viewHolder.tvAlarmType = viewConvert.findViewById(R.id.tv_alarm_type);
                viewHolder.tvAlarmTime = viewConvert.findViewById(R.id.tv_alarm_time);
                viewHolder.tvZoneNum = viewConvert.findViewById(R.id.tv_alarm_zone_num);
                viewHolder.llAlarmSubDevAlias = viewConvert.findViewById(R.id.ll_sub_dev_alias);
                viewHolder.llAlarmZoneNum = viewConvert.findViewById(R.id.ll_alarm_zone_num);
                viewHolder.btnGoto = viewConvert.findViewById(R.id.btn_goto);
                viewConvert.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) viewConvert.getTag();
            }
            final StructAlarmInfo structAlarmInfo = getItem(s32Position);
            //第一条不显示标题
            if(s32Position == 0){
                viewHolder.tvTitle.setVisibility(View.GONE);
            }else {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            }
            //给控件设置属性
            viewHolder.tvTitle.setText(getResources().getString(R.string.title_alarm_info) + (s32Position + 1));
            viewHolder.tvDevId.setText(structAlarmInfo.getAlarmDevId());
            viewHolder.tvAlarmDevAlias.setText(structAlarmInfo.getAlarmDevAlias());
            viewHolder.tvAlarmType.setText(structAlarmInfo.getAlarmCodeName());
            viewHolder.tvAlarmTime.setText(structAlarmInfo.getAlarmTime());
            String strSubDevAlias = structAlarmInfo.getAlarmSubDevAlias();
            // A null or empty sub-device alias hides its whole row.
            if(TextUtils.isEmpty(strSubDevAlias)){
                viewHolder.llAlarmSubDevAlias.setVisibility(View.GONE);
            }else {
                viewHolder.llAlarmSubDevAlias.setVisibility(View.VISIBLE);
                viewHolder.tvAlarmSubDevAlias.setText(strSubDevAlias);
            }
            int s32ZoneNum = structAlarmInfo.getZoneNum();
            // -1 means there is no zone and hides the zone row; any other value is shown as
            // decimal text, e.g. 5 shows "5".
            if(s32ZoneNum == -1){
                viewHolder.llAlarmZoneNum.setVisibility(View.GONE);
            }else {
                viewHolder.llAlarmZoneNum.setVisibility(View.VISIBLE);
                viewHolder.tvZoneNum.setText("" + s32ZoneNum);
            }
            // Listeners are set again on every bind so a recycled row reports the alarm of its new
            // position, not the one it was first built for.
            viewHolder.btnGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != m_onGotoListener) {
                        m_onGotoListener.onGoto(structAlarmInfo);
                    }
                }
            });
            viewConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != m_onGotoListener) {
                        m_onGotoListener.onGoto(structAlarmInfo);
                    }
                }
            });
            //修改每个item的高度
            ViewGroup.LayoutParams layoutParams = viewConvert.getLayoutParams();
            // Rows inflated with a null parent have no layout params. Every row is forced to 300 dp
            // tall.
            if(null == layoutParams){
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(300));
            }else {
                layoutParams.height = ViewUtil.dp2px(300);
            }
            viewConvert.setLayoutParams(layoutParams);
            return viewConvert;
        }
    }

    /**
     * Caches the child views of one row so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder{
        TextView tvTitle;
        TextView tvAlarmTime;
        TextView tvDevId;
        TextView tvAlarmDevAlias;
        TextView tvAlarmSubDevAlias;
        TextView tvAlarmType;
        TextView tvZoneNum;
        LinearLayout llAlarmSubDevAlias;
        LinearLayout llAlarmZoneNum;
        Button btnGoto;
    }

    public void setOnGotoListener(OnGotoListener onGotoListener){
        m_onGotoListener = onGotoListener;
    }

    /**
     * Receives the alarm of the row or button the user tapped.
     */
    public interface OnGotoListener{
        void onGoto(StructAlarmInfo structAlarmInfo);
    }

    /**
     * 处理权限请求结果
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when it has handled the result; any other result goes to the
        // base class.
        if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Only the overlay permission is requested.
        return new String[]{ android.Manifest.permission.SYSTEM_ALERT_WINDOW };
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public int getPermissionsRequestCode() {
        // Returned to PermissionHelper through PermissionInterface together with getPermissions.
        return 10000;
    }
}
