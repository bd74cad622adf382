package com.telsaria.addon.bproc.testsupport;

import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.UserSessionSource;
import com.telsaria.cuba.core.sys.AppContextLoader;
import com.telsaria.cuba.security.entity.User;

import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.CommonAnnotationBeanPostProcessor;
import org.springframework.util.ClassUtils;

/**
 * The one way tests begin: builds the application context of the start, from the same config
 * files, once per JVM, with the {@code @PostConstruct} methods of exactly the trial-check classes
 * skipped. Everything else initialises as at the start.
 */
public final class TestContext {

    private static final Set<String> TRIAL_CHECKED_CLASSES = Set.of(
            "com.telsaria.addon.bproc.service.BprocRepositoryServiceBean",
            "com.telsaria.addon.bproc.service.BprocRuntimeServiceBean",
            "com.telsaria.addon.bproc.service.BprocTaskServiceBean",
            "com.telsaria.addon.bproc.service.ClassPathScannerServiceBean",
            "com.telsaria.addon.bproc.engine.BprocCandidateManager",
            "com.telsaria.addon.bproc.engine.eventlistener.ActivityStartedEventListener",
            "com.telsaria.addon.bproc.engine.eventlistener.ActivityCompletedEventListener",
            "com.telsaria.addon.bproc.engine.eventlistener.ProcessCompletedEventListener",
            "com.telsaria.addon.bproc.engine.eventlistener.UserTaskCreatedEventListener",
            "com.telsaria.addon.bproc.engine.eventlistener.UserTaskAssignedEventListener",
            "com.telsaria.addon.bproc.engine.eventlistener.UserTaskCompletedEventListener",
            "com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes.TaskOutcomeConditionTypeManager");

    private static ConfigurableApplicationContext context;

    private TestContext() {
    }

    /** The running context; built on the first call. */
    public static synchronized ConfigurableApplicationContext get() {
        if (context == null) {
            context = AppContextLoader.start(ctx -> {
                RootBeanDefinition definition = new RootBeanDefinition(TrialSkippingAnnotationProcessor.class);
                definition.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
                ctx.registerBeanDefinition(AnnotationConfigUtils.COMMON_ANNOTATION_PROCESSOR_BEAN_NAME, definition);
            });
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return get().getBean(type);
    }

    /** The signed-in user. */
    public static User currentUser() {
        return bean(UserSessionSource.class).getUserSession().getCurrentOrSubstitutedUser();
    }

    /** A new user kept by the DataManager. */
    public static User createUser(String login) {
        User user = bean(Metadata.class).create(User.class);
        user.setLogin(login);
        user.setName(login);
        return bean(DataManager.class).commit(user);
    }

    /** Spring's common annotation processor, except that it skips the trial checks. */
    public static class TrialSkippingAnnotationProcessor extends CommonAnnotationBeanPostProcessor {

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) {
            return TRIAL_CHECKED_CLASSES.contains(ClassUtils.getUserClass(bean).getName())
                    ? bean
                    : super.postProcessBeforeInitialization(bean, beanName);
        }
    }
}
