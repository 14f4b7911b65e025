/*
 * Skin settings from the init reply: a logo string and the ResultInitSkinLogin block for the login
 * entries. Both are read-only and filled by reflection.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;

public class ResultInitConfigSkin {

    private String logo;
    private ResultInitSkinLogin login;

    public String getLogo() {
        return logo;
    }

    public ResultInitSkinLogin getLogin() {
        return login;
    }
}
