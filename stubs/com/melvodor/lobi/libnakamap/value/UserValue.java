/*
 * Stand-in for the Lobi SDK's user value.
 */
package com.melvodor.lobi.libnakamap.value;

public class UserValue {

    private final String token;
    private final String name;
    private final String description;
    private final String icon;

    public UserValue(String token, String name, String description, String icon) {
        this.token = token;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
