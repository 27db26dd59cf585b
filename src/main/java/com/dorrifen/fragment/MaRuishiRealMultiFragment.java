/*
 * Lays out live monitor views for one device four to a page in a ViewPager and opens or closes
 * each channel's video stream on request. setReal must supply the monitors before
 * onActivityCreated, which builds one page per group of four from view_video_four and places each
 * channel in one of its four slots. A background ThreadAdd then lists the pages, and a Handler
 * message attaches the adapter and turns to the page of the first selected channel. setDevId must
 * be called before any stream call, since each DevicesManage call reads m_RuishiDev.did. setSelect
 * toggles one channel, tracked in m_isPlay, and reports page, channel and new state to
 * m_callBackListener when one is set.
 */
package com.dorrifen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.util.LogUtil;
import com.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRuishiRealMultiFragment extends Fragment
{
    /**
     * Monitor views, one per channel; index i is channel i for every stream call made here.
     */
    private Monitor[] m_arrayRealView;
    private View[] m_viewReal;
    private LinearLayout[] m_layoutReal;
    private ViewPager m_viewPager;
    private AdapterViewPager m_adapterViewPager;
    private List<View> m_listViews;
    private LayoutInflater m_inflater;
    /**
     * Channel count taken from the last setReal; while it is 0, setSelect does nothing.
     */
    private int m_s32Chs = 0;
    /**
     * Number of full four-channel pages and number of channels left over for one last partial
     * page; 6 channels give 1 and 2.
     */
    private int m_s32PageFold = 0, m_s32PageNums = 0;
    private int m_s32Page = 0;
    private int m_s32SelectCh = 0;
    /**
     * Open state per channel; setSelect flips one entry, and each setReal sizes it anew with all
     * entries false.
     */
    private boolean[] m_isPlay;
    /**
     * Channel passed to the latest setSelect, or -1 for none; the Handler uses it to open the
     * right page once the adapter is set.
     */
    private int m_s32FirstSelectCh = -1;
    private CallBackListener m_callBackListener;
    private LinearLayout m_layoutVideo;
    private P2pDevice m_RuishiDev;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_ma_real, container, false);

        m_layoutVideo = view.findViewById(R.id.layout_video);
        return view;
    }

    /**
     * Builds the pager and every page at once, so m_arrayRealView and the counts from setReal must
     * already be set; without a setReal the arrays are created empty and ThreadAdd adds no pages.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        m_listViews = new ArrayList<>();

        m_viewPager = new ViewPager(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(params);
        m_adapterViewPager = new AdapterViewPager();

        m_layoutVideo.addView(m_viewPager);


        // Swap the pager's private scroller to control the page switch speed
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    m_viewPager.getContext(), new AccelerateInterpolator());
            field.set(m_viewPager, mScroller);
        } catch (Exception e) {
            // If the field lookup or assignment throws, the trace is printed and the pager keeps
            // its default scroller.
            e.printStackTrace();
        }
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int s32Page)
            {
                // The stored page becomes the first argument of every later callback from
                // playRealView.
                m_s32Page = s32Page;

                // A page change is reported with the page index as both page and channel and an
                // empty state string.
                if(MaRuishiRealMultiFragment.this.m_callBackListener != null)
                    MaRuishiRealMultiFragment.this.m_callBackListener.onVideoCallBack(m_s32Page,m_s32Page,"");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Slot view ids inside view_video_four, keyed by slot position 0 to 3 within a page.
        Map<Integer, Integer> mapLayoutId = new HashMap<>();
        mapLayoutId.put(0, R.id.layout_video1);
        mapLayoutId.put(1, R.id.layout_video2);
        mapLayoutId.put(2, R.id.layout_video3);
        mapLayoutId.put(3, R.id.layout_video4);

        // Running index into m_arrayRealView, advanced by four for each full page.
        int s32Mon = 0;
        // One extra page is allocated when channels are left over; 6 channels give fold 1 and nums
        // 2, so two pages.
        if(m_s32PageNums == 0)
            m_viewReal = new View[m_s32PageFold];
        else
            m_viewReal = new View[m_s32PageFold+1];

        m_layoutReal = new LinearLayout[m_s32Chs];
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Page i holds channels 4i to 4i+3; with 6 channels page 0 takes channels 0 to 3.
        for(int i = 0; i < m_s32PageFold; ++i){
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_four, null);
            m_layoutReal[i*4] = (LinearLayout) m_viewReal[i].findViewById(mapLayoutId.get(0));
            m_layoutReal[i*4+1] = (LinearLayout) m_viewReal[i].findViewById(mapLayoutId.get(1));
            m_layoutReal[i*4+2] = (LinearLayout) m_viewReal[i].findViewById(mapLayoutId.get(2));
            m_layoutReal[i*4+3] = (LinearLayout) m_viewReal[i].findViewById(mapLayoutId.get(3));
            m_layoutReal[i*4].addView(m_arrayRealView[s32Mon++], p);
            m_layoutReal[i*4+1].addView(m_arrayRealView[s32Mon++], p);
            m_layoutReal[i*4+2].addView(m_arrayRealView[s32Mon++], p);
            m_layoutReal[i*4+3].addView(m_arrayRealView[s32Mon++], p);
        }

        // The partial page places the leftover channels in slots i%4, so with 6 channels channels
        // 4 and 5 fill slots 0 and 1 and the other two slots stay empty.
        if(m_s32PageNums != 0){
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_four, null);
            for(int i = m_s32PageFold * 4; i < m_arrayRealView.length; ++i){
                m_layoutReal[i] = (LinearLayout) m_viewReal[m_s32PageFold].findViewById(mapLayoutId.get(i%4));
                m_layoutReal[i].addView(m_arrayRealView[i], p);
            }
        }
        // Page listing and adapter attachment happen after this method returns, so the pager shows
        // nothing until the Handler message runs.
        new ThreadAdd().start();
    }

    /**
     * Replaces the monitors: each old monitor is detached from its parent first so it can be added
     * to a new slot, then play flags, channel count and page split are recomputed. Null or empty
     * arrays are ignored. Pages are only built in onActivityCreated, and the adapter reads
     * m_listViews, which this method leaves as it is.
     */
    public void setReal(Monitor[] arrayRealView)
    {
        if(arrayRealView != null && arrayRealView.length > 0){
            if(m_s32Chs > 0){
                for(int i = 0; i < m_s32Chs; ++i){
                    if(m_arrayRealView[i].getParent() != null){
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }

            }
            m_arrayRealView = arrayRealView;
            m_isPlay = new boolean[arrayRealView.length];
            m_s32Chs = arrayRealView.length;
            m_s32PageFold = arrayRealView.length / 4;
            m_s32PageNums = arrayRealView.length % 4;

            for(int i = 0; i < m_s32Chs; ++i){

            }
            if(m_adapterViewPager != null)
                m_adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Records the channel and toggles its stream; ignored until setReal has given at least one
     * channel, and the channel must be below m_s32Chs to index the arrays.
     */
    public void setSelect(int s32ChSelect)
    {
      if(m_s32Chs > 0)
      {
          m_s32FirstSelectCh = s32ChSelect;
          m_s32SelectCh = s32ChSelect;
          playRealView();
      }
    }

    /**
     * Toggles the selected channel: an open stream is closed and a closed one is opened, then the
     * listener gets the current page, the channel and the new state as "true" or "false". The
     * monitor binding and audio decode in setStartPlayVideo run in both cases.
     */
    public void playRealView()
    {
        setStartPlayVideo();
        if(m_isPlay[m_s32SelectCh])
        {
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh));

            m_isPlay[m_s32SelectCh] = false;
            LogUtil.e("_++++closeRealView++++" + m_s32SelectCh);
        }
        else
        {
            m_isPlay[m_s32SelectCh] = true;
            DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh), "5", "");

            LogUtil.e("_++++openVideoStream++++" + m_s32SelectCh);
        }

        if(m_callBackListener != null)
            m_callBackListener.onVideoCallBack(m_s32Page,m_s32SelectCh,String.valueOf(m_isPlay[m_s32SelectCh]));

    }

    /**
     * Binds the selected monitor to the device id and channel and registers it as the AV listener,
     * so decoded data for that channel reaches that monitor; also opens audio decode for the
     * device.
     */
    private void setStartPlayVideo(){
        LogUtil.e(m_s32SelectCh + "_++++playRealView++++" + m_RuishiDev.did);
        m_arrayRealView[m_s32SelectCh].setDID(m_RuishiDev.did);
        m_arrayRealView[m_s32SelectCh].setMchannel(m_s32SelectCh);
        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32SelectCh, m_arrayRealView[m_s32SelectCh]);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    public void setDevId(P2pDevice RuishiDev) {
        m_RuishiDev = RuishiDev;

    }

    /**
     * For each channel that has a slot, unregisters its listener, closes its video stream, clears
     * its flag, and unbinds and detaches the monitor so a later layout can take it. Audio decode
     * and the audio stream of the device's own channel are closed inside the loop, so once per
     * laid-out channel, and m_layoutVideo is emptied on each pass.
     */
    @Override
    public void onDestroyView()
    {
        if(m_arrayRealView != null)
        {
            for(int i = 0; i < m_arrayRealView.length; ++i)
            {
                if(m_layoutReal[i] != null){
                    DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, i,m_arrayRealView[i]);
                    DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(i));
                    m_isPlay[i] = false;
                    DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
                    DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
                    m_arrayRealView[i].setMchannel(-1);
                    m_arrayRealView[i].setDID(null);
                    m_layoutReal[i].removeView(m_arrayRealView[i]);
                    m_layoutVideo.removeAllViews();
                }
             }
        }

        super.onDestroyView();
    }

    /**
     * Runs on the Looper of the thread that constructed the fragment. It attaches the adapter only
     * after ThreadAdd has filled m_listViews; a first selection below 4 is already on page 0 and
     * is cleared, while channel 9 opens page 9/4 = 2.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg)
        {
            m_viewPager.setAdapter(m_adapterViewPager);
            if(m_s32FirstSelectCh < 4)
                m_s32FirstSelectCh = -1;
            else
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 4);
            return false;
        }
    });

    // Collects one page view per group of four channels, then attaches the adapter on the main thread
    class ThreadAdd extends Thread{
        @Override
        public void run()
        {
           if(m_arrayRealView != null)
           {
               if(m_arrayRealView.length > 0)
               {
                   // Page count is recomputed from the array and matches the size of m_viewReal
                   // built in onActivityCreated; 9 channels give 2 full pages plus 1, so 3 pages.
                   int s32Fold = m_arrayRealView.length / 4;
                   int s32Nums = m_arrayRealView.length % 4;

                   int s32Pages = s32Nums == 0 ? s32Fold : s32Fold + 1;
                   for(int s32Page = 0; s32Page < s32Pages; ++s32Page){
                       m_listViews.add(m_viewReal[s32Page]);
                   }
                   // The message carries no data; its arrival alone triggers adapter attachment.
                   m_handler.sendMessage(new Message());
               }
           }
        }
    }

    /**
     * Serves the prebuilt page views from m_listViews; each page object is the view itself, so
     * isViewFromObject is an identity check.
     */
    private class AdapterViewPager extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            if (m_listViews != null) return m_listViews.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same view instance is added again whenever the pager recreates the page, which
            // relies on destroyItem having removed it first.
            if (m_listViews == null || m_listViews.get(position) == null) return null;
            container.addView(m_listViews.get(position));
            return m_listViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (m_listViews == null || m_listViews.get(position) == null) return;
            container.removeView(m_listViews.get(position));
        }
    }
}
