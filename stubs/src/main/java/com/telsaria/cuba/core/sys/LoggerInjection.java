// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.sys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.util.ReflectionUtils;

import javax.inject.Inject;

/**
 * "@Inject Logger" fields get a logger for the class that declares them: in Spring beans through
 * the autowire candidate resolver that the loader installs, in screens through {@link #injectLoggers}.
 */
public class LoggerInjection extends ContextAnnotationAutowireCandidateResolver {

    @Override
    public Object getSuggestedValue(DependencyDescriptor descriptor) {
        if (descriptor.getDependencyType() == Logger.class) {
            return LoggerFactory.getLogger(descriptor.getField() != null
                    ? descriptor.getField().getDeclaringClass()
                    : descriptor.getMethodParameter().getDeclaringClass());
        }
        return super.getSuggestedValue(descriptor);
    }

    public static void injectLoggers(Object target) {
        ReflectionUtils.doWithFields(target.getClass(), field -> {
            ReflectionUtils.makeAccessible(field);
            ReflectionUtils.setField(field, target, LoggerFactory.getLogger(field.getDeclaringClass()));
        }, field -> field.getType() == Logger.class && field.isAnnotationPresent(Inject.class));
    }
}
