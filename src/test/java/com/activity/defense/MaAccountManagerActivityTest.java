/*
 * Drives the saved-accounts screen built with Robolectric, without the platform stub. It adds an
 * account through the add dialog and checks SharedPreferencesUtil and the list. It then deletes
 * the account with a long press and checks that both are emptied.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The saved-accounts list (its entry on the login screen is hidden): add an account, then delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaAccountManagerActivityTest {

    @Test
    public void addedAccountIsSavedAndDeletingItClearsIt() {
        MaAccountManagerActivity activity = Robolectric.buildActivity(MaAccountManagerActivity.class).setup().get();
        // iv_more opens the add dialog, which the test then reads as the latest dialog.
        activity.findViewById(R.id.iv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("user01");
        ((EditText) dialog.findViewById(R.id.et_pass)).setText("user0123");
        dialog.findViewById(R.id.btn_save).performClick();

        // The stored entry has a third part, 9001, that the test never types; the page adds it to
        // the name and password.
        assertEquals(Collections.singleton("user01/user0123/9001"), SharedPreferencesUtil.getAccountSetInfo());
        // Saving also makes the new account the current one.
        assertEquals("user01", SharedPreferencesUtil.getAccount());
        ListView lvAccount = activity.findViewById(R.id.lv_account);
        assertEquals(1, lvAccount.getAdapter().getCount());

        // The listener is called directly with a null view for row 0, so no real long press is
        // needed.
        lvAccount.getOnItemLongClickListener().onItemLongClick(lvAccount, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm button before the assertions
        // read its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesUtil.getAccountSetInfo().isEmpty());
        // Deleting the current account resets it to an empty string, not null.
        assertEquals("", SharedPreferencesUtil.getAccount());
        assertEquals(0, lvAccount.getAdapter().getCount());
    }
}
