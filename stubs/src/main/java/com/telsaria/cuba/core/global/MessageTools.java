// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.chile.core.model.MetaClass;
import org.springframework.stereotype.Component;

import javax.inject.Inject;

@Component
public class MessageTools {

    @Inject
    protected Messages messages;

    /** The key is the entity's simple class name, in its package's pack. */
    public String getEntityCaption(MetaClass metaClass) {
        Class<?> javaClass = metaClass.getJavaClass();
        return messages.getMessage(javaClass, javaClass.getSimpleName());
    }
}
