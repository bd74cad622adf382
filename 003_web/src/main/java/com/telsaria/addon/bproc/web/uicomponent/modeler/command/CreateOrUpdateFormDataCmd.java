/*
 * Command that takes a snapshot of a form definition for the modeler. The constructor walks the
 * FormDataModel once and copies it into nested DTOs made only of strings, Booleans and lists, so
 * the command no longer refers to the model's objects. Enums become their ids, lists keep the
 * model's order, and every list in the result is non-null. The nested static classes are plain
 * getter and setter holders with the model's structure: form data holds fields, outcomes and
 * params, and fields and outcomes hold name/value pairs.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import com.telsaria.addon.bproc.web.entities.model.FormDataModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldEnumValueModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldPropertyModel;
import com.telsaria.addon.bproc.web.entities.model.FormOutcomeModel;
import com.telsaria.addon.bproc.web.entities.model.FormParamModel;
import com.telsaria.addon.bproc.web.entities.model.OutcomeParamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a FormDataModel into plain DTOs shaped as the bproc:FormData element (README), with enums
 * as their ids, as CreateOrUpdateSpringBeanCmd does for a bean method. Output variables are not
 * copied: they come from the screen's definition.
 */
public class CreateOrUpdateFormDataCmd {

    protected String elementId;
    /**
     * Built in full by the constructor; the setter can replace it as a whole.
     */
    protected FormDataDTO formDataDTO;

