// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.datatypes;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Datatypes {
    private static final Map<Class<?>, Datatype<?>> DATATYPES = new HashMap<>();

    static {
        // Only these seven classes are registered, so getNN throws for dates and times, for which
        // the host framework does have datatypes.
        put(String.class, s -> s);
        put(Integer.class, Integer::valueOf);
        put(Long.class, Long::valueOf);
        put(Double.class, Double::valueOf);
        put(BigDecimal.class, BigDecimal::new);
        put(Boolean.class, Boolean::valueOf);
        put(UUID.class, UUID::fromString);
    }

    private static <T> void put(Class<T> javaClass, Function<String, T> parser) {
        DATATYPES.put(javaClass, new Datatype<T>() {
            @Override
            public T parse(String value) throws ParseException {
                if (value == null || value.isEmpty()) {
                    return null;
                }
                try {
                    return parser.apply(value.trim());
                } catch (RuntimeException e) {
                    throw new ParseException(value, 0);
                }
            }

            @Override
            public String format(Object value) {
                return value == null ? "" : value.toString();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> Datatype<T> getNN(Class<T> javaClass) {
        Datatype<T> datatype = (Datatype<T>) DATATYPES.get(javaClass);
        if (datatype == null) {
            throw new IllegalArgumentException("No datatype for " + javaClass);
        }
        return datatype;
    }
}
