// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.cuba.core.sys.AppContext;

public class AppBeans {
    public static <T> T get(Class<T> beanType) {
        return AppContext.getApplicationContext().getBean(beanType);
    }
}
