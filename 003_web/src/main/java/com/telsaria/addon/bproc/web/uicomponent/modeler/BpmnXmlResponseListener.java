/*
 * Callback contract for receiving a BPMN XML result. Its single method lets it be written as a
 * lambda, and the nested BpmnXmlResponse carries the XML, an error text and a process id together.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler;

@FunctionalInterface
public interface BpmnXmlResponseListener {
    void responseReceived(BpmnXmlResponse response);

    class BpmnXmlResponse {
        protected String xml;
        protected String error;
        protected String processId;

        /**
         * Stores all three values exactly as passed; nothing here checks which of them is null.
         */
        public BpmnXmlResponse(String xml, String error, String processId) {
            this.xml = xml;
            this.error = error;
            this.processId = processId;
        }

        public String getXml() {
            return xml;
        }

        public String getError() {
            return error;
        }

        public String getProcessId() {
            return processId;
        }
    }
}
