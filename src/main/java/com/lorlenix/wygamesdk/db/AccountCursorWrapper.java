/*
 * Turns one row of the account table into an AccountInfo object.
 */
package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * 把 account 表的当前行读成 AccountInfo。
 */
public class AccountCursorWrapper extends CursorWrapper {

    public AccountCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads whichever row the cursor currently points at, so the caller must first move to a valid
     * row. Columns are looked up by name, so their order in the table does not matter.
     */
    public AccountInfo getAccountInfo() {
        return new AccountInfo(
                getString(getColumnIndex(AccountDbUtils.UID)),
                getString(getColumnIndex(AccountDbUtils.ACCOUNT)),
                getString(getColumnIndex(AccountDbUtils.PWD)),
                getString(getColumnIndex(AccountDbUtils.TOKEN)),
                getString(getColumnIndex(AccountDbUtils.LOGIN_TYPE)),
                getString(getColumnIndex(AccountDbUtils.PHONE)),
                getLong(getColumnIndex(AccountDbUtils.TIME)));
    }
}
