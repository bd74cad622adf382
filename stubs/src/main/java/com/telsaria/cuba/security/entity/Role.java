// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.entity;

import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.StandardEntity;

@NamePattern("%s|name")
@javax.persistence.Entity(name = "sec$Role")
public class Role extends StandardEntity {

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
