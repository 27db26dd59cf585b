/*
 * Shows a grid of two icon-and-label cells and opens a management screen for the tapped cell. The
 * grid's rows come from two parallel arrays, icons and labels, whose index order also decides
 * which screen each click position opens. newInstance hands out one shared instance; onAttach
 * keeps the host activity, and onCreateView builds the labels, adapter and row list, then fills
 * the rows. registerHandler passes a handler to NetManage that ignores every message.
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
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StOperDivideUserDeviceActivity extends MaBaseFragment {
    private GridView m_gridView;
    private List<Map<String, Object>> m_listMap;
    private SimpleAdapter m_simpleAdapter;
    /**
     * Its length sizes the label array and the row count, and its index order matches the labels
     * and the click positions.
     */
    private int[] m_arrayIcon = {R.drawable.tab_st_home, R.drawable.tap_st_security};
    private String[] m_arrayIconName;
    private MaMainBaseActivity m_context;
    /**
     * Held statically, so every newInstance call returns this same object.
     */
    private static StOperDivideUserDeviceActivity m_fragment = null;

    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The grid has two rows, so position is 0 or 1, following the order of m_arrayIcon.
            switch (position) {
            case 0:
                // operator type 97 manages users through the operator screen
                if (SharedPreferencesUtil.getOperatorType() == 97) {
                    intent.setClass(m_context, StOperUserManActivity.class);
                } else {
                    intent.setClass(m_context, StUserManActivity.class);
                }
                break;
            case 1:
                intent.setClass(m_context, StAreaManActivity.class);
                break;
            }
            startActivity(intent);
        }
    };

    /**
     * Returns false for every message and does nothing else.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    public static StOperDivideUserDeviceActivity newInstance() {
        // Double-checked creation: the second test inside the lock stops two threads that both
        // passed the first test from creating two instances.
        if (m_fragment == null) {
            synchronized (StOperDivideUserDeviceActivity.class) {
                if (m_fragment == null) {
                    m_fragment = new StOperDivideUserDeviceActivity();
                }
            }
        }
        return m_fragment;
    }

    /**
     * Appends rows rather than replacing them, so calling it twice on the same list doubles the
     * grid; the two keys must match the from array in onCreateView.
     */
    public List<Map<String, Object>> getData() {
        //relationship between icon and text
        Map<String, Object> map;
        for (int i = 0; i < m_arrayIcon.length; i++) {
            map = new HashMap<>();
            map.put("imageView", m_arrayIcon[i]);
            map.put("textView", m_arrayIconName[i]);
            m_listMap.add(map);
        }
        return m_listMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MaMainBaseActivity.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sized from the icon array, and indexes 0 and 1 are filled below, so both arrays hold two
        // entries.
        m_arrayIconName = new String[m_arrayIcon.length];
        m_arrayIconName[0] = getString(R.string.user_oper_management);
        m_arrayIconName[1] = getString(R.string.area_management);
        String[] from = {"imageView", "textView"};
        View view = inflater.inflate(R.layout.fragment_st_user_device, container, false);
        // A new list on each view creation keeps rows from piling up when the view is rebuilt; the
        // adapter reads this same list, which getData fills before the view is returned.
        m_listMap = new ArrayList<>();
        m_gridView = view.findViewById(R.id.gv_user_devices);
        m_simpleAdapter = new SimpleAdapter(view.getContext(), m_listMap, R.layout.grindview_function, from, new int[]{R.id.imageView, R.id.textView});
        m_gridView.setAdapter(m_simpleAdapter);
        m_gridView.setOnItemClickListener(m_onItemClickListenerArea);
        getData();
        return view;
    }

    public void registerHandler(){
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
