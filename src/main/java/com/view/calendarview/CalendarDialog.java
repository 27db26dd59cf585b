/*
 * Shows a paged month calendar with an optional channel picker and reports the chosen date and
 * channel when the positive button is pressed. Both constructors inflate the same layout and then
 * call initView. The three-argument constructor must store the day array first, because initView
 * picks the CalendarViewBuilder overload from it. The calendar views call back into clickDate,
 * which records the selection, and into changeDate, which updates the year-month header. onClick
 * refuses to confirm until a date has been clicked, then notifies the listener and dismisses.
 */
package com.view.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.calendarview.doim.CalendarViewBuilder;
import com.view.calendarview.doim.CustomDate;

public class CalendarDialog extends Dialog implements CalendarView.CallBack, View.OnClickListener
{
    private Context m_context;
    private View m_view;

    // 日历
    private CalendarView[] m_calendarViews;
    private ViewPager m_viewPager;
    private CustomDate m_customDate;
    private TextView m_tvDate;

    // 是否单通道,通道选择
    private int m_s32DevChs;
    /**
     * This is the zero-based spinner position. With one channel the spinner row is hidden and this
     * stays 0.
     */
    private int m_s32ChSelect;

    // 回调
    private onCallBackListener m_onCallBack;

    /**
     * Days passed to the builder's four-argument overload; when this is null or empty, the
     * three-argument overload is used instead.
     */
    private int[] m_daytime;

    public CalendarDialog(Context context, int s32Chs)
    {
        super(context, R.style.BaseDialogStyle);
        this.m_context = context;
        this.m_s32DevChs = s32Chs;

        //获取初始化和获取自定义界面的LayoutInfater
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里填上要定制的内容对应的layout
        this.m_view = inflater.inflate(R.layout.layout_calendar, null);
        //设定自定义View
        this.setContentView(m_view);

        initView();
    }

    public CalendarDialog(Context context, int s32Chs, int[] daytime)
    {
        super(context, R.style.BaseDialogStyle);
        this.m_context = context;

        this.m_daytime = daytime;

        this.m_s32DevChs = s32Chs;

        //获取初始化和获取自定义界面的LayoutInfater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里填上要定制的内容对应的layout
        this.m_view = inflater.inflate(R.layout.layout_calendar, null);
        //设定自定义View
        this.setContentView(m_view);


        initView();
    }

    private void initView()
    {
        m_viewPager    = (ViewPager) m_view.findViewById(R.id.viewpager);
        m_tvDate = (TextView) m_view.findViewById(R.id.tv_date);

        LinearLayout ll_selectCh = (LinearLayout) m_view.findViewById(R.id.ll_select_ch);
        Spinner spinner = (Spinner) m_view.findViewById(R.id.spinner);

        ButtonUtil.setButtonListener(m_view ,R.id.btn_positive, this);
        ButtonUtil.setButtonListener(m_view ,R.id.btn_negative, this);

        // 日历
        CalendarViewBuilder viewBuilder = new CalendarViewBuilder();
        if(null != m_daytime && m_daytime.length > 0)
        {
            // Five calendar views are created here and handed to CustomViewPagerAdapter in
            // setViewPager, with this dialog registered as their callback.
            m_calendarViews = viewBuilder.createMassCalendarViews(getContext(), 5, this, m_daytime);    // 有录像日期情况
        }
        else
        {
            m_calendarViews = viewBuilder.createMassCalendarViews(getContext(), 5, this);               // 无录像日期情况
        }

        // 通道选择
        if(m_s32DevChs > 1)
        {
            String[] channels = new String[m_s32DevChs];
            for(int i = 0; i < m_s32DevChs; i++)
            {
                // Labels are one-based: with 4 channels the entries read CH1 to CH4, while
                // m_s32ChSelect holds the positions 0 to 3.
                channels[i] = "CH" + (i + 1);
            }

            ArrayAdapter<String> adapetr = new ArrayAdapter<>(m_context, android.R.layout.simple_spinner_item, channels);
            adapetr.setDropDownViewResource(R.layout.item_drop_down);
            spinner.setAdapter(adapetr);
            // The selection starts at 0, so the first channel is reported until the user picks
            // another.
            m_s32ChSelect = 0;
            spinner.setSelection(0);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    m_s32ChSelect = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
        else
        {
            ll_selectCh.setVisibility(View.GONE);
        }

        setViewPager();
    }

    /**
     * 设置日历及起始位置
     */
    private void setViewPager()
    {
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(m_calendarViews);
        m_viewPager.setAdapter(adapter);
        // The listener is attached after this jump, so the initial move to START_POSITION never reaches
        // CalendarViewPagerLisenter.
        m_viewPager.setCurrentItem(CustomViewPagerAdapter.START_POSITION);
        m_viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(adapter));
    }

    /**
     * 选择回调
     * @param date
     */
    @Override
    public void clickDate(CustomDate date)
    {
        // A null date leaves any earlier selection in place.
        if(null != date)
        {
            m_customDate = date;
        }
    }

    /**
     * 切换日期回调
     * @param date
     */
    @Override
    public void changeDate(CustomDate date)
    {
        if(null != m_tvDate)
        {
            // The header shows the year and month joined by " - ", taken straight from the
            // CustomDate getters.
            m_tvDate.setText(date.getYear() + " - " + date.getMonth());
        }
    }

    /**
     * 设置按钮回调接口
     * @param onCallBack
     */
    public void setOnCallBackListener(onCallBackListener onCallBack)
    {
        m_onCallBack = onCallBack;
    }

    /**
     * 回调接口
     */
    public interface onCallBackListener
    {
        public void onPositiveButton(CustomDate selectDate, int ch);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_positive)
        {
            // Without a clicked date the dialog stays open and shows a tip, so the listener is
            // never called with a null date.
            if(null == m_customDate)
            {
                ToastUtil.showTips(R.string.dialog_calendar_select_query_date);
            }
            else
            {
                // The listener is optional, and the dialog dismisses whether or not one was set.
                if(null != m_onCallBack)
                    m_onCallBack.onPositiveButton(m_customDate, m_s32ChSelect);

                dismiss();
            }
        }
        else if (id == R.id.btn_negative)
        {
            // Cancel closes the dialog without notifying the listener.
            dismiss();
        }
    }
}
