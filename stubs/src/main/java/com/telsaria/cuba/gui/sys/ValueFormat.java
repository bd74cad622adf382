// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.global.Messages;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

/** The text a person reads for a value. */
public class ValueFormat {

    public static String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Instance) {
            return ((Instance) value).getInstanceName();
        }
        if (value instanceof Enum) {
            Enum<?> e = (Enum<?>) value;
            String caption = AppBeans.get(Messages.class).getMessage(e);
            return caption.equals(e.getDeclaringClass().getSimpleName() + "." + e.name()) ? e.name() : caption;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(ValueFormat::format).collect(Collectors.joining(", "));
        }
        return value.toString();
    }
}
