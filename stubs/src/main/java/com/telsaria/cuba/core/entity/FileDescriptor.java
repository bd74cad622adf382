// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

import com.telsaria.chile.core.annotations.NamePattern;

import java.util.Date;

@NamePattern("%s|name")
@javax.persistence.Entity(name = "sys$FileDescriptor")
public class FileDescriptor extends StandardEntity {

    protected String name;
    protected String extension;
    protected Long size;
    protected Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
