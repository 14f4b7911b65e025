/*
 * Message handler for the polling timer that applies the same six-query limit as the fragment's
 * inline handler, but reads and updates the shared static count through the fragment's package
 * accessors and queries for the order id it was built with.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    final CheckPayStatusFragment statusFragment;
    final String orderId;

    TimerHandler(CheckPayStatusFragment fragment, String orderId) {
        this.statusFragment = fragment;
        this.orderId = orderId;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //执行次数：查询6次，下一次定时时最后一次查询已有结果
                if (CheckPayStatusFragment.getTimerCount() == 6) {
                    CheckPayStatusFragment.stopTimer(statusFragment);
                    CheckPayStatusFragment.setTimerCount(0);
                    break;
                }
                statusFragment.checkOrderState(orderId);
                CheckPayStatusFragment.incrementTimerCount();
                break;
        }
        super.handleMessage(msg);
    }
}
