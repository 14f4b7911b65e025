/*
 * Skin of the register entry; it inherits all ResultInitSkinLoginItem fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginRegister extends ResultInitSkinLoginItem {

}
