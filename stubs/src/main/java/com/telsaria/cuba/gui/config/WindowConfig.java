// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.config;

import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.PrimaryLookupScreen;
import com.telsaria.cuba.gui.screen.UiController;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Inject;

/** The screens: the @UiController classes under the root packages, by id. */
@org.springframework.stereotype.Component
public class WindowConfig {
    @Inject
    protected Metadata metadata;
    private Map<String, WindowInfo> windows;

    public synchronized Collection<WindowInfo> getWindows() {
        if (windows == null) {
            Map<String, WindowInfo> found = new LinkedHashMap<>();
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(UiController.class));
            for (String rootPackage : metadata.getRootPackages()) {
                for (BeanDefinition definition : scanner.findCandidateComponents(rootPackage)) {
                    Class<?> controllerClass = ClassUtils.resolveClassName(definition.getBeanClassName(), null);
                    String id = controllerClass.getAnnotation(UiController.class).value();
                    found.put(id.isEmpty() ? controllerClass.getSimpleName() : id, new WindowInfo(id, controllerClass));
                }
            }
            windows = found;
        }
        return windows.values();
    }

    public WindowInfo getWindowInfo(String id) {
        getWindows();
        WindowInfo info = windows.get(id);
        if (info == null) {
            throw new IllegalArgumentException("No screen " + id);
        }
        return info;
    }

    /** The @PrimaryEditorScreen of the entity class, else the screen "&lt;entity name&gt;.edit". */
    public WindowInfo getEditorScreen(Class<?> entityClass) {
        for (WindowInfo info : getWindows()) {
            PrimaryEditorScreen primary = info.getControllerClass().getAnnotation(PrimaryEditorScreen.class);
            if (primary != null && primary.value() == entityClass) {
                return info;
            }
        }
        return getWindowInfo(metadata.getClassNN(entityClass).getName() + ".edit");
    }

    /** The @PrimaryLookupScreen of the entity class, else the screen "&lt;entity name&gt;.lookup" or ".browse". */
    public WindowInfo getLookupScreen(Class<?> entityClass) {
        for (WindowInfo info : getWindows()) {
            PrimaryLookupScreen primary = info.getControllerClass().getAnnotation(PrimaryLookupScreen.class);
            if (primary != null && primary.value() == entityClass) {
                return info;
            }
        }
        String name = metadata.getClassNN(entityClass).getName();
        return windows.containsKey(name + ".lookup") ? windows.get(name + ".lookup") : getWindowInfo(name + ".browse");
    }
}
