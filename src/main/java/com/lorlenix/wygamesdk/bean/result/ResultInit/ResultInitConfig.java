/*
 * Settings from the init reply, all strings except the adaption block that holds the skin. Flags
 * such as float_disable are strings too, so callers compare text, not booleans. There are no
 * setters; if the reply is parsed by field name, the snake_case names must match its keys.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitConfig {

    private String one_click_key;
    private String one_click_agreement;
    private String float_disable;
    private String service_qq;
    private String wx_app_id;
    private String h5_game_url;
    private String jump_link;
    private String env;
    private String mqtt_broker;
    private ResultInitConfigAdaption adaption;

    public String getOne_click_key() {
        return one_click_key;
    }

    public String getOne_click_agreement() {
        return one_click_agreement;
    }

    public String getFloat_disable() {
        return float_disable;
    }

    public String getService_qq() {
        return service_qq;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public String getJump_link() {
        return jump_link;
    }

    public String getEnv() {
        return env;
    }

    public String getMqtt_broker() {
        return mqtt_broker;
    }

    public ResultInitConfigAdaption getAdaption() {
        return adaption;
    }
}
