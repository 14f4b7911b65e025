/*
 * Holds four free extension strings for the OAuth login user, set once in the order ext1 to ext4.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUserExtend {

    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;

    public ReqLoginOauthUserExtend(String ext1, String ext2, String ext3, String ext4) {
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
    }
}
