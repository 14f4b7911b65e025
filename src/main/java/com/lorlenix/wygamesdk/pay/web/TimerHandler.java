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
                statusFragment.checkOrderState(orderId);
                CheckPayStatusFragment.incrementTimerCount();
                //执行次数
                if (CheckPayStatusFragment.getTimerCount() == 6) {
                    CheckPayStatusFragment.stopTimer(statusFragment);
                    CheckPayStatusFragment.setTimerCount(0);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
