// Stand-in for androidx.fragment.app.Fragment (AndroidX is not served by the registries here):
// the framework's android.app.Fragment, which the host activity drives through the same lifecycle
// (onAttach, onCreateView into the container, onActivityCreated, onResume ... onDestroy) and to
// which it forwards activity results and permission answers. Everything the app calls is inherited.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
    public Fragment() {
    }
}
