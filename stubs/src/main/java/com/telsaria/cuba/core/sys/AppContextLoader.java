// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.sys;

import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.UserSessionSource;
import com.telsaria.cuba.security.entity.User;
import com.telsaria.cuba.security.global.UserSession;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.support.GenericApplicationContext;

import javax.annotation.Nullable;
import java.util.function.Consumer;

/**
 * Builds the application context: the stand-in's own beans (components under com.telsaria.cuba),
 * then the customizer, then the add-on's spring.xml and web-spring.xml files; the annotation
 * processors are registered only after the customizer, so one it registered under a processor's
 * bean name is kept. Then refreshes, sets AppContext and signs in the user "admin".
 */
public class AppContextLoader {

    public static ConfigurableApplicationContext start(@Nullable Consumer<GenericApplicationContext> customizer) {
        GenericApplicationContext context = new GenericApplicationContext();
        context.getDefaultListableBeanFactory().setAutowireCandidateResolver(new LoggerInjection());
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(context);
        scanner.setIncludeAnnotationConfig(false);
        scanner.scan("com.telsaria.cuba");
        if (customizer != null) {
            customizer.accept(context);
        }
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
        reader.loadBeanDefinitions("classpath*:com/telsaria/**/spring.xml");
        reader.loadBeanDefinitions("classpath*:com/telsaria/**/web-spring.xml");
        AnnotationConfigUtils.registerAnnotationConfigProcessors(context);
        AppContext.setApplicationContext(context);
        context.refresh();

        User admin = context.getBean(Metadata.class).create(User.class);
        admin.setLogin("admin");
        admin.setName("Administrator");
        context.getBean(DataManager.class).commit(admin);
        context.getBean(UserSessionSource.class).setUserSession(new UserSession(admin));
        return context;
    }
}
