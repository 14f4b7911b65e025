// Stand-in for the (forked) Cocos2d-x engine's Cocos2dxHelper: not rebuilt; keeps the resource folder name.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static String sResourceDirname = "";

    public static void setResourceDirname(String dirname) {
        sResourceDirname = dirname;
    }
}
