// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.sys;

import org.springframework.context.ApplicationContext;

public class AppContext {
    private static volatile ApplicationContext context;

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
