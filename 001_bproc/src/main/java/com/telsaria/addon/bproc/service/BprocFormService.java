/*
 * Fetches form data for starting a process definition or for a task. Either lookup may return
 * null.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.form.FormData;

import javax.annotation.Nullable;

public interface BprocFormService {

    String NAME = "bproc_BprocFormService";

    @Nullable
    FormData getStartFormData(String processDefinitionId);

    @Nullable
    FormData getTaskFormData(String taskId);
}
