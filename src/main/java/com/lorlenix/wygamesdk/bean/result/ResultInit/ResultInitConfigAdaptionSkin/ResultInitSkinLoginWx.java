/*
 * Skin of the wx login entry; it adds nothing to the base item.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginWx extends ResultInitSkinLoginItem {

}
