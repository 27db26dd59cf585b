/*
 * Shows one live monitor view per page of a swipeable pager, with the visible page index serving
 * as the playing channel. Swiping to a page closes the old channel's video stream, binds and opens
 * the new one, tells the channel list fragment and reports the channel to m_callBackListener.
 * setDevId and setReal must be called before any page change, since each stream call reads
 * m_RuishiDev.did and m_arrayRealView. ScrollViewPager blocks swipes when only one channel exists.
 */
package com.dorrifen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.quarevex.MaBaseChFragment;
import com.dorrifen.bean.P2pDevice;
import com.pridania.R;
import com.tech.custom.CallBackListener;

public class MaRuishiSingleFragment extends Fragment
{
    private Monitor[] m_arrayRealView;
    private AdapterViewPager m_adapterViewPager;
    private ScrollViewPager m_viewPager;
    /**
     * True once the stored selection has been applied to the current pager; onDestroyView clears
     * it so the next view creation applies it again.
     */
    private boolean m_bIsSetCurrent;
    /**
     * Index of the playing channel, equal to the pager's page index; starts at 0.
     */
    private int m_s32Select;
    private boolean m_bIsCreateView;
    private MaBaseChFragment m_chFragment;
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private P2pDevice m_RuishiDev;
    private CallBackListener m_callBackListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_ruishi, container, false);

        LinearLayout layoutVideo = view.findViewById(R.id.layout_video);

        m_viewPager = new ScrollViewPager(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(params);
        m_adapterViewPager = new AdapterViewPager();

        m_viewPager.setAdapter(m_adapterViewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int s32Page)
            {
                // The old stream is closed while m_s32Select still holds the previous page, so
                // these three steps must stay in this order.
                closeRealView();
                m_s32Select = s32Page;
                playRealView();
                if(m_chFragment != null)
                    m_chFragment.setSelectChView(m_s32Select);

                if(MaRuishiSingleFragment.this.m_callBackListener != null)
                    MaRuishiSingleFragment.this.m_callBackListener.onVideoCallBack(m_s32Select,m_s32Select,"");
            }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
        layoutVideo.addView(m_viewPager);
        // The stored selection is applied once on each view creation. false
        // skips the scroll animation.
        if(!m_bIsSetCurrent) {
            m_viewPager.setCurrentItem(m_s32Select, false);
            m_bIsSetCurrent = true;
        }
        m_bIsCreateView = true;
        return view;
    }

    /**
     * Replaces the monitor array. Each old monitor still attached to a parent has its listener
     * unregistered and its stream closed under the selected channel number m_s32Select, then is
     * unbound and detached so it can be shown again; the adapter then recounts pages.
     */
    public void setReal(Monitor[] arrayRealView)
    {
        m_bIsCreateView = false;

        if(m_arrayRealView != null && m_arrayRealView.length > 0)
        {
            for(int i = 0; i < m_arrayRealView.length; ++i){
                if(m_arrayRealView[i] != null)
                {
                    if(m_arrayRealView[i].getParent() != null)
                    {
                        DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_s32Select,m_arrayRealView[i]);
                        DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32Select));
                        m_arrayRealView[i].setMchannel(-1);
                        m_arrayRealView[i].setDID(null);
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }
            }
        }

        m_arrayRealView = arrayRealView;
        if(m_adapterViewPager != null)
            m_adapterViewPager.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Refreshes the page count in case setReal ran while the fragment was not resumed.
        m_adapterViewPager.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Always opens the stream, with no open state kept; m_s32Select must be a valid index into
     * m_arrayRealView.
     */
    public void playRealView()
    {
        setStartPlayVideo();
        DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32Select), "5", "");
    }

    public void closeRealView()
    {
        DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32Select));
    }

    /**
     * Binding the monitor to the device id and channel before registering it as AV listener lets
     * data for that channel reach the monitor on the current page.
     */
    private void setStartPlayVideo(){
        m_arrayRealView[m_s32Select].setDID(m_RuishiDev.did);
        m_arrayRealView[m_s32Select].setMchannel(m_s32Select);
        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32Select, m_arrayRealView[m_s32Select]);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    public void setDevId(P2pDevice RuishiDev) {
        m_RuishiDev = RuishiDev;
    }

    /**
     * Clears the pager's children without a layout pass; streams are left open, and resetting
     * m_bIsSetCurrent makes the next onCreateView restore m_s32Select.
     */
    @Override
    public void onDestroyView()
    {
        m_viewPager.removeAllViewsInLayout();
        m_bIsSetCurrent = false;
        super.onDestroyView();
    }

    private class AdapterViewPager extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            if(m_arrayRealView == null) return 0;
            return m_arrayRealView.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page object is the monitor view itself; because the same view is added again on
            // recreation, destroyItem must have removed it from the container first.
            if(m_arrayRealView == null || m_arrayRealView[position] == null) return null;
            container.addView(m_arrayRealView[position]);
            return m_arrayRealView[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if(m_arrayRealView == null || m_arrayRealView[position] == null) return;
            container.removeView(m_arrayRealView[position]);
        }
    }

    // Pager that ignores swipes when disabled or when only one channel is shown
    public class ScrollViewPager extends ViewPager
    {
        /**
         * True by default; once setIsCanScroll sets it false, both touch methods return false and
         * swipes never move the pager.
         */
        private boolean m_bIsCanScroll = true;

        public ScrollViewPager(@NonNull Context context) {
            super(context);
        }

        public void setIsCanScroll(boolean bIsCanScroll){
            this.m_bIsCanScroll = bIsCanScroll;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent)
        {
            // With a single channel or no array, swipes are never consumed.
            if(m_bIsCanScroll){
                if(m_arrayRealView == null || m_arrayRealView.length == 1){
                    return false;
                }else
                    return super.onTouchEvent(motionEvent);
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            // Returning false here leaves the touch to the monitor child instead of starting a
            // drag.
            if(m_bIsCanScroll) {
                if (m_arrayRealView == null || m_arrayRealView.length == 1) {
                    return false;
                } else
                    return super.onInterceptTouchEvent(motionEvent);
            }
            return false;
        }
    }
}