    /**
     * formData must not be null. A null list on the model counts as an empty one.
     */
    public CreateOrUpdateFormDataCmd(String elementId, FormDataModel formData) {
        this.elementId = elementId;

        FormDataDTO formDataDTO = new FormDataDTO();
        // Enums are stored as their ids; a null enum becomes null instead of failing.
        formDataDTO.setType(formData.getType() != null ? formData.getType().getId() : null);
        formDataDTO.setOpenMode(formData.getOpenMode() != null ? formData.getOpenMode().getId() : null);
        formDataDTO.setScreenId(formData.getScreenId());
        formDataDTO.setBusinessKey(formData.getBusinessKey());
        // The lists are created empty up front, so a model with no fields, outcomes or params
        // still yields empty lists, never null ones.
        formDataDTO.setFormFields(new ArrayList<>());
        formDataDTO.setOutcomes(new ArrayList<>());
        formDataDTO.setFormParams(new ArrayList<>());

        // E.g. a model whose getFormFields returns null leaves formFields as [].
        if (formData.getFormFields() != null) {
            for (FormFieldModel formField : formData.getFormFields()) {
                FormFieldDTO formFieldDTO = new FormFieldDTO();
                // The field's business id becomes the DTO id.
                formFieldDTO.setId(formField.getBusinessId());
                formFieldDTO.setCaption(formField.getCaption());
                // The type is already a string on the model and is copied without conversion.
                formFieldDTO.setType(formField.getType());
                // Editable and required are Boolean objects and stay null when unset on the model.
                formFieldDTO.setEditable(formField.getEditable());
                formFieldDTO.setRequired(formField.getRequired());
                // Created before the null check so that a field with no properties gets an empty
                // list.
                formFieldDTO.setProperties(new ArrayList<>());
                if (formField.getProperties() != null) {
                    for (FormFieldPropertyModel property : formField.getProperties()) {
                        // A property with name n and value v becomes NameValueDTO(n, v).
                        formFieldDTO.getProperties().add(new NameValueDTO(property.getName(), property.getValue()));
                    }
                }
                // Enum values likewise start as an empty list.
                formFieldDTO.setEnumValues(new ArrayList<>());
                if (formField.getEnumValues() != null) {
                    for (FormFieldEnumValueModel enumValue : formField.getEnumValues()) {
                        EnumValueDTO enumValueDTO = new EnumValueDTO();
                        enumValueDTO.setValue(enumValue.getValue());
                        enumValueDTO.setCaption(enumValue.getCaption());
                        formFieldDTO.getEnumValues().add(enumValueDTO);
                    }
                }
                // Fields are appended in model order.
                formDataDTO.getFormFields().add(formFieldDTO);
            }
        }

        if (formData.getOutcomes() != null) {
            for (FormOutcomeModel outcome : formData.getOutcomes()) {
                FormOutcomeDTO outcomeDTO = new FormOutcomeDTO();
                // The outcome's business id becomes its DTO id.
                outcomeDTO.setId(outcome.getBusinessId());
                outcomeDTO.setCaption(outcome.getCaption());
                outcomeDTO.setIcon(outcome.getIcon());
                outcomeDTO.setParams(new ArrayList<>());
                // Outcome params are copied into the same NameValueDTO shape used for field
                // properties.
                if (outcome.getOutcomeParams() != null) {
                    for (OutcomeParamModel param : outcome.getOutcomeParams()) {
                        outcomeDTO.getParams().add(new NameValueDTO(param.getName(), param.getValue()));
                    }
                }
                formDataDTO.getOutcomes().add(outcomeDTO);
            }
        }

        if (formData.getFormParams() != null) {
            for (FormParamModel formParam : formData.getFormParams()) {
                FormParamDTO formParamDTO = new FormParamDTO();
                formParamDTO.setName(formParam.getName());
                formParamDTO.setValue(formParam.getValue());
                // The value source is stored as its id, or null when unset.
                formParamDTO.setValueSource(formParam.getValueSource() != null ? formParam.getValueSource().getId() : null);
                formDataDTO.getFormParams().add(formParamDTO);
            }
        }

        // Assigned only once the whole copy is built.
        this.formDataDTO = formDataDTO;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public FormDataDTO getFormDataDTO() {
        return formDataDTO;
    }

    public void setFormDataDTO(FormDataDTO formDataDTO) {
        this.formDataDTO = formDataDTO;
    }

    /**
     * Root of the DTO tree; type and openMode hold enum ids, while screenId and businessKey are
     * copied as they are.
     */
    public static class FormDataDTO {
        protected String type;
        protected String openMode;
        protected String screenId;
        protected String businessKey;
        protected List<FormFieldDTO> formFields;
        protected List<FormOutcomeDTO> outcomes;
        protected List<FormParamDTO> formParams;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOpenMode() {
            return openMode;
        }

        public void setOpenMode(String openMode) {
            this.openMode = openMode;
        }

        public String getScreenId() {
            return screenId;
        }

        public void setScreenId(String screenId) {
            this.screenId = screenId;
        }

        public String getBusinessKey() {
            return businessKey;
        }

        public void setBusinessKey(String businessKey) {
            this.businessKey = businessKey;
        }

        public List<FormFieldDTO> getFormFields() {
            return formFields;
        }

        public void setFormFields(List<FormFieldDTO> formFields) {
            this.formFields = formFields;
        }

        public List<FormOutcomeDTO> getOutcomes() {
            return outcomes;
        }

        public void setOutcomes(List<FormOutcomeDTO> outcomes) {
            this.outcomes = outcomes;
        }

        public List<FormParamDTO> getFormParams() {
            return formParams;
        }

        public void setFormParams(List<FormParamDTO> formParams) {
            this.formParams = formParams;
        }
    }

    /**
     * One form field; id holds the model's business id, and editable and required may be null.
     */
    public static class FormFieldDTO {
        protected String id;
        protected String caption;
        protected String type;
        protected Boolean editable;
        protected Boolean required;
        protected List<NameValueDTO> properties;
        protected List<EnumValueDTO> enumValues;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Boolean getEditable() {
            return editable;
        }

        public void setEditable(Boolean editable) {
            this.editable = editable;
        }

        public Boolean getRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

        public List<NameValueDTO> getProperties() {
            return properties;
        }

        public void setProperties(List<NameValueDTO> properties) {
            this.properties = properties;
        }

        public List<EnumValueDTO> getEnumValues() {
            return enumValues;
        }

        public void setEnumValues(List<EnumValueDTO> enumValues) {
            this.enumValues = enumValues;
        }
    }

    /**
     * One outcome; id holds its business id, and params hold its name/value pairs.
     */
    public static class FormOutcomeDTO {
        protected String id;
        protected String caption;
        protected String icon;
        protected List<NameValueDTO> params;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<NameValueDTO> getParams() {
            return params;
        }

        public void setParams(List<NameValueDTO> params) {
            this.params = params;
        }
    }

    /**
     * valueSource is the id of a FormParamValueSource.
     */
    public static class FormParamDTO {
        protected String name;
        protected String value;
        protected String valueSource;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValueSource() {
            return valueSource;
        }

        public void setValueSource(String valueSource) {
            this.valueSource = valueSource;
        }
    }

    /**
     * A form field property or an outcome param.
     */
    public static class NameValueDTO {
        protected String name;
        protected String value;

        /**
         * Both parts are stored as given; either may be null.
         */
        public NameValueDTO(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One allowed value of a field: the stored value and its caption, copied from
     * FormFieldEnumValueModel.
     */
    public static class EnumValueDTO {
        protected String value;
        protected String caption;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }
}
