/*
 * The user in a login reply: id, token, name, password and a created value. All are strings with
 * no parsing and no setters, so they are filled by reflection.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

public class ResultLoginUser {

    private String id;
    private String token;
    private String name;
    private String password;
    private String created;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getCreated() {
        return created;
    }
}
