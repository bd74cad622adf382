/*
 * Checks the metadata the modeler reads from the application: bean methods with readable
 * signatures, and delegate classes found on the classpath together with the names of their
 * Expression fields. The nested MailDelegate and AuditListener classes exist only as scan targets.
 * AuditListener implements both listener interfaces, so it must show up under both listener types.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.service.ClassPathScannerService.DelegateClassInfoType;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.core.app.scheduled.MethodInfo;

import java.util.List;
import java.util.Map;

import org.flowable.common.engine.api.delegate.Expression;
import org.flowable.engine.delegate.DelegateExecution;
import org.flowable.engine.delegate.ExecutionListener;
import org.flowable.engine.delegate.JavaDelegate;
import org.flowable.engine.delegate.TaskListener;
import org.flowable.task.service.delegate.DelegateTask;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ModelerBeansMetadataServiceTest {

    @Test
    void applicationBeansAreListedWithMethodSignatures() {
        ModelerBeansMetadataService service = TestContext.bean(ModelerBeansMetadataService.class);
        Map<String, List<MethodInfo>> beans = service.getAvailableBeans();

        // Picks the claim method from the methods listed for the task service bean; orElseThrow
        // fails the test if it is absent.
        MethodInfo claim = beans.get("bproc_BprocTaskService").stream()
                .filter(methodInfo -> methodInfo.getName().equals("claim"))
                .findFirst().orElseThrow();
        // The signature uses parameter names and simple type names, while the parameter info keeps
        // the fully qualified type name.
        assertEquals("claim(String taskId, User user)", service.getMethodSignature(claim));
        assertEquals("com.telsaria.cuba.security.entity.User", claim.getParameters().get(1).getTypeName());
    }

    @Test
    void delegateClassesAreListedWithTheirExpressionFields() {
        ClassPathScannerService scanner = TestContext.bean(ClassPathScannerService.class);

        assertEquals(List.of("to", "subject"), expressionFields(scanner, DelegateClassInfoType.JAVA_DELEGATE, MailDelegate.class));
        assertEquals(List.of("level"), expressionFields(scanner, DelegateClassInfoType.TASK_LISTENER, AuditListener.class));
        assertEquals(List.of("level"), expressionFields(scanner, DelegateClassInfoType.EXECUTION_LISTENER, AuditListener.class));
    }

    /**
     * Finds the scanned entry for one class by its fully qualified name among the entries of the
     * given delegate type, and returns its expression field names.
     */
    List<String> expressionFields(ClassPathScannerService scanner, DelegateClassInfoType type, Class<?> delegateClass) {
        return scanner.getDelegateClassInfoList(type).stream()
                .filter(info -> info.getClassName().equals(delegateClass.getName()))
                .findFirst().orElseThrow()
                .getExpressionFieldNames();
    }

    /**
     * Only to and subject, the Expression fields, are expected, in declaration order; the String
     * field signature must not appear.
     */
    public static class MailDelegate implements JavaDelegate {
        Expression to;
        Expression subject;
        String signature;

        @Override
        public void execute(DelegateExecution execution) {
        }
    }

    public static class AuditListener implements TaskListener, ExecutionListener {
        Expression level;

        @Override
        public void notify(DelegateTask delegateTask) {
        }

        @Override
        public void notify(DelegateExecution execution) {
        }
    }
}
