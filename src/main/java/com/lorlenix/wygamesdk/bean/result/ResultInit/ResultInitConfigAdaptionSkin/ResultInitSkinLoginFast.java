/*
 * Skin of the fast login entry; it adds nothing to ResultInitSkinLoginItem.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginFast extends ResultInitSkinLoginItem {

}
