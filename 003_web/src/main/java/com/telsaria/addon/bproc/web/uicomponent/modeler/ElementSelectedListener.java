/*
 * Callback contract for element selection. A lambda receives an ElementSelectedEvent that holds
 * the selected element's type and its business object as a JSON string, which is kept as text and
 * not parsed here.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler;

import java.io.Serializable;

@FunctionalInterface
public interface ElementSelectedListener {
    void elementSelected(ElementSelectedEvent event);

    class ElementSelectedEvent implements Serializable {
        protected String elementType;
        protected String businessObjectJson;

        /**
         * Both values are stored as passed, with no check for null or for well-formed JSON.
         */
        public ElementSelectedEvent(String elementType, String businessObjectJson) {
            this.elementType = elementType;
            this.businessObjectJson = businessObjectJson;
        }

        public String getBusinessObjectJson() {
            return businessObjectJson;
        }

        public String getElementType() {
            return elementType;
        }
    }
}
