/*
 * Skin of the mobile login entry; it adds no fields of its own.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginMobile extends ResultInitSkinLoginItem {

}
