package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * Skin of one login method: image URL, text and text colour ("#RRGGBB").
 */
public class ResultInitSkinLoginItem {

    private String img_url;
    private String text;
    private String text_color;

    public String getImg_url() {
        return img_url;
    }

    public String getText() {
        return text;
    }

    public String getText_color() {
        return text_color;
    }
}
