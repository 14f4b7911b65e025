/*
 * Checks the confirmation dialog shown by WyGame.exit: the positive button runs the exit listener
 * once, the negative button never runs it, and either click closes the dialog.
 */
package com.lorlenix.wygamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lorlenix.wygamesdk.common.WyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Each call builds a fresh activity and counter, so the two clicks are measured separately;
     * the latest dialog is the one exit just showed.
     */
    private int exitThenClick(int button) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger exits = new AtomicInteger();
        WyGame.exit(activity, exits::incrementAndGet);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main looper before the dialog state and the count
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return exits.get();
    }

    @Test
    public void confirmCallsExitListenerCancelDoesNot() {
        assertEquals(1, exitThenClick(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, exitThenClick(DialogInterface.BUTTON_NEGATIVE));
    }
}
