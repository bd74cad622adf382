/*
 * Builds the viewer from a screen XML element, reading only its id, height and width;
 * loadComponent is empty, so no other attributes are applied.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.loader;

import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.BpmnViewer;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;

public class BpmnViewerLoader extends AbstractComponentLoader<BpmnViewer> {

    @Override
    public void createComponent() {
        resultComponent = factory.create(BpmnViewer.class);
        loadId(resultComponent, element);
        loadHeight(resultComponent, element);
        loadWidth(resultComponent, element);
    }

    @Override
    public void loadComponent() {
    }
}
