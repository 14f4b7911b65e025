package com.lorlenix.wygamesdk.common;

/**
 * 常量
 */
public class Constant {
    // 悬浮球菜单打开时的起始页
    public static final int START_TYPE_CHANGE_TAB = 0;
}
