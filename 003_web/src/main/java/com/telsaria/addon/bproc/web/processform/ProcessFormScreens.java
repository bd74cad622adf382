/*
 * Turns a process definition or a task into a built form screen. It first asks BprocFormService
 * for the form data by id, then asks ProcessFormScreenCreators for the creator registered under
 * the definition key, falling back to the default creator. It passes both to that creator in a
 * CreationContext. It also lists the form definitions declared as FormData beans.
 */
package com.telsaria.addon.bproc.web.processform;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.service.BprocFormService;
import com.telsaria.addon.bproc.web.processform.screencreator.ProcessFormScreenCreator.CreationContext;
import com.telsaria.addon.bproc.web.processform.screencreator.ProcessFormScreenCreators;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.Screen;
import org.springframework.beans.factory.ObjectProvider;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Builds the start form of a process definition and the form of a user task, through the screen
 * creator registered for the process or task definition key (or the default one). The screens are
 * returned built, not shown.
 */
@org.springframework.stereotype.Component(ProcessFormScreens.NAME)
public class ProcessFormScreens {

    public static final String NAME = "bproc_ProcessFormScreens";

    @Inject
    protected BprocFormService bprocFormService;
    @Inject
    protected ProcessFormScreenCreators processFormScreenCreators;
    @Inject
    protected ObjectProvider<FormData> processFormDefinitions;

    public Screen createStartProcessForm(ProcessDefinitionData processDefinitionData, FrameOwner frameOwner) {
        // Form data is looked up by definition id while the creator is chosen by key, so one
        // registered creator serves every version that shares the key.
        FormData formData = bprocFormService.getStartFormData(processDefinitionData.getId());
        return processFormScreenCreators.getScreenCreatorOrDefault(processDefinitionData.getKey())
                .createStartProcessScreen(new CreationContext(processDefinitionData, formData, frameOwner));
    }

    public Screen createTaskProcessForm(TaskData taskData, FrameOwner frameOwner) {
        // Tasks follow the same path, keyed by the task definition key; the frame owner passed in
        // becomes the owner held by the creation context.
        FormData formData = bprocFormService.getTaskFormData(taskData.getId());
        return processFormScreenCreators.getScreenCreatorOrDefault(taskData.getTaskDefinitionKey())
                .createUserTaskScreen(new CreationContext(taskData, formData, frameOwner));
    }

    /**
     * The screens an application offers as process forms (form type "cuba-screen"), each declared
     * as a FormData bean with its screen id, outcomes, output variables, parameters and allowed
     * process keys.
     */
    public List<FormData> getProcessFormDefinitions() {
        // orderedStream walks every FormData bean in Spring order on each call and collects a new
        // list, which is empty when no bean is declared.
        return processFormDefinitions.orderedStream().collect(Collectors.toList());
    }
}
