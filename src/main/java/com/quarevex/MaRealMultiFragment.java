/*
 * Shows a set of live video views four to a page, in a ViewPager built at runtime inside the
 * layout_video container. setReal must run before onActivityCreated, because that method sizes its
 * page and slot arrays from the channel count setReal stores and places the views setReal
 * supplies. onActivityCreated inflates one four-slot page for each group of four channels. A
 * background thread then collects the pages into m_listViews and posts to m_handler, which
 * attaches the adapter on the handler's thread. Page changes stop playback on the page being left,
 * except the selected channel, and report the new page through the callback listener.
 */
package com.quarevex;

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

import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.view.FixedSpeedScroller;
import com.view.VideoBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRealMultiFragment extends Fragment {
    /**播放窗口**/
    private LinearLayout m_layoutVideo;
    /**ViewPager对象**/
    private ViewPager m_viewPager;
    /**分页View集合**/
    private List<View> m_listViews;
    /**分割布局**/
    private View[] m_viewReal;
    /**分割布局**/
    private LinearLayout[] m_layoutReal;
    /**实时预览View**/
    private VideoBaseView[] m_arrayRealView;
    /**通道子界面**/
    private MaBaseChFragment m_chFragment;
    /**分割页面Adapter对象**/
    private AdapterViewPager m_adapterViewPager;
    /**inflate**/
    private LayoutInflater m_inflater;
    /**相机数量**/
    private int m_s32Chs                   = 0;
    /**页数**/
    private int m_s32PageFold              = 0;
    /**最后一页的通道数**/
    private int m_s32PageNums              = 0;
    /**当前页**/
    private int m_s32Page                  = 0;
    /**选中通道**/
    private int m_s32SelectCh              = 0;
    /**CallBack回调函数**/
    private CallBackListener m_callBackListener;
    /**是否是第一次选中**/
    private int m_s32FirstSelectCh         = -1;
    /**
     * Handler对象
     */
    private Handler m_handler = new Handler(new Handler.Callback( ) {
        // Runs on the looper of the thread that created the fragment, since the Handler is built
        // without an explicit Looper. It runs after ThreadAdd has filled m_listViews, so attaching
        // the adapter only now lets getCount see every page at once.
        @Override
        public boolean handleMessage(Message message) {
            m_viewPager.setAdapter(m_adapterViewPager);
            // A pending selection from setSelect below 4 lies on page 0, which the pager shows by
            // default. Otherwise the page is the channel divided by four, e.g. channel 9 goes to
            // page 2. Either way the pending value is cleared to -1, so later page changes call
            // setStop again.
            if (m_s32FirstSelectCh < 4)
            {
                m_s32FirstSelectCh = -1;
            }
            else
            {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 4);
                m_s32FirstSelectCh = -1;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Kept for onActivityCreated, which inflates the page layouts later.
        m_inflater = layoutInflater;
        View view = layoutInflater.inflate(R.layout.fragment_ma_real, viewGroup, false);
        m_layoutVideo = view.findViewById(R.id.layout_video);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_listViews = new ArrayList<View>();
        // The pager is created in code and added to layout_video, so a new one exists after each
        // onActivityCreated call.
        m_viewPager = new ViewPager(getActivity());
        ViewGroup.LayoutParams layoutParamsPager = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParamsPager);
        m_adapterViewPager = new AdapterViewPager();
        m_layoutVideo.addView(m_viewPager);
        try {
            // Swaps the ViewPager's private mScroller field for a FixedSpeedScroller with an
            // accelerating interpolator, so page changes scroll at its speed. If the field cannot
            // be found or set, the error is printed and the default scroller stays.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(m_viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(m_viewPager, scroller);
        } catch(Exception e) {
            e.printStackTrace();
        }
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int s32Position, float fPositionOffset, int s32PositionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int s32Page) {
                // setStop runs before m_s32Page is updated, so it stops the non-selected views of
                // the page being left. It is skipped while a selection from setSelect is still
                // pending.
                if (-1 == m_s32FirstSelectCh)
                {
                    setStop();
                }
                m_s32Page = s32Page;
                if (m_callBackListener != null)
                {
                    // The page index is passed as both numeric arguments.
                    m_callBackListener.onVideoCallBack(m_s32Page ,m_s32Page ,"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int s32State) {

            }
        });
        // Maps a slot index 0 to 3 within a page to its container id in view_video_four.
        Map<Integer , Integer> mapImageRs = new HashMap<Integer , Integer>();
        mapImageRs.put(0 , R.id.layout_video1);
        mapImageRs.put(1 , R.id.layout_video2);
        mapImageRs.put(2 , R.id.layout_video3);
        mapImageRs.put(3 , R.id.layout_video4);
        // One extra page holds the remainder channels; e.g. 6 channels give PageFold 1 and
        // PageNums 2, so two pages.
        if (0 == m_s32PageNums)
        {
            m_viewReal = new View[m_s32PageFold];
        }
        else
        {
            m_viewReal = new View[m_s32PageFold + 1];
        }
        // Slot containers are indexed by channel, so channel i sits at page i / 4, slot i % 4.
        m_layoutReal = new LinearLayout[m_s32Chs];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int s32Array = 0;
        for (int i = 0; i < m_s32PageFold; i++)
        {
            // Full pages take four consecutive views each, with s32Array advancing in step with i
            // * 4.
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_four, null);
            m_layoutReal[i * 4] = m_viewReal[i].findViewById(mapImageRs.get(0));
            m_layoutReal[i * 4 + 1] = m_viewReal[i].findViewById(mapImageRs.get(1));
            m_layoutReal[i * 4 + 2] = m_viewReal[i].findViewById(mapImageRs.get(2));
            m_layoutReal[i * 4 + 3] = m_viewReal[i].findViewById(mapImageRs.get(3));
            m_layoutReal[i * 4].addView(m_arrayRealView[s32Array++], layoutParams);
            m_layoutReal[i * 4 + 1].addView(m_arrayRealView[s32Array++], layoutParams);
            m_layoutReal[i * 4 + 2].addView(m_arrayRealView[s32Array++], layoutParams);
            m_layoutReal[i * 4 + 3].addView(m_arrayRealView[s32Array++], layoutParams);
        }
        if (0 != m_s32PageNums)
        {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_four, null);
            // Remainder page: in the 6-channel example, channels 4 and 5 go into slots 0 and 1 of
            // page 1, leaving slots 2 and 3 empty.
            for (int i = m_s32PageFold * 4; i < m_arrayRealView.length; i++)
            {
                m_layoutReal[i] = m_viewReal[m_s32PageFold].findViewById(mapImageRs.get(i % 4));
                m_layoutReal[i].addView(m_arrayRealView[i], layoutParams);
            }
        }
        // The thread only appends to m_listViews and posts a message; the adapter is attached in
        // the handler.
        new ThreadAdd().start();
    }

    /**设置需要显示的View**/
    public void setReal(VideoBaseView[] arrayRealView) {
        // A null or empty array is ignored and leaves the previous views in place.
        if (null != arrayRealView && arrayRealView.length > 0)
        {
            // Old views are detached from their slot containers first, because Android will not
            // add a view that already has a parent.
            if (m_s32Chs > 0)
            {
                for (int i = 0; i < m_s32Chs; i++)
                {
                    if (null != m_arrayRealView[i].getParent())
                    {
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }
            }
            m_arrayRealView                        = arrayRealView;
            m_s32Chs                               = arrayRealView.length;
            // For example, 10 channels give 2 full pages and 2 channels on the last page.
            m_s32PageFold                          = m_s32Chs / 4;
            m_s32PageNums                          = m_s32Chs % 4;
            // Only the view at m_s32SelectCh shows a border. That index is kept from earlier
            // calls, so if it is not below the new count, no view is marked.
            for (int i = 0; i < m_s32Chs; i++)
            {
                if (i == m_s32SelectCh)
                {
                    m_arrayRealView[i].setShowBorder(true);
                }
                else
                {
                    m_arrayRealView[i].setShowBorder(false);
                }
            }
            // Only refreshes the adapter; the page layouts themselves are built in
            // onActivityCreated.
            if (null != m_adapterViewPager)
            {
                m_adapterViewPager.notifyDataSetChanged();
            }
        }
    }

    /**设置选中**/
    public void setSelect(int s32ChSelect)
    {
        // Ignored until setReal has supplied views; the index must be below the channel count.
        if (m_s32Chs > 0)
        {
            m_arrayRealView[m_s32SelectCh].setShowBorder(false);
            // Recording the channel as pending makes the handler jump to its page. It also makes
            // onPageSelected skip setStop until the handler clears it.
            m_s32FirstSelectCh = s32ChSelect;
            m_s32SelectCh = s32ChSelect;
            m_arrayRealView[s32ChSelect].setShowBorder(true);
            playRealMainView(s32ChSelect);
        }
    }

    /**关闭其他的预览**/
    public int setStop()
    {
        if (m_arrayRealView.length != 0)
        {
            // The last, partial page has m_s32PageNums channels; any other page has four. With 8
            // channels PageFold is 2 and pages run 0 to 1, so four is used on both.
            int s32PageChs = m_s32Page == m_s32PageFold ? m_s32PageNums : 4;
            for (int i = 0; i < s32PageChs; i++)
            {
                if (m_s32Page * 4 + i != m_s32SelectCh)
                {
                    if (null != m_arrayRealView[m_s32Page * 4 + i] && m_arrayRealView[m_s32Page * 4 + i].isPlay())
                    {
                        m_arrayRealView[m_s32Page * 4 + i].stopPlayReal();
                    }
                }
            }
        }
        // Returns the selected channel, which the loop leaves playing.
        return m_s32SelectCh;
    }


    /**
     * Serves the pages collected in m_listViews. Each page object is its own view, so
     * isViewFromObject compares identity.
     */
    private class AdapterViewPager extends PagerAdapter
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (null != m_listViews && null != m_listViews.get(position))
            {
                container.removeView(m_listViews.get(position));
            }
        }

        public int getCount()
        {
            // Zero until ThreadAdd has filled the list.
            return null != m_listViews ? m_listViews.size() : 0;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            if (null != m_listViews && null != m_listViews.get(position))
            {
                container.addView(m_listViews.get(position));
                return m_listViews.get(position);
            }
            return null;
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    /**
     * 按页收集分割布局，完成后通知Handler设置Adapter
     */
    class ThreadAdd extends Thread
    {
        public void run() //线程体
        {
            // Page count rounds up: 6 views give 6 / 4 = 1 full page plus one for the remainder of
            // 2, so 2 pages. This matches the m_viewReal size set in onActivityCreated.
            if (null != m_arrayRealView && m_arrayRealView.length > 0)
            {
                int s32PageOdd = (m_arrayRealView.length) % 4;
                int s32PageFold = (m_arrayRealView.length) / 4;
                if (0 != s32PageOdd) {
                    s32PageFold += 1;
                }
                for (int  i = 0; i < s32PageFold; i++)
                {
                    m_listViews.add(m_viewReal[i]);
                }
                // Posting hands control back to the handler's thread, where the adapter is
                // attached.
                m_handler.sendMessage(new Message());
            }
        }
    }

    /**
     * 设置Fragment
     * @param chFragment
     */
    public void setChFragment(MaBaseChFragment chFragment) {
        m_chFragment = chFragment;
    }

    /**预览主码流**/
    public void playRealMainView(int s32Select)
    {
        // Starts the view with startRealPlayMain only when it is not already playing, then tells
        // the channel fragment which channel is selected.
        if (null != m_arrayRealView[s32Select] && !m_arrayRealView[s32Select].isPlay())
        {
            m_arrayRealView[s32Select].startRealPlayMain();
        }
        if (m_chFragment != null)
        {
            m_chFragment.setSelectChView(s32Select);
        }
    }

    public void setCurrentPage(int s32Page)
    {
        // Jumps to the page without the scroll animation.
        m_viewPager.setCurrentItem(s32Page , false);
    }

    /**清空资源**/
    @Override
    public void onDestroyView() {
        // Emptying every slot container detaches the video views, so a later onActivityCreated or
        // setReal can add them to new parents.
        if (m_arrayRealView != null)
        {
            for (int i = 0; i < m_layoutReal.length; i++)
            {
                if (m_layoutReal[i] != null)
                {
                    m_layoutReal[i].removeAllViews();
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * 设置CallBackListener
     * @param callBackListener
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }
}
