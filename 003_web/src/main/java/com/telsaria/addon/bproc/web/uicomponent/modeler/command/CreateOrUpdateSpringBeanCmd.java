/*
 * Command object for Modeler.createOrUpdateSpringBean that pairs an element id with a
 * SpringBeanDTO describing a bean, a method and its parameters. The converting constructor builds
 * the DTO from a BeanMethodModel, copying each BeanMethodParamModel into a
 * SpringBeanMethodParamDTO in list order. The no-argument constructor leaves both fields null
 * until the setters fill them. The nested DTO classes are plain holders with getters and setters.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import com.telsaria.addon.bproc.web.entities.model.BeanMethodModel;
import com.telsaria.addon.bproc.web.entities.model.BeanMethodParamModel;

import java.util.ArrayList;
import java.util.List;

public class CreateOrUpdateSpringBeanCmd {

    protected String elementId;
    protected SpringBeanDTO springBeanDTO;

    /**
     * Leaves elementId and springBeanDTO null until the setters are called.
     */
    public CreateOrUpdateSpringBeanCmd() {

    }

    /**
     * A null beanMethodModel throws NullPointerException at the first getter call, before
     * springBeanDTO is assigned.
     */
    public CreateOrUpdateSpringBeanCmd(String elementId, BeanMethodModel beanMethodModel) {
        this.elementId = elementId;

        SpringBeanDTO springBeanDTO = new SpringBeanDTO();
        springBeanDTO.setBeanName(beanMethodModel.getBeanName());
        springBeanDTO.setMethodName(beanMethodModel.getMethodName());
        // The list is created before the loop, so the DTO always has a non-null, possibly empty,
        // parameter list even when the model has none.
        springBeanDTO.setMethodParams(new ArrayList<>());

        // Example: a model with params a and b gives two DTOs in the order a, b; a model with null
        // params gives an empty list.
        if (beanMethodModel.getMethodParams() != null) {
            for (BeanMethodParamModel methodParamModel : beanMethodModel.getMethodParams()) {
                SpringBeanMethodParamDTO methodParamDTO = new SpringBeanMethodParamDTO();
                methodParamDTO.setName(methodParamModel.getName());
                methodParamDTO.setType(methodParamModel.getType());
                methodParamDTO.setValue(methodParamModel.getValue());
                // isVariable is a Boolean, so a null value on the model is carried over as null,
                // not turned into false.
                methodParamDTO.setIsVariable(methodParamModel.getIsVariable());
                springBeanDTO.getMethodParams().add(methodParamDTO);
            }
        }

        this.springBeanDTO = springBeanDTO;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public SpringBeanDTO getSpringBeanDTO() {
        return springBeanDTO;
    }

    public void setSpringBeanDTO(SpringBeanDTO springBeanDTO) {
        this.springBeanDTO = springBeanDTO;
    }

    public static class SpringBeanDTO {
        protected String beanName;
        protected String methodName;
        /**
         * Null unless set; only the converting constructor of the outer class ensures a non-null
         * list.
         */
        protected List<SpringBeanMethodParamDTO> methodParams;

        public String getBeanName() {
            return beanName;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public List<SpringBeanMethodParamDTO> getMethodParams() {
            return methodParams;
        }

        public void setMethodParams(List<SpringBeanMethodParamDTO> methodParams) {
            this.methodParams = methodParams;
        }
    }

    public static class SpringBeanMethodParamDTO {
        protected String name;
        protected String type;
        protected String value;
        protected Boolean isVariable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Boolean getIsVariable() {
            return isVariable;
        }

        public void setIsVariable(Boolean isVariable) {
            this.isVariable = isVariable;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
