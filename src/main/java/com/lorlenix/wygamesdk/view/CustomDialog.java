/*
 * Builds and shows a two-button AlertDialog on the given activity, with every text looked up by
 * resource name. The activity must still be alive, and all four wy_exit_ strings must exist or the
 * lookup throws. Nothing here finishes the activity; any exit work is left to the listener.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 退出游戏确认框: confirm tells the game through WyGame.sOnExitListener; cancel only closes.
 */
public class CustomDialog {

    public static void customDialogExitGameUtils(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(Utils.getString(Utils.getIdentifier("wy_exit_title", "string")))
                .setMessage(Utils.getString(Utils.getIdentifier("wy_exit_message", "string")))
                .setPositiveButton(Utils.getString(Utils.getIdentifier("wy_exit_confirm", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, confirming simply closes the dialog, just like
                        // cancel.
                        if (WyGame.sOnExitListener != null) {
                            WyGame.sOnExitListener.onExit();
                        }
                        // The dialog is dismissed only after the listener returns, so the listener
                        // runs while it is still showing.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(Utils.getString(Utils.getIdentifier("wy_exit_cancel", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
