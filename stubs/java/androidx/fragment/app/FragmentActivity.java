// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX is not served by the registries
// here): an Activity whose support fragment manager is the framework's fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /** Wrapper over the framework's manager, made on first use. */
    private FragmentManager m_fragmentManager;

    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        if (null == m_fragmentManager) {
            m_fragmentManager = new FragmentManager(getFragmentManager());
        }
        return m_fragmentManager;
    }
}
