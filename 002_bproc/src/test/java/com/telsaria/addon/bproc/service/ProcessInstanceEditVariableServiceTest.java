/*
 * Stores a process variable whose class exists only in a separate class loader. It then checks
 * that the runtime service fails to read the value back, while the edit-variable service still
 * reports the variable's name and type and renders it as text. The class is compiled from source
 * at test time and loaded through a loader with no parent, so it is not reachable through the
 * application class path when the value is deserialized.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.tools.ToolProvider;

import org.apache.commons.lang3.exception.ExceptionUtils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProcessInstanceEditVariableServiceTest {

    @Test
    void variableWhoseClassIsNotOnTheClasspathIsReadAsText() throws Exception {
        TestContext.bean(BprocRepositoryService.class).deployProcess("noteProcess.bpmn20.xml", Bpmn.oneTask("noteProcess", ""));
        BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
        String processInstanceId = runtimeService.startProcessInstanceByKey("noteProcess", Map.of()).getId();
        runtimeService.setVariable(processInstanceId, "note", createObjectOfClassOutsideClasspath());
        ProcessInstanceEditVariableService service = TestContext.bean(ProcessInstanceEditVariableService.class);

        // The read fails, and ClassNotFoundException sits at the root of whatever exceptions wrap
        // it.
        Exception runtimeFailure = assertThrows(Exception.class, () -> runtimeService.getVariableLocal(processInstanceId, "note"));
        assertInstanceOf(ClassNotFoundException.class, ExceptionUtils.getRootCause(runtimeFailure));
        // The edit service lists the variable under the serializable type with no value filled in,
        // and its string form falls back to the type name in brackets.
        assertEquals("serializable", service.getVariableInstancesWithNotFilledValue(processInstanceId).get("note").getTypeName());
        assertNull(service.getVariableInstancesWithNotFilledValue(processInstanceId).get("note").getValue());
        assertEquals("[serializable]", service.getVariableValueAsString(processInstanceId, "note"));

        // History behaves the same way: the listing works, the direct value read fails, and the
        // string form is the bracketed type name.
        HistoricVariableInstanceData historicVariable = service.getHistoricVariableInstancesWithNotFilledValue(processInstanceId).get(0);
        assertEquals("note", historicVariable.getVariableName());
        Exception historicFailure = assertThrows(Exception.class, () -> service.getHistoricVariableValue(processInstanceId, "note"));
        assertInstanceOf(ClassNotFoundException.class, ExceptionUtils.getRootCause(historicFailure));
        assertEquals("[serializable]", service.getHistoricVariableValueAsString(processInstanceId, "note"));
    }

    /**
     * Needs a JDK when the test runs, since getSystemJavaCompiler returns null without one.
     * Compiling without an output directory puts Note.class beside its source, which is the
     * directory the loader reads.
     */
    static Object createObjectOfClassOutsideClasspath() throws Exception {
        Path directory = Files.createTempDirectory("outside");
        Path source = Files.writeString(directory.resolve("Note.java"), "public class Note implements java.io.Serializable {}");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString());
        try (URLClassLoader classLoader = new URLClassLoader(new URL[]{directory.toUri().toURL()}, null)) {
            return classLoader.loadClass("Note").getDeclaredConstructor().newInstance();
        }
    }
}
