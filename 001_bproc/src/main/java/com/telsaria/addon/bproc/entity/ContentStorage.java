/*
 * Persists a named, typed blob with an author in the BPROC_CONTENT_STORAGE table. It inherits its
 * id and standard fields from StandardEntity, and it has only plain getters and setters with no
 * validation.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.cuba.core.entity.StandardEntity;
import com.telsaria.cuba.security.entity.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A named draft saved by the modelers. type tells the drafts apart ("bpmn-model-draft",
 * "decision-table-draft"); content is the XML in UTF-8.
 */
@Table(name = "BPROC_CONTENT_STORAGE")
@Entity(name = "bproc_ContentStorage")
public class ContentStorage extends StandardEntity {
    private static final long serialVersionUID = -1955203560316853021L;

    @Column(name = "NAME")
    private String name;

    /**
     * Mapped to the column TYPE_ rather than TYPE, while the entity property is still called type.
     */
    @Column(name = "TYPE_")
    private String type;

    /**
     * Stored as a large object. getContent returns the array itself, so editing that array changes
     * the entity's state without a setter call.
     */
    @Lob
    @Column(name = "CONTENT")
    private byte[] content;

    /**
     * Fetched lazily, so the author is not loaded with the row but is read when it is first
     * accessed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AUTHOR_ID")
    private User author;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }
}
