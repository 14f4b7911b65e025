/*
 * Skin of the guest login entry; it inherits every field unchanged.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginGuest extends ResultInitSkinLoginItem {

}
