/*
 * Runnable that, when run, passes the held observer's initUtil to InitUtil.retryInit.
 */
package com.lorlenix.wygamesdk.init;

class InitRetryTask implements Runnable {
    final InitObserver observer;

    InitRetryTask(InitObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        InitUtil.retryInit(observer.initUtil);
    }
}
