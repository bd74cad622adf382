package com.telsaria.addon.bproc.web.processform.screencreator;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.Screen;

public interface ProcessFormScreenCreator {

    /**
     * Creates screen which starts a business process.
     *
     * @param context context of process form creation
     * @return new instance of a screen
     */
    Screen createStartProcessScreen(CreationContext context);

    /**
     * Creates screen which completes a user task.
     *
     * @param context context of process form creation
     * @return new instance of a screen.
     */
    Screen createUserTaskScreen(CreationContext context);

    /**
     * Carries the inputs for one form. Exactly one of processDefinitionData or taskData is set,
     * depending on the constructor used.
     */
    class CreationContext {

        protected ProcessDefinitionData processDefinitionData;
        protected TaskData taskData;
        protected FormData formData;
        protected FrameOwner frameOwner;

        /**
         * For a start-process form. taskData stays null.
         */
        public CreationContext(ProcessDefinitionData processDefinitionData, FormData formData, FrameOwner frameOwner) {
            this.processDefinitionData = processDefinitionData;
            this.formData = formData;
            this.frameOwner = frameOwner;
        }

        /**
         * For a user-task form. processDefinitionData stays null.
         */
        public CreationContext(TaskData taskData, FormData formData, FrameOwner frameOwner) {
            this.taskData = taskData;
            this.formData = formData;
            this.frameOwner = frameOwner;
        }

        public ProcessDefinitionData getProcessDefinitionData() {
            return processDefinitionData;
        }

        public TaskData getTaskData() {
            return taskData;
        }

        public FormData getFormData() {
            return formData;
        }

        public FrameOwner getFrameOwner() {
            return frameOwner;
        }
    }
}
