// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;
import com.telsaria.cuba.core.entity.Entity;
import org.springframework.stereotype.Component;

import javax.inject.Inject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory store of entities by class and id; it keeps the committed instances themselves.
 * Queries: "select e from Name e", optionally "where e.p = :v" / "where e.p in :v", joined by "and"
 * (p may be a dotted path).
 */
@Component
public class DataManager {
    private static final Pattern SELECT = Pattern.compile(
            "\\s*select\\s+(\\w+)\\s+from\\s+(\\S+)\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONDITION = Pattern.compile(
            "(\\w+)\\.([\\w.]+)\\s*(=|in)\\s*\\(?\\s*:(\\w+)\\s*\\)?", Pattern.CASE_INSENSITIVE);

    @Inject
    protected Metadata metadata;

    private final Map<Class<?>, Map<Object, Entity>> store = new ConcurrentHashMap<>();

    public <E extends Entity> E commit(E entity) {
        store.computeIfAbsent(entity.getClass(), c -> new LinkedHashMap<>()).put(entity.getId(), entity);
        if (entity instanceof BaseGenericIdEntity) {
            BaseEntityInternalAccess.setNew((BaseGenericIdEntity<?>) entity, false);
        }
        return entity;
    }

    public Set<Entity> commit(CommitContext context) {
        Set<Entity> committed = new HashSet<>();
        for (Entity entity : context.getCommitInstances()) {
            committed.add(commit(entity));
        }
        for (Entity entity : context.getRemoveInstances()) {
            Map<Object, Entity> entities = store.get(entity.getClass());
            if (entities != null) {
                entities.remove(entity.getId());
            }
        }
        return committed;
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> E reload(E entity, String view) {
        Map<Object, Entity> entities = store.get(entity.getClass());
        E stored = entities != null ? (E) entities.get(entity.getId()) : null;
        if (stored == null) {
            throw new IllegalStateException("Entity not found: " + entity);
        }
        return stored;
    }

    public <E extends Entity> FluentLoader<E> load(Class<E> entityClass) {
        return new FluentLoader<>(entityClass);
    }

    public class FluentLoader<E extends Entity> {
        private final Class<E> entityClass;

        FluentLoader(Class<E> entityClass) {
            this.entityClass = entityClass;
        }

        public ById id(Object id) {
            return new ById(id);
        }

        public ByQuery query(String queryString) {
            return new ByQuery(queryString);
        }

        public class ById {
            private final Object id;

            ById(Object id) {
                this.id = id;
            }

            /**
             * The view name is ignored, so optional() always gives the whole stored instance,
             * whereas in the host framework a view limits which attributes are loaded.
             */
            public ById view(String viewName) {
                return this;
            }

            @SuppressWarnings("unchecked")
            public Optional<E> optional() {
                Map<Object, Entity> entities = store.get(entityClass);
                return Optional.ofNullable(entities != null ? (E) entities.get(id) : null);
            }
        }

        public class ByQuery {
            private final String queryString;
            private final Map<String, Object> parameters = new LinkedHashMap<>();

            ByQuery(String queryString) {
                this.queryString = queryString;
            }

            public ByQuery parameter(String name, Object value) {
                parameters.put(name, value);
                return this;
            }

            @SuppressWarnings("unchecked")
            public List<E> list() {
                Matcher select = SELECT.matcher(queryString);
                if (!select.matches() || !select.group(1).equals(select.group(3))) {
                    throw new IllegalArgumentException("Unsupported query: " + queryString);
                }
                Class<?> queried = metadata.getClassNN(select.group(2)).getJavaClass();
                List<E> result = new ArrayList<>();
                Map<Object, Entity> entities = store.get(queried);
                if (entities != null) {
                    for (Entity entity : entities.values()) {
                        if (matches(entity, select.group(3), select.group(4))) {
                            result.add((E) entity);
                        }
                    }
                }
                return result;
            }

            private boolean matches(Entity entity, String alias, String where) {
                if (where == null) {
                    return true;
                }
                for (String condition : where.split("(?i)\\s+and\\s+")) {
                    Matcher m = CONDITION.matcher(condition.trim());
                    if (!m.matches() || !m.group(1).equals(alias) || !parameters.containsKey(m.group(4))) {
                        throw new IllegalArgumentException("Unsupported condition: " + condition);
                    }
                    Object value = entity.getValue(m.group(2));
                    Object parameter = parameters.get(m.group(4));
                    boolean match = m.group(3).equals("=")
                            ? Objects.equals(value, parameter)
                            : ((Collection<?>) parameter).contains(value);
                    if (!match) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
}
