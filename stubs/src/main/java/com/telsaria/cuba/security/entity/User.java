// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.entity;

import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.StandardEntity;

@NamePattern("%s [%s]|name,login")
@javax.persistence.Entity(name = "sec$User")
public class User extends StandardEntity {

    protected String login;
    protected String name;
    protected String email;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
