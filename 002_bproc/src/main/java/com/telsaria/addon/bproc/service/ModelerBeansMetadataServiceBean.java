/*
 * Lists, for a process modeler, the Spring beans whose class name starts with one of the metadata
 * root packages, each with its public methods and their parameter types and names, and renders
 * such a method as a short signature. getAvailableBeans walks every bean definition of the
 * application context, filters by class name and builds one MethodInfo per public method through
 * createMethodInfo. getMethodSignature formats a MethodInfo back into text. Apart from the
 * parameter name discoverer, no state is kept between calls.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.cuba.core.app.scheduled.MethodInfo;
import com.telsaria.cuba.core.app.scheduled.MethodParameterInfo;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.sys.AppContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.context.ApplicationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

/**
 * Offers the beans whose classes lie under the metadata root packages, with their public methods,
 * for service tasks calling ${bean.method(args)}.
 */
@Service(ModelerBeansMetadataService.NAME)
public class ModelerBeansMetadataServiceBean implements ModelerBeansMetadataService {

    @Inject
    protected Metadata metadata;

    /**
     * Reads parameter names from the compiled class where they are present; it returns null when
     * it can't find them, which createMethodInfo handles.
     */
    protected ParameterNameDiscoverer parameterNameDiscoverer = new DefaultParameterNameDiscoverer();

    @Override
    public Map<String, List<MethodInfo>> getAvailableBeans() {
        ApplicationContext applicationContext = AppContext.getApplicationContext();
        // A TreeMap keeps the result sorted by bean name.
        Map<String, List<MethodInfo>> beans = new TreeMap<>();
        for (String beanName : applicationContext.getBeanDefinitionNames()) {
            // getType can return null when a bean's type can't be determined; such beans are
            // skipped by the null check below.
            Class<?> beanClass = applicationContext.getType(beanName);
            // The match is a plain prefix test on the fully qualified class name.
            if (beanClass != null && metadata.getRootPackages().stream().anyMatch(beanClass.getName()::startsWith)) {
                List<MethodInfo> methods = new ArrayList<>();
                // getMethods gives public methods, inherited ones included, and each overload gets
                // its own entry; only methods whose declaring class is Object are left out, so a
                // toString overridden in the bean still appears.
                for (Method method : beanClass.getMethods()) {
                    if (method.getDeclaringClass() != Object.class) {
                        methods.add(createMethodInfo(method));
                    }
                }
                beans.put(beanName, methods);
            }
        }
        return beans;
    }

    @Override
    public String getMethodSignature(MethodInfo methodInfo) {
        // E.g. a method approve with parameters of types java.lang.String named comment and int
        // named level gives approve(String comment, int level); a method without parameters gives
        // approve().
        return methodInfo.getName() + "(" + methodInfo.getParameters().stream()
                .map(parameter -> ClassUtils.getShortName(parameter.getTypeName()) + " " + parameter.getName())
                .collect(Collectors.joining(", ")) + ")";
    }

    protected MethodInfo createMethodInfo(Method method) {
        String[] parameterNames = parameterNameDiscoverer.getParameterNames(method);
        List<MethodParameterInfo> parameters = new ArrayList<>();
        for (int i = 0; i < method.getParameterCount(); i++) {
            // Without discovered names, this falls back to reflection's parameter names, which are
            // arg0, arg1 and so on unless the class was compiled with parameter names kept.
            String parameterName = parameterNames != null ? parameterNames[i] : method.getParameters()[i].getName();
            // getTypeName writes array types with brackets, e.g. java.lang.String[].
            parameters.add(new MethodParameterInfo(method.getParameterTypes()[i].getTypeName(), parameterName));
        }
        return new MethodInfo(method.getName(), parameters);
    }
}
