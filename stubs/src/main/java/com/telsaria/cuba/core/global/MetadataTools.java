// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.chile.core.datatypes.impl.EnumClass;
import com.telsaria.chile.core.model.Instance;
import com.telsaria.chile.core.model.MetaClass;
import com.telsaria.chile.core.model.MetaProperty;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;

import javax.inject.Inject;
import javax.persistence.Entity;
import javax.persistence.Id;
import java.util.ArrayList;
import java.util.Collection;

@Component
public class MetadataTools {

    @Inject
    protected Metadata metadata;

    public String getInstanceName(Instance instance) {
        return instance.getInstanceName();
    }

    public boolean isPersistent(MetaClass metaClass) {
        return metaClass.getJavaClass().isAnnotationPresent(Entity.class);
    }

    public boolean isSystemLevel(MetaClass metaClass) {
        return metaClass.getJavaClass().isAnnotationPresent(SystemLevel.class);
    }

    /** The enums under the root packages that implement EnumClass. */
    @SuppressWarnings("rawtypes")
    public Collection<Class> getAllEnums() {
        Collection<Class> enums = new ArrayList<>();
        for (Class<?> javaClass : metadata.scan(new AssignableTypeFilter(EnumClass.class))) {
            if (javaClass.isEnum()) {
                enums.add(javaClass);
            }
        }
        return enums;
    }

    public MetaProperty getPrimaryKeyProperty(MetaClass metaClass) {
        for (MetaProperty property : metaClass.getProperties()) {
            if (property.getAnnotatedElement().isAnnotationPresent(Id.class)) {
                return property;
            }
        }
        return null;
    }
}
