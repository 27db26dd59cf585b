// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX is not served by the
// registries here): tells the RecyclerView stand-in to stack its items in one column or row.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int s32Orientation) {
        m_s32Orientation = s32Orientation;
        if (null != m_recyclerView) {
            m_recyclerView.applyOrientation();
        }
    }
}
