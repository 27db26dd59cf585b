// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (AndroidX is not served by the
// registries here): a FrameLayout around one scrolling child. Pulling down by at least 64 dp while
// the child is scrolled to its top (and the layout is enabled and not refreshing) sets it refreshing
// and calls the OnRefreshListener; while refreshing it draws a spinning arc in the scheme colours.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    /** Called when a pull asks for new data. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener m_listener;
    private boolean m_bRefreshing;
    /** Colours of the arc, taken in turn. */
    private int[] m_arrayColors = {Color.BLACK};
    private final int m_s32TouchSlop;
    /** Pull distance that starts a refresh, 64 dp. */
    private final float m_fTriggerDistance;
    private boolean m_bDragging;
    private float m_fDownY;
    /** How far the finger has pulled, drawn as a growing arc. */
    private float m_fPull;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rectArc = new RectF();

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_s32TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        m_fTriggerDistance = 64 * getResources().getDisplayMetrics().density;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        m_listener = listener;
    }

    /** Shows or hides the refresh arc; does not call the listener. */
    public void setRefreshing(boolean bRefreshing) {
        m_bRefreshing = bRefreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return m_bRefreshing;
    }

    public void setColorSchemeResources(int... arrayColorIds) {
        if (arrayColorIds.length > 0) {
            m_arrayColors = new int[arrayColorIds.length];
            for (int i = 0; i < arrayColorIds.length; i++) {
                m_arrayColors[i] = getContext().getColor(arrayColorIds[i]);
            }
        }
        invalidate();
    }

    /** A pull may start only when enabled, not refreshing and the child cannot scroll further up. */
    private boolean canStartPull() {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        return isEnabled() && !m_bRefreshing && (null == target || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canStartPull()) {
            m_bDragging = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownY = event.getY();
                m_bDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                m_bDragging = event.getY() - m_fDownY > m_s32TouchSlop;
                break;
            default:
                m_bDragging = false;
                break;
        }
        return m_bDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!m_bDragging && !canStartPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - m_fDownY > m_s32TouchSlop) {
                    m_bDragging = true;
                }
                m_fPull = m_bDragging ? Math.max(0, event.getY() - m_fDownY) : 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                boolean bTrigger = m_bDragging && event.getY() - m_fDownY >= m_fTriggerDistance;
                m_bDragging = false;
                m_fPull = 0;
                invalidate();
                if (bTrigger) {
                    m_bRefreshing = true;
                    if (null != m_listener) {
                        m_listener.onRefresh();
                    }
                }
                break;
            default:
                m_bDragging = false;
                m_fPull = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!m_bRefreshing && m_fPull <= 0) {
            return;
        }
        float fRadius = m_fTriggerDistance / 4;
        float fCenterX = getWidth() / 2f;
        float fCenterY = m_fTriggerDistance / 2;
        m_rectArc.set(fCenterX - fRadius, fCenterY - fRadius, fCenterX + fRadius, fCenterY + fRadius);
        if (m_bRefreshing) {
            // A 270 degree arc turning once a second, changing colour each turn.
            long s64Time = getDrawingTime();
            m_paint.setColor(m_arrayColors[(int) (s64Time / 1000 % m_arrayColors.length)]);
            canvas.drawArc(m_rectArc, s64Time % 1000 * 360 / 1000f, 270, false, m_paint);
            postInvalidateOnAnimation();
        } else {
            m_paint.setColor(m_arrayColors[0]);
            canvas.drawArc(m_rectArc, -90, 360 * Math.min(1, m_fPull / m_fTriggerDistance), false, m_paint);
        }
    }
}
