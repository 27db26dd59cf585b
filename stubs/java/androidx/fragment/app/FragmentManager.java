// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is not served by the registries
// here): hands out transactions of the framework's fragment manager of the activity.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentManager {
    /** The activity's framework fragment manager. */
    private final android.app.FragmentManager m_manager;

    FragmentManager(android.app.FragmentManager manager) {
        m_manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(m_manager.beginTransaction());
    }
}
