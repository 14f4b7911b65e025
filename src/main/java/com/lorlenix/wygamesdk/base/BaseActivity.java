package com.lorlenix.wygamesdk.base;

import android.app.Activity;

/**
 * SDK Activity 基类
 */
public class BaseActivity extends Activity {
}
