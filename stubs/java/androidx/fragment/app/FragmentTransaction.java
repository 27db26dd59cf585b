// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX is not served by the registries
// here): the operations the app chains, each recorded in a framework FragmentTransaction, which on
// commit creates the fragments' views in their containers and hides or shows them.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentTransaction {
    /** The framework transaction that records and runs the operations. */
    private final android.app.FragmentTransaction m_transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        m_transaction = transaction;
        // as androidx: the old fragment's views go before the new one's are made
        m_transaction.setReorderingAllowed(false);
    }

    /** Adds the fragment, its view going into the container with the given id. */
    public FragmentTransaction add(int s32ContainerId, Fragment fragment, String strTag) {
        m_transaction.add(s32ContainerId, fragment, strTag);
        return this;
    }

    /** Removes the fragments in the container, then adds this one there. */
    public FragmentTransaction replace(int s32ContainerId, Fragment fragment) {
        m_transaction.replace(s32ContainerId, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        m_transaction.hide(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        m_transaction.show(fragment);
        return this;
    }

    /** Runs the operations on the main thread soon after; fails after the state was saved. */
    public int commit() {
        return m_transaction.commit();
    }

    /** As commit(), but allowed after the activity saved its state. */
    public int commitAllowingStateLoss() {
        return m_transaction.commitAllowingStateLoss();
    }
}
