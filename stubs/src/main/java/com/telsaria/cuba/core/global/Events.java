// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes to the Spring context, then synchronously to the @EventListener methods of the
 * registered UI objects (open screens and fragments, which are not Spring beans).
 */
@Component
public class Events implements ApplicationEventPublisherAware {
    private ApplicationEventPublisher publisher;
    private final List<Object> uiListeners = new CopyOnWriteArrayList<>();

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }

    public void publish(ApplicationEvent event) {
        publisher.publishEvent(event);
        for (Object listener : uiListeners) {
            for (Method method : ReflectionUtils.getUniqueDeclaredMethods(listener.getClass())) {
                EventListener annotation = AnnotatedElementUtils.findMergedAnnotation(method, EventListener.class);
                if (annotation != null && accepts(annotation, method, event)) {
                    ReflectionUtils.makeAccessible(method);
                    ReflectionUtils.invokeMethod(method, listener,
                            method.getParameterCount() == 0 ? new Object[0] : new Object[]{event});
                }
            }
        }
    }

    private static boolean accepts(EventListener annotation, Method method, ApplicationEvent event) {
        Class<?>[] types = annotation.classes().length > 0 ? annotation.classes() : method.getParameterTypes();
        for (Class<?> type : types) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    public void registerUiListener(Object listener) {
        if (!uiListeners.contains(listener)) {
            uiListeners.add(listener);
        }
    }

    public void unregisterUiListener(Object listener) {
        uiListeners.remove(listener);
    }
}
