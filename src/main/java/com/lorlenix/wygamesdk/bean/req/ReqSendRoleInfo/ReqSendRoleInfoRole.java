/*
 * The role part of the role report body: server, level, name, id and an extend map, set once in
 * the constructor.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo;

import java.util.Map;

public class ReqSendRoleInfoRole {

    private String server;
    private String level;
    private String name;
    private String id;
    /**
     * Stored and returned as the same map object, so later changes the caller makes to that map
     * also change this role's contents.
     */
    private Map<String, Object> extend;

    public ReqSendRoleInfoRole(String server, String level, String name, String id, Map<String, Object> extend) {
        this.server = server;
        this.level = level;
        this.name = name;
        this.id = id;
        this.extend = extend;
    }

    public String getServer() {
        return server;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }
}
