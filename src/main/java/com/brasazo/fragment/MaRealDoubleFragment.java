/*
 * Shows a set of video channel views two per page in a ViewPager2 and keeps one selected channel
 * bordered and playing. setReal must run before onActivityCreated, because that method sizes its
 * page arrays from the counts setReal stores and places each video view into a page slot. A
 * background ThreadAdd fills the page list and posts a message, and m_handler then attaches the
 * adapter and jumps to any pending selected channel. Each page change stops videos on the page
 * being left, except the selected channel, and reports the new page to the listener.
 */
package com.brasazo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.quarevex.MaBaseChFragment;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.view.FixedSpeedScroller;
import com.view.VideoBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRealDoubleFragment extends Fragment {

    private LayoutInflater m_inflater;
    private LinearLayout m_layoutVideo;
    private View[] m_viewReal;

    /**
     * setReal fills these counts. For 5 channels, m_s32Chs is 5, m_s32PageFold (full pairs) is 2
     * and m_s32PageNums (leftover) is 1.
     */
    private int m_s32Chs = 0;
    private int m_s32PageFold = 0;
    private int m_s32PageNums = 0;
    /**
     * The visible page index. onPageSelected updates it only after setStop has used the old value.
     */
    private int m_s32Page = 0;
    private LinearLayout[] m_layoutReal;
    private VideoBaseView[] m_arrayRealView;
    /**
     * m_s32SelectCh is the bordered channel. m_s32FirstSelectCh is the channel setSelect left
     * pending for the pager to jump to, and -1 means none is pending.
     */
    private int m_s32SelectCh = 0;

    private int m_s32FirstSelectCh = -1;
    private MaBaseChFragment m_chFragment;
    private CallBackListener m_callBackListener;

    private ViewPager2 m_viewPager;
    /**
     * ThreadAdd fills this list and PageAdapter reads it, one entry per page.
     */
    private List<View> m_listViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_ma_real, container, false);
        m_layoutVideo = v.findViewById(R.id.layout_video);
        return v;
    }

    /**
     * Without a prior setReal, all counts are 0, so no pages are built and ThreadAdd never posts,
     * leaving the pager without an adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_listViews = new ArrayList<>();
        m_viewPager = new ViewPager2(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_layoutVideo.addView(m_viewPager);
        // Any failure to find or set the field is caught and printed, so setup goes on.
        try {
            Field mField = ViewPager.class
                    .getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    m_viewPager.getContext(), new AccelerateInterpolator());
            mField.set(m_viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                // m_s32Page still holds the page being left at this point, so setStop stops that
                // page's videos except the selected channel. The call is skipped while a selection
                // is pending.
                if (m_s32FirstSelectCh == -1) {
                    setStop();
                }
                m_s32Page = i;
                if (m_callBackListener != null) {
                    // The listener gets the new page index as both of its first two arguments.
                    m_callBackListener.onVideoCallBack(m_s32Page, m_s32Page, "");
                }
            }
        });
        final Map<Integer, Integer> idMap = new HashMap<>();
        idMap.put(0, R.id.layout_video1);
        idMap.put(1, R.id.layout_video2);
        // One page per pair of channels, plus one more for an odd channel
        if (m_s32PageNums == 0) {
            m_viewReal = new View[m_s32PageFold];
        } else {
            m_viewReal = new View[m_s32PageFold + 1];
        }


        m_layoutReal = new LinearLayout[m_s32Chs];

        LinearLayout.LayoutParams LPVideo = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int count = 0;
        // Each full page takes the next two video views in order. For 5 channels, page 0 gets
        // views 0 and 1 and page 1 gets views 2 and 3.
        for (int i = 0; i < m_s32PageFold; i++) {
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_double, null);


            m_layoutReal[i * 2] = m_viewReal[i].findViewById(idMap.get(0));
            m_layoutReal[i * 2 + 1] = m_viewReal[i].findViewById(idMap.get(1));
            m_layoutReal[i * 2].addView(m_arrayRealView[count++], LPVideo);
            m_layoutReal[i * 2 + 1].addView(m_arrayRealView[count++], LPVideo);
        }

        // The odd last view goes into the first slot of the extra page: view 4 lands in
        // layout_video1 of page 2, and the second slot stays empty.
        if (m_s32PageNums != 0) {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_double, null);
            for (int i = m_s32PageFold * 2; i < m_arrayRealView.length; i++) {
                m_layoutReal[i] = m_viewReal[m_s32PageFold].findViewById(idMap.get(i % 2));
                m_layoutReal[i].addView(m_arrayRealView[i], LPVideo);
            }
        }
        // The page list is filled off the main thread, and the result is posted back through
        // m_handler, which hands it to the pager.
        new ThreadAdd().start();

    }

    /**
     * A null or empty array is ignored, and the previous views and counts stay in place.
     */
    public void setReal(VideoBaseView[] view) {
        if (view != null && view.length > 0) {
            // Detach the previous video views from their parents
            if (m_s32Chs > 0) {
                for (int i = 0; i < m_s32Chs; i++) {
                    // A view can have only one parent, so each old view must leave its slot before
                    // it can be added to a layout again.
                    if ((m_arrayRealView[i].getParent()) != null) {
                        ((ViewGroup) (m_arrayRealView[i].getParent())).removeView(m_arrayRealView[i]);
                    }
                }
            }
            m_arrayRealView = view;
            m_s32Chs = view.length;
            m_s32PageFold = m_s32Chs / 2;
            m_s32PageNums = m_s32Chs % 2;
            // Only the view at m_s32SelectCh gets a border. The selection is kept across calls, so
            // it must be below the new channel count.
            for (int i = 0; i < m_s32Chs; i++) {
                if (i == m_s32SelectCh) {
                    m_arrayRealView[i].setShowBorder(true);
                } else {
                    m_arrayRealView[i].setShowBorder(false);
                }
            }
        }
    }

    /**
     * Runs on the thread that built the fragment once ThreadAdd has filled m_listViews. The
     * adapter is set here, not on the worker thread, and the posted message carries no data.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            m_viewPager.setAdapter(new PageAdapter());
            // Channels 0 and 1 are already on page 0, so the pending selection is just cleared.
            // Otherwise the pager jumps to page ch/2 (channel 5 goes to page 2) and then clears it.
            if (m_s32FirstSelectCh < 2) {
                m_s32FirstSelectCh = -1;
            } else {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 2);
                m_s32FirstSelectCh = -1;
            }
            return false;
        }
    });

    /**
     * Does nothing until setReal has stored at least one view. s32ChSelect must be in 0 to
     * m_s32Chs-1, or the array index throws. The channel is also kept pending, so the next page
     * build jumps to its page.
     */
    public void setSelect(int s32ChSelect) {
        if (m_s32Chs > 0) {
            m_arrayRealView[m_s32SelectCh].setShowBorder(false);
            m_s32FirstSelectCh = m_s32SelectCh = s32ChSelect;
            m_arrayRealView[s32ChSelect].setShowBorder(true);
            playRealView(s32ChSelect);
        }
    }

    /**
     * Stops the videos on the current page except the selected channel.
     *
     * @return the selected channel
     */
    public int setStop() {
        // count is 2 except on the extra odd page, where it is m_s32PageNums. With 5 channels,
        // page 2 checks only view 4. With 4 channels, m_s32PageFold is 2 and no page has index 2,
        // so every page checks two views.
        if (m_arrayRealView.length != 0) {
            int count=2;
            if (m_s32Page==m_s32PageFold){
                count=m_s32PageNums;
            }
            for (int i=0;i<count;i++) {
                if (m_s32Page*2+i != m_s32SelectCh) {
                    if (m_arrayRealView[m_s32Page*2+i] != null && m_arrayRealView[m_s32Page*2+i].isPlay()) {
                        m_arrayRealView[m_s32Page*2+i].stopPlayReal();
                    }
                }
            }
        }
        return m_s32SelectCh;
    }


    public void playRealView(int s32Select) {
        // Starts the view only if it is not already playing, then tells the channel fragment, if
        // one is set, which channel is selected.
        if (m_arrayRealView[s32Select] != null && !m_arrayRealView[s32Select].isPlay()) {
            m_arrayRealView[s32Select].startRealPlay();
        }

        if (m_chFragment != null) {
            m_chFragment.setSelectChView(s32Select);
        }
    }

    @Override
    public void onDestroyView() {
        // Empties every slot layout so the video views lose their parent and can be placed again
        // when the view is rebuilt.
        if (m_arrayRealView != null) {
            for (int i = 0; i < m_layoutReal.length; i++) {
                if (m_layoutReal[i] != null) {
                    m_layoutReal[i].removeAllViews();
                }
            }
        }
        super.onDestroyView();

    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.m_callBackListener = callBackListener;
    }

    /**
     * Hands each page of m_listViews to the pager in a holder that fills it.
     */
    class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int s32ViewType) {
            // Each holder starts as an empty full-size FrameLayout. The page view is put in at
            // bind time, because the pages are prebuilt views, not views inflated per holder.
            FrameLayout layoutPage = new FrameLayout(parent.getContext());
            layoutPage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(layoutPage) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int s32Position) {
            // The same page view object can be bound into a different holder later, so it is first
            // removed from any earlier parent and the holder is cleared before adding.
            View viewPage = m_listViews.get(s32Position);
            if (viewPage.getParent() != null) {
                ((ViewGroup) viewPage.getParent()).removeView(viewPage);
            }
            ((FrameLayout) holder.itemView).removeAllViews();
            ((FrameLayout) holder.itemView).addView(viewPage);
        }

        @Override
        public int getItemCount() {
            return m_listViews.size();
        }
    }

    class ThreadAdd extends Thread {
        @Override
        public void run() {
            if (m_arrayRealView != null && m_arrayRealView.length > 0) {
                // The page count is channels divided by two, rounded up, which matches the
                // m_viewReal length. For 5 views, size is 2 plus 1, so 3 pages are added.
                int mod = m_arrayRealView.length % 2;
                int size = m_arrayRealView.length / 2;
                if (mod != 0) {
                    size += 1;
                }
                for (int i = 0; i < size; i++) {
                    m_listViews.add(m_viewReal[i]);
                }
                m_handler.sendMessage(new Message());
            }
        }
    }


}
