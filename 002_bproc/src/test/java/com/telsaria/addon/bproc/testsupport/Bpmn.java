package com.telsaria.addon.bproc.testsupport;

import java.nio.charset.StandardCharsets;

/** BPMN resources made in tests. */
public final class Bpmn {

    private Bpmn() {
    }

    /** A deployable BPMN file holding one process with the given elements. */
    public static byte[] process(String key, String name, String elements) {
        return process(key, name, "", elements);
    }

    public static byte[] process(String key, String name, String processAttributes, String elements) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
                + " xmlns:flowable=\"http://flowable.org/bpmn\" targetNamespace=\"test\">\n"
                + "<process id=\"" + key + "\" name=\"" + name + "\" isExecutable=\"true\" " + processAttributes + ">\n"
                + elements
                + "</process>\n</definitions>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** start -> user task "task" -> end. */
    public static byte[] oneTask(String key, String taskAttributes) {
        return process(key, key, "<startEvent id=\"start\"/>\n"
                + "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"task\"/>\n"
                + "<userTask id=\"task\" name=\"Task\" " + taskAttributes + "/>\n"
                + "<sequenceFlow id=\"f2\" sourceRef=\"task\" targetRef=\"end\"/>\n"
                + "<endEvent id=\"end\"/>\n");
    }
}
