// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.datatypes.DatatypeRegistry;
import com.telsaria.chile.core.model.impl.MetaClassImpl;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import javax.inject.Inject;
import javax.persistence.Entity;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Entities are the classes under the root packages annotated with @MetaClass or JPA @Entity. */
@Component
public class Metadata {
    private static final List<String> ROOT_PACKAGES = Collections.singletonList("com.telsaria");

    @Inject
    protected MetadataTools tools;

    private final DatatypeRegistry datatypes = new DatatypeRegistry();
    private Map<String, com.telsaria.chile.core.model.MetaClass> classesByName;
    private Map<Class<?>, com.telsaria.chile.core.model.MetaClass> classesByType;

    public List<String> getRootPackages() {
        return ROOT_PACKAGES;
    }

    public MetadataTools getTools() {
        return tools;
    }

    public DatatypeRegistry getDatatypes() {
        return datatypes;
    }

    public Collection<com.telsaria.chile.core.model.MetaClass> getClasses() {
        init();
        return Collections.unmodifiableCollection(classesByName.values());
    }

    public com.telsaria.chile.core.model.MetaClass getClassNN(String entityName) {
        init();
        com.telsaria.chile.core.model.MetaClass metaClass = classesByName.get(entityName);
        if (metaClass == null) {
            throw new IllegalArgumentException("MetaClass not found for " + entityName);
        }
        return metaClass;
    }

    public com.telsaria.chile.core.model.MetaClass getClassNN(Class<?> javaClass) {
        init();
        com.telsaria.chile.core.model.MetaClass metaClass = classesByType.get(javaClass);
        if (metaClass == null) {
            throw new IllegalArgumentException("MetaClass not found for " + javaClass);
        }
        return metaClass;
    }

    public <T> T create(Class<T> entityClass) {
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + entityClass.getName(), e);
        }
    }

    private synchronized void init() {
        if (classesByName != null) {
            return;
        }
        Map<String, com.telsaria.chile.core.model.MetaClass> byName = new LinkedHashMap<>();
        Map<Class<?>, com.telsaria.chile.core.model.MetaClass> byType = new LinkedHashMap<>();
        for (Class<?> javaClass : scan(new AnnotationTypeFilter(MetaClass.class), new AnnotationTypeFilter(Entity.class))) {
            MetaClass meta = javaClass.getAnnotation(MetaClass.class);
            Entity entity = javaClass.getAnnotation(Entity.class);
            String name = meta != null ? meta.name() : entity.name().isEmpty() ? javaClass.getSimpleName() : entity.name();
            MetaClassImpl metaClass = new MetaClassImpl(name, javaClass);
            byName.put(name, metaClass);
            byType.put(javaClass, metaClass);
        }
        classesByName = byName;
        classesByType = byType;
    }

    /** Classes under the root packages that match any of the filters. */
    Set<Class<?>> scan(TypeFilter... filters) {
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isIndependent();
            }
        };
        for (TypeFilter filter : filters) {
            provider.addIncludeFilter(filter);
        }
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Set<Class<?>> result = new LinkedHashSet<>();
        for (String rootPackage : ROOT_PACKAGES) {
            for (BeanDefinition definition : provider.findCandidateComponents(rootPackage)) {
                result.add(ClassUtils.resolveClassName(definition.getBeanClassName(), classLoader));
            }
        }
        return result;
    }
}
