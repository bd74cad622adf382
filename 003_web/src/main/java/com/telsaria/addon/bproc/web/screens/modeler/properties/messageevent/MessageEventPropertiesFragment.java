/*
 * Properties-panel fragment for a message event element. When a MessageEventModel is set, the
 * fragment puts it into messageEventDc and hands both the modeler and the same element to the
 * nested MessageRefPropertiesFragment, which edits which message the event refers to. Property
 * changes on the event item go, together with the modeler, to
 * ModelerPropsPanelUiHelper.handleCommonPropertiesChanged, which applies the properties shared by
 * all elements.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.messageevent;

import com.telsaria.addon.bproc.web.entities.model.MessageEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messageref.MessageRefPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_MessageEventPropertiesFragment")
@UiDescriptor("message-event-properties-fragment.xml")
public class MessageEventPropertiesFragment extends AbstractElementPropertiesFragment<MessageEventModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;
    @Inject
    protected InstanceContainer<MessageEventModel> messageEventDc;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected MessageRefPropertiesFragment messageRefPropertiesFragment;

    @Override
    public Class<MessageEventModel> getInstanceClass() {
        return MessageEventModel.class;
    }

    @Override
    protected void onModelElementSet(MessageEventModel messageEventModel) {
        // The item is bound before the nested fragment is configured, so messageEventDc already
        // holds the element when the nested fragment starts reading it.
        messageEventDc.setItem(messageEventModel);
        // The modeler has to reach the nested fragment before setParentElement. That call builds
        // its lookup from modeler.getBpmnXmlFromState() and would find no modeler otherwise.
        messageRefPropertiesFragment.setModeler(getModeler());
        messageRefPropertiesFragment.setParentElement(messageEventModel);
    }

    @Subscribe(id = "messageEventDc", target = Target.DATA_CONTAINER)
    protected void onMessageEventDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<MessageEventModel> event) {
        // Only property changes on the item held by messageEventDc reach this handler. The message
        // reference is handled by the nested fragment's own container and listener.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
