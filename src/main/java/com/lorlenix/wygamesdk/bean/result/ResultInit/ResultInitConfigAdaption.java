/*
 * Wraps the skin settings of the init config; skin is its only field.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitConfigAdaption {

    private ResultInitConfigSkin skin;

    public ResultInitConfigSkin getSkin() {
        return skin;
    }
}
