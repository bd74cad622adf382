// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.datatypes;

import java.text.ParseException;

public interface Datatype<T> {
    T parse(String value) throws ParseException;

    String format(Object value);
}
