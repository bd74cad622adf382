// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.chile.core.model.impl.AbstractInstance;
import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;
import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.global.CommitContext;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.sys.EntityCopier;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class DataContextImpl implements DataContext {
    private final DataManager dataManager;
    private DataContextImpl parent;
    private Function<CommitContext, Set<Entity>> commitDelegate;
    private final Map<Object, Object> tracked = new LinkedHashMap<>();
    private final Set<Object> modified = new LinkedHashSet<>();
    private final Instance.PropertyChangeListener listener = (item, property, prev, value) -> modified.add(key(item));

    public DataContextImpl(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setParent(DataContext parent) {
        this.parent = (DataContextImpl) parent;
    }

    public void setCommitDelegate(Function<CommitContext, Set<Entity>> commitDelegate) {
        this.commitDelegate = commitDelegate;
    }

    private static Object key(Object entity) {
        Object id = entity instanceof Entity ? ((Entity<?>) entity).getId() : null;
        return id == null ? entity : Arrays.asList(entity.getClass(), id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T merge(T entity) {
        if (entity == null) {
            return null;
        }
        Object key = key(entity);
        T existing = (T) tracked.get(key);
        if (existing == entity) {
            return entity;
        }
        if (existing != null) {
            EntityCopier.copyInto(entity, existing);
            mergeReferences(existing);
            return existing;
        }
        tracked.put(key, entity);
        mergeReferences(entity);
        if (entity instanceof Instance) {
            ((Instance) entity).addPropertyChangeListener(listener);
        }
        if (entity instanceof BaseGenericIdEntity && BaseEntityInternalAccess.isNew((BaseGenericIdEntity<?>) entity)) {
            modified.add(key);
        }
        return entity;
    }

    /** Merges the entities that the entity references, alone or in lists and sets, as the whole graph is tracked. */
    @SuppressWarnings("unchecked")
    private void mergeReferences(Object entity) {
        try {
            for (Class<?> c = entity.getClass(); c != null && c != AbstractInstance.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value instanceof Entity) {
                        Object merged = merge(value);
                        if (merged != value) {
                            field.set(entity, merged);
                        }
                    } else if (value instanceof List) {
                        List<Object> list = (List<Object>) value;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) instanceof Entity && merge(list.get(i)) != list.get(i)) {
                                list.set(i, merge(list.get(i)));
                            }
                        }
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).forEach(item -> {
                            if (item instanceof Entity) {
                                merge(item);
                            }
                        });
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Marks a tracked entity as changed, so that the next commit includes it. */
    public void setModified(Object entity) {
        modified.add(key(merge(entity)));
    }

    @Override
    public Set<Entity> commit() {
        List<Entity> toCommit = new ArrayList<>();
        for (Object key : modified) {
            toCommit.add((Entity) tracked.get(key));
        }
        Set<Entity> committed = new LinkedHashSet<>();
        if (commitDelegate != null) {
            committed.addAll(commitDelegate.apply(new CommitContext(toCommit, Collections.emptyList())));
        } else if (parent != null) {
            for (Entity entity : toCommit) {
                Entity merged = parent.merge(EntityCopier.copy(entity));
                parent.modified.add(key(merged));
                committed.add(merged);
            }
        } else {
            for (Entity entity : toCommit) {
                committed.add(merge(dataManager.commit(entity)));
            }
        }
        modified.clear();
        return committed;
    }
}
