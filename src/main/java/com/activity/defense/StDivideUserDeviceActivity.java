/*
 * Shows a three-item grid menu and opens StOperUserManActivity, StUserManActivity or
 * StAreaManActivity for the tapped item. onCreateView fills in the item names and gives a
 * SimpleAdapter an empty list; getData then appends one icon/name map per icon into that same
 * list. newInstance hands out one shared instance. The host activity is kept in m_context between
 * onAttach and onDetach and is used to build the intents.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.quarevex.MaBaseFragment;
import com.ndk.manage.NetManage;
import com.pridania.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StDivideUserDeviceActivity extends MaBaseFragment
{
    private MaMainBaseActivity m_context;
    private GridView m_gridView;
    /**
     * Index i here pairs with m_arrayIconName[i] and with case i of the click listener, so all
     * three must change together.
     */
    private int[] m_arrayIcon = {R.drawable.tab_st_home, R.drawable.tab_st_home, R.drawable.tap_st_security};
    private String[] m_arrayIconName;

    private List<Map<String, Object>> m_listMap;  //用于数据数组
    private static StDivideUserDeviceActivity m_fragment;

    private SimpleAdapter m_simpleAdapter;

    /**
     * The callback handles no message and returns false; registerHandler hands this handler to
     * NetManage.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(final Message msg)
        {
            return false;
        }
    });
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {//点击事件监听

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent it = new Intent();
            // Positions follow the order getData adds items in. A position with no case leaves the
            // intent without a target class.
            switch (position) {
                case 0:
                {
                    it.setClass(m_context, StOperUserManActivity.class);
                }
                break;

                case 1: {
                    it.setClass(m_context, StUserManActivity.class);
                }
                break;

                case 2:
                {
                    it.setClass(m_context, StAreaManActivity.class);
                }
                break;
            }
            startActivity(it);
        }
    };

    /**
     * Creates the instance on the first call under the class lock and returns that same instance
     * on every later call.
     */
    public static StDivideUserDeviceActivity newInstance() {
        if (m_fragment == null) {
            synchronized (StDivideUserDeviceActivity.class) {
                if (m_fragment == null)
                    m_fragment = new StDivideUserDeviceActivity();
            }
        }
        return m_fragment;
    }

    /**
     * Appends rather than replaces, so each call adds three more entries; onCreateView gives it a
     * fresh list first, so a recreated view starts with three.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < m_arrayIcon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("imageView", m_arrayIcon[i]);//添加图像资源的ID
            map.put("textView", m_arrayIconName[i]);//按序号做ItemText
            m_listMap.add(map);
        }
        return m_listMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaMainBaseActivity, otherwise this cast throws ClassCastException.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_context = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        m_arrayIconName = new String[m_arrayIcon.length];
        m_arrayIconName[0] = getString(R.string.user_oper_management);
        m_arrayIconName[1] = getString(R.string.user_management);
        m_arrayIconName[2] = getString(R.string.area_management);
        String[] from = {"imageView", "textView"};
        View view = inflater.inflate(R.layout.fragment_st_user_device, container, false);
        m_listMap = new ArrayList<>();

        m_gridView = (GridView) view.findViewById(R.id.gv_user_devices);
        // The adapter keeps this same m_listMap object, so the entries getData adds just
        // afterwards show when the grid first lays out.
        m_simpleAdapter = new SimpleAdapter(view.getContext(), m_listMap, R.layout.grindview_function,
                from, new int[]{R.id.imageView, R.id.textView});
        m_gridView.setAdapter(m_simpleAdapter);
        m_gridView.setOnItemClickListener(m_onItemClickListenerArea);
        getData();

        return view;
    }

    // 注册handle//
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

}
