/*
 * Shows one live video view per page in a ViewPager subclass whose swiping can be turned off, and
 * keeps one channel playing at a time. The views come from setReal, and the adapter adds each view
 * straight into the pager, rebuilding all pages whenever it is notified. Selecting a page stops
 * every other playing view and starts the selected one. It then reports the channel to the channel
 * fragment, the hosting activity if it is a MaBaseVideoActivity, the callback listener and
 * MaApplication. setCurrentPage may be called before the view exists; the page is then stored and
 * applied in onCreateView.
 */
package com.quarevex;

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

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.view.VideoBaseView;

public class MaRealSingleFragment extends Fragment {
    /**实时预览ViewPager**/
    private ScrollViewPager m_viewPager;
    /**实时预览View**/
    private VideoBaseView[] m_arrayRealView;
    /**通道子界面**/
    private MaBaseChFragment m_chFragment;
    /**页面Adapter**/
    private AdapterViewPager m_adapterViewPager;
    /**设置当前页**/
    private boolean m_bIsSetCurrent;
    /**保存选择**/
    private int m_s32Select;
    /**CallBack回调函数**/
    private CallBackListener m_callBackListener;
    /**创建页面**/
    private boolean m_bIsCreateView;
    /**Activity**/
    private MaBaseVideoActivity m_videoActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave m_videoActivity null, and page changes then skip the activity
        // notification.
        if(context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_ma_real, container, false);
        LinearLayout layoutVideo = view.findViewById(R.id.layout_video);
        // A new pager and adapter are built on every view creation. onDestroyView empties the old
        // pager so the video views can be added here again.
        m_viewPager = new ScrollViewPager(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_adapterViewPager = new AdapterViewPager();
        m_viewPager.setAdapter(m_adapterViewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int s32Position, float fPositionOffset, int s32PositionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int s32Page) {
                // The page index is the channel index, because each page holds exactly one view.
                m_s32Select = s32Page;
                playCurrentPage(m_s32Select);
                if(null != m_chFragment)
                {
                    m_chFragment.setSelectChView(m_s32Select);
                }
                if(null != m_videoActivity)
                {
                    m_videoActivity.setSelectCh(m_s32Select);
                }
                if (m_callBackListener != null)
                {
                    m_callBackListener.onVideoCallBack(m_s32Select ,m_s32Select ,"");
                }
                MaApplication.setSelectVideoCh(m_s32Select);
            }

            @Override
            public void onPageScrollStateChanged(int s32State) {

            }
        });
        layoutVideo.addView(m_viewPager);
        // Applies the stored page, once per created view.
        if (!m_bIsSetCurrent)
        {
            m_viewPager.setCurrentItem(m_s32Select ,false);
            m_bIsSetCurrent = true;
        }
        m_bIsCreateView = true;
        return view;
    }

    public boolean setPtzCtrl(boolean bIsFlag)
    {
        if (null != m_viewPager)
        {
            // With several views, PTZ on turns swiping off and PTZ off turns it back on. With a
            // single view the flag is passed as is, but ScrollViewPager ignores touches for one
            // view either way. Returns false only when no pager exists yet.
            if (m_arrayRealView.length != 1)
            {
                m_viewPager.setIsCanScroll(bIsFlag ? false : true);
            }
            else
            {
                m_viewPager.setIsCanScroll(bIsFlag);
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    public void setPtzCtrlEn(boolean bIsFlag)
    {
        // Acts on the view at m_s32Select, which is the last selected or stored page.
        if (null != m_arrayRealView[m_s32Select])
        {
            m_arrayRealView[m_s32Select].setPtzCtrl(bIsFlag);
        }
    }

    public void setZoomCtrl(boolean bIsFlag)
    {
        if (null != m_viewPager)
        {
            // Zoom on disables swiping and zoom off enables it again, whatever the number of
            // views.
            m_viewPager.setIsCanScroll(bIsFlag ? false : true);
        }
    }

    public void setZoomCtrlEn(boolean bIsFlag)
    {
        if (null != m_arrayRealView[m_s32Select])
        {
            m_arrayRealView[m_s32Select].setZoomCtrl(bIsFlag);
        }
    }


    /**播放当前页**/
    private void playCurrentPage(int s32Page)
    {
        // Stopping the others first means only the selected view is left playing after a page
        // change.
        stopOtherReal(s32Page);
        playRealView(s32Page);
    }

    public void setCurrentPage(int s32Page)
    {
        // Without a live view the page is only stored. Clearing m_bIsSetCurrent makes the next
        // onCreateView apply it.
        if (m_bIsCreateView)
        {
            m_viewPager.setCurrentItem(s32Page , false);
        }
        else
        {
            m_bIsSetCurrent = false;
            m_s32Select = s32Page;
        }
    }

    /**
     * Lets the fragment turn swiping off. When it is off, or when only one view exists, both touch
     * handlers return false, so the pager neither intercepts nor consumes touches and they stay
     * with the video view.
     */
    public class ScrollViewPager extends ViewPager
    {
        /**滑动开关**/
        private boolean m_bIsCanScroll = true;
        public ScrollViewPager(Context context)
        {
            super(context);
        }

        public void setIsCanScroll(boolean bType)
        {
            m_bIsCanScroll = bType;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (m_bIsCanScroll)
            {
                if (m_arrayRealView.length == 1)
                {
                    return false;
                }
                return super.onTouchEvent(event);
            }
            else
            {
                return false;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (m_bIsCanScroll)
            {
                if (m_arrayRealView.length == 1)
                {
                    return false;
                }
                return super.onInterceptTouchEvent(event);
            }
            else
            {
                return false;
            }
        }
    }

    /**设置需要显示的View**/
    public void setReal(VideoBaseView[] arrayRealView) {
        // Detaches the old views from their parent so they can be added again when the adapter
        // rebuilds the pages.
        if (null != m_arrayRealView && m_arrayRealView.length > 0)
        {
            for (int i = 0; i < m_arrayRealView.length; i++)
            {
                if (null != m_arrayRealView[i] && null != m_arrayRealView[i].getParent())
                {
                    ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                }
            }
        }
        m_arrayRealView                        = arrayRealView;
        // All borders are cleared.
        for (int i = 0; i < m_arrayRealView.length; i++)
        {
            m_arrayRealView[i].setShowBorder(false);
        }
        if (null != m_adapterViewPager)
        {
            m_adapterViewPager.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds every page on resume, since getItemPosition forces all pages to be recreated.
        m_adapterViewPager.notifyDataSetChanged();
        super.onResume();
    }

    /**关闭其他的预览**/
    private void stopOtherReal(int s32Select)
    {
        // Walks the whole array rather than only neighbouring pages, so a view left playing on any
        // page is stopped.
        for (int i = 0;i < m_arrayRealView.length; i++)
        {
            if (i != s32Select)
            {
                if (null != m_arrayRealView[i] && m_arrayRealView[i].isPlay())
                {
                    m_arrayRealView[i].stopPlayReal();
                }
            }
        }
    }

    public void playRealView(int s32Select)
    {
        // Uses startRealPlay, while playRealMainView uses startRealPlayMain; both skip a view that
        // is already playing.
        if (null != m_arrayRealView[s32Select] && !m_arrayRealView[s32Select].isPlay())
        {
            m_arrayRealView[s32Select].startRealPlay();
        }
    }

    public void playRealMainView(int s32Select)
    {
        if (null != m_arrayRealView[s32Select] && !m_arrayRealView[s32Select].isPlay())
        {
            m_arrayRealView[s32Select].startRealPlayMain();
        }
    }



    private class AdapterViewPager extends PagerAdapter
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page view that instantiateItem returned for this position.
            if (object instanceof View)
            {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
            // new array from setReal replaces the views on screen.
            return POSITION_NONE;
        }

        public int getCount()
        {
            return null == m_arrayRealView ? 0 : m_arrayRealView.length;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            // A null element yields no page object for that position.
            if (null != m_arrayRealView && null != m_arrayRealView[position])
            {
                container.addView(m_arrayRealView[position]);
                return m_arrayRealView[position];
            }
            return null;
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the video views from the old pager so the next onCreateView can add them to a
        // new one.
        m_viewPager.removeAllViewsInLayout();
        // Until onCreateView runs again, setCurrentPage stores the page.
        m_bIsCreateView = false;
        m_bIsSetCurrent = false;
        super.onDestroyView();
    }

    /**
     * 设置Fragment
     * @param chFragment
     */
    public void setChFragment(MaBaseChFragment chFragment) {
        m_chFragment = chFragment;
    }

    /**
     * 设置CallBackListener
     * @param callBackListener
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }
}
