/*
 * Edits the settings of one BPMN service task in a process modeler and sends each edit back to the
 * modeler as a command. The element is placed in the serviceTaskDc container, and the task type
 * chooses which inputs are shown: a Spring bean method, a Java delegate class, an expression or a
 * delegate expression. Listeners on the data containers turn property changes into modeler
 * commands. For the Spring bean type, the chosen bean, method and parameter values are rebuilt
 * into a `${bean.method(args)}` expression. Bean metadata is loaded from the service on first use
 * and then cached, and the initializing flag keeps the method lookup listener quiet while the
 * screen is being filled.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.servicetask;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.service.DelegateClassInfo;
import com.telsaria.addon.bproc.service.ModelerBeansMetadataService;
import com.telsaria.addon.bproc.web.entities.model.BeanMethodModel;
import com.telsaria.addon.bproc.web.entities.model.BeanMethodParamModel;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.entities.model.ServiceTaskModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldsFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance.MultiInstanceLoopCharacteristicsPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateSpringBeanCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.core.app.scheduled.MethodInfo;
import com.telsaria.cuba.core.app.scheduled.MethodParameterInfo;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.GroupBoxLayout;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Serves ServiceTaskModel elements; the modeler field used by every command here comes from the
 * abstract parent fragment.
 */
@UiController("bproc_ServiceTaskPropertiesFragment")
@UiDescriptor("service-task-properties-fragment.xml")
public class ServiceTaskPropertiesFragment extends AbstractElementPropertiesFragment<ServiceTaskModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;
    @Inject
    protected InstanceContainer<ServiceTaskModel> serviceTaskDc;

    @Inject
    protected InstanceContainer<BeanMethodModel> beanMethodDc;
    @Inject
    protected CollectionContainer<BeanMethodParamModel> methodParamsDc;
    @Inject
    protected LookupField<String> serviceTaskTypeLookupField;


    @Inject
    protected MultiInstanceLoopCharacteristicsPropertiesFragment multiInstanceLoopCharacteristicsPropertiesFragment;
    @Inject
    protected LookupField<String> beanNameField;
    @Inject
    protected LookupField<MethodInfo> methodNameField;
    @Inject
    protected ModelerBeansMetadataService modelerBeansMetadataService;
    @Inject
    protected UiComponents uiComponents;
    @Inject
    protected Metadata metadata;
    @Inject
    protected GroupBoxLayout beanMethodParamsBox;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected TextField<String> delegateExpressionField;
    @Inject
    protected TextField<String> expressionField;
    @Inject
    protected LookupField<String> javaDelegateField;
    @Inject
    protected TextField<String> resultVariableField;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected CollectionContainer<FieldModel> fieldsDc;
    @Inject
    protected FieldsFragment fieldsFragment;
    @Inject
    protected Label<String> fieldsLabel;
    @Inject
    private CheckBox useLocalScopeForResultVariableCheckbox;

    /**
     * True only while onModelElementSet runs; onMethodNameFieldValueChange returns early while it
     * is set, so selecting the stored method during setup keeps the saved parameter values and
     * expression.
     */
    protected boolean initializing = false;

    /**
     * Null until getAvailableBeans first runs; maps each bean name to the methods that can be
     * offered for it.
     */
    protected Map<String, List<MethodInfo>> availableBeans;

    @Inject
    protected Logger log;

    /**
     * Parameter types, as fully qualified or primitive names, whose isVariable checkbox the user
     * may toggle; a parameter of any other type is always passed as a variable.
     */
    protected List<String> editableIsVarTypes = Arrays.asList("java.lang.String", "java.lang.Short", "java.lang.Integer",
            "java.lang.Long", "java.math.BigDecimal", "java.lang.Double", "java.lang.Float", "java.lang.Boolean",
            "int", "long", "boolean", "short", "char", "long", "float", "double");

    /**
     * Filled by initJavaDelegateField and handed to fieldsFragment when a delegate class is
     * chosen, so it must be loaded before the javaDelegateClass property can change.
     */
    protected List<DelegateClassInfo> delegateClassInfoList = new ArrayList<>();
    @Inject
    protected ClassPathScannerService classPathScannerService;

    @Override
    public Class<ServiceTaskModel> getInstanceClass() {
        return ServiceTaskModel.class;
    }

    @Override
    protected void onModelElementSet(ServiceTaskModel serviceTaskModel) {
        // Must be reset at the end; the init calls below set methodNameField, which would
        // otherwise rebuild the parameters.
        initializing = true;

        // An element without a stored type gets one derived from its other attributes, and the
        // modeler is updated so the diagram holds it too.
        if (Strings.isNullOrEmpty(serviceTaskModel.getTaskType())) {
            String taskType = evaluateInitialServiceTaskTypeValue(serviceTaskModel);
            serviceTaskModel.setTaskType(taskType);
            modeler.updateElementProperties(new UpdateElementPropertiesCmd(
                    serviceTaskModel.getBusinessId(), ImmutableMap.of("taskType", taskType)));
        }

        // Set before the init methods below, because they all read the task through
        // serviceTaskDc.getItem().
        serviceTaskDc.setItem(serviceTaskModel);
        // The description acts as a tooltip, so a long expression stays readable even when the
        // field is narrow.
        expressionField.setDescription(serviceTaskModel.getExpression());

        multiInstanceLoopCharacteristicsPropertiesFragment.setModeler(modeler);
        multiInstanceLoopCharacteristicsPropertiesFragment.setParentModelElement(serviceTaskModel);

        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(serviceTaskModel);

        serviceTaskTypeLookupField.setOptionsMap(getServiceTaskTypeOptionsMap());

        // Runs before initSpringBeanFields, so for a Spring bean task the parameter box visibility
        // is then settled by the stored parameter list.
        initFieldsVisibility();

        initSpringBeanFields();
        initJavaDelegateField();

        initializing = false;
    }

    @Subscribe(id = "serviceTaskDc", target = Target.DATA_CONTAINER)
    protected void onServiceTaskDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ServiceTaskModel> event) {
        // Shared properties are handled by the helper first; properties not named in the switch
        // below get no further handling here.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());

        String property = event.getProperty();
        Object value = event.getValue();
        String businessId = serviceTaskDc.getItem().getBusinessId();
        Map<String, Object> elementProperties = new HashMap<>();

        switch (property) {
            // The model's javaDelegateClass property is written to the element's "class"
            // attribute.
            case "javaDelegateClass" :
                String javaDelegateClassName = (String) event.getValue();
                if (!Strings.isNullOrEmpty(javaDelegateClassName)) {
                    // A chosen class lets fieldsFragment fill the field list from the scanned
                    // class info; an empty class clears the fields and removes them from the
                    // modeler.
                    fieldsFragment.initForDelegateClassInfo(delegateClassInfoList, javaDelegateClassName);
                } else {
                    fieldsDc.getMutableItems().clear();
                    updateFieldsInModeler();
                }

                elementProperties.put("class", value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                // The flowable:Field elements are rewritten after the "class" attribute has been
                // sent.
                updateFieldsInModeler();
                break;

            case "expression":
                // Keeps the tooltip in step with the new value.
                expressionField.setDescription((String) event.getValue());
                elementProperties.put(property, value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;

            case "delegateExpression":
            case "resultVariable":
            case "useLocalScopeForResultVariable":
                elementProperties.put(property, value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;

            // Switching the implementation type drops every value that belongs to another type,
            // both on the model and on the element.
            case "taskType":
                // reset all values
                serviceTaskDc.getItem().setDelegateExpression(null);
                serviceTaskDc.getItem().setExpression(null);
                serviceTaskDc.getItem().setJavaDelegateClass(null);
                serviceTaskDc.getItem().setResultVariable(null);

                BeanMethodModel beanMethod = serviceTaskDc.getItem().getBeanMethod();

                // The bean method keeps its object but loses its bean name and parameters; the
                // method name is not touched here.
                beanMethod.setBeanName(null);
                beanMethod.setMethodParams(null);
                beanMethod.setMethodParams(new ArrayList<>());

                initFieldsVisibility();

                // One command carries the new type together with null for every type-specific
                // attribute, so the element is left with no stale implementation.
                elementProperties.put("taskType", event.getValue());

                elementProperties.put("class", null);
                elementProperties.put("expression", null);
                elementProperties.put("delegateExpression", null);

                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                // Removes the Spring bean extension element that a former Spring bean type may
                // have left.
                modeler.removeExtensionElements(new RemoveExtensionElementsCmd(businessId, "bproc:SpringBean"));

                fieldsDc.getMutableItems().clear();
                updateFieldsInModeler();

                break;
        }
    }

    /**
     * Any change to the bean or method rewrites the whole bproc:SpringBean extension element from
     * the changed model.
     */
    @Subscribe(id = "beanMethodDc", target = Target.DATA_CONTAINER)
    protected void onBeanMethodDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<BeanMethodModel> event) {
        modeler.createOrUpdateSpringBean(
                new CreateOrUpdateSpringBeanCmd(serviceTaskDc.getItem().getBusinessId(), event.getItem()));
    }

    /**
     * A parameter edit also resends the whole bean method held in beanMethodDc, not just the
     * changed parameter.
     */
    @Subscribe(id = "methodParamsDc", target = Target.DATA_CONTAINER)
    protected void onMethodParamsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<BeanMethodParamModel> event) {
        modeler.createOrUpdateSpringBean(
                new CreateOrUpdateSpringBeanCmd(serviceTaskDc.getItem().getBusinessId(), beanMethodDc.getItem()));
    }

    @Subscribe("beanNameField")
    protected void onBeanNameFieldValueChange(HasValue.ValueChangeEvent<String> event) {
        // The old method belongs to the old bean, so it is cleared before the options are
        // reloaded; a null bean leaves an empty method list.
        methodNameField.setValue(null);

        String beanName = event.getValue();
        initMethodNameFieldOptionsMap(beanName);
    }

    @Subscribe("methodNameField")
    protected void onMethodNameFieldValueChange(HasValue.ValueChangeEvent<MethodInfo> event) {
        // During setup the stored parameters must survive; without this return,
        // setInitialMethodNameFieldValue would replace them with new, empty ones.
        if (initializing) {
            return;
        }

        // A cleared selection gives a null method name and no parameters, which makes
        // buildExpression return null.
        String methodName = event.getValue() != null ? event.getValue().getName() : null;
        beanMethodDc.getItem().setMethodName(methodName);

        List<MethodParameterInfo> methodParameterInfos = event.getValue() != null ?
                event.getValue().getParameters() : Collections.emptyList();
        List<BeanMethodParamModel> methodParamModels = methodParameterInfos.stream().map(methodParameterInfo -> {
            BeanMethodParamModel beanMethodParamModel = metadata.create(BeanMethodParamModel.class);
            beanMethodParamModel.setName(methodParameterInfo.getName());
            beanMethodParamModel.setType(methodParameterInfo.getTypeName());

            // Types outside editableIsVarTypes start as variables, and the checkbox in
            // initBeanMethodParamsBox is made read-only for them; for example a java.util.Date
            // parameter gets isVariable true.
            if (!isIsVarCheckboxEditable(methodParameterInfo.getTypeName())) {
                beanMethodParamModel.setIsVariable(true);
            }

            return beanMethodParamModel;
        }).collect(Collectors.toList());

        beanMethodDc.getItem().setMethodParams(methodParamModels);

        initBeanMethodParamsBox(methodParamModels);
        // The expression is rebuilt at once, so choosing a method is enough to give the element an
        // expression, even before any values are typed.
        serviceTaskDc.getItem().setExpression(buildExpression(beanMethodDc.getItem()));
    }

    /**
     * Exact string match, so the type name must be spelled exactly as in the list;
     * "java.lang.String" matches, "String" does not.
     */
    protected boolean isIsVarCheckboxEditable(String typeName) {
        return editableIsVarTypes.contains(typeName);
    }

    @Subscribe(id = "fieldsDc", target = Target.DATA_CONTAINER)
    protected void onFieldsDcCollectionChange(CollectionContainer.CollectionChangeEvent<FieldModel> event) {
        // Only these change kinds resend the fields; any other change type sends nothing to the
        // modeler.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS ||
                event.getChangeType() == CollectionChangeType.REMOVE_ITEMS ||
                event.getChangeType() == CollectionChangeType.SET_ITEM) {
            updateFieldsInModeler();
        }
    }

    protected void initJavaDelegateField() {
        // Scans the class path for Java delegate classes; the result is kept in the field for
        // later use by fieldsFragment.
        delegateClassInfoList = classPathScannerService.getDelegateClassInfoList(ClassPathScannerService.DelegateClassInfoType.JAVA_DELEGATE);

        // Captions are the simple name followed by the full name, for example "MyDelegate
        // (org.example.MyDelegate)"; a class in the default package shows its whole name twice.
        // Collectors.toMap throws IllegalStateException if two entries give the same caption.
        Map<String, String> optionsMap = delegateClassInfoList.stream()
                .collect(Collectors.toMap(delegateClassInfo -> {
                            String className = delegateClassInfo.getClassName();
                            String simpleName = className.substring(className.lastIndexOf(".") + 1);
                            return simpleName + " (" + className + ")";
                        }, DelegateClassInfo::getClassName));

        javaDelegateField.setOptionsMap(optionsMap);
        // A caption typed by the user that is not in the list is stored unchanged as the delegate
        // class name.
        javaDelegateField.setNewOptionHandler(caption -> {
            serviceTaskDc.getItem().setJavaDelegateClass(caption);
        });
    }

    /**
     * Fields are synced by full replacement: all flowable:Field elements are removed, then one is
     * created for each FieldModel in container order, so deleted fields disappear and the order
     * matches the list.
     */
    protected void updateFieldsInModeler() {
        modeler.removeExtensionElements(new RemoveExtensionElementsCmd(
                serviceTaskDc.getItem().getBusinessId(), "flowable:Field"));

        if (fieldsDc.getItems() != null) {
            for (FieldModel fieldModel : fieldsDc.getItems()) {
                Map<String, Object> fieldProperties = new HashMap<>();
                fieldProperties.put("name", fieldModel.getName());
                fieldProperties.put("string", fieldModel.getString());
                fieldProperties.put("stringValue", fieldModel.getStringValue());
                fieldProperties.put("expression", fieldModel.getExpression());

                modeler.createOrUpdateExtensionElement(new CreateOrUpdateExtensionElementCmd(
                        serviceTaskDc.getItem().getBusinessId(),
                        "flowable:Field",
                        fieldProperties, true));
            }
        }
    }

    protected void initSpringBeanFields() {
        // Bean names are always loaded, whatever the task type, so they are ready if the user
        // switches to Spring bean later.
        beanNameField.setOptionsList(new ArrayList<>(getAvailableBeans().keySet()));

        // Options come before the value, because setInitialMethodNameFieldValue picks an entry
        // from the lookup's current options.
        if ("springBean".equals(serviceTaskDc.getItem().getTaskType())) {
            initMethodNameFieldOptionsMap(serviceTaskDc.getItem().getBeanMethod().getBeanName());
            setInitialMethodNameFieldValue();
            initBeanMethodParamsBox(serviceTaskDc.getItem().getBeanMethod().getMethodParams());
        }
    }

    /**
     * A null bean empties the method list; a bean name missing from the metadata leaves the
     * earlier options in place.
     */
    protected void initMethodNameFieldOptionsMap(String beanName) {
        if (beanName == null) {
            methodNameField.setOptionsList(Collections.emptyList());
        } else {
            List<MethodInfo> availableMethods = getAvailableBeans().get(beanName);

            if (availableMethods != null) {
                // Keys are signature strings built by the service, so overloaded methods appear as
                // separate entries; a HashMap gives no fixed order.
                HashMap<String, MethodInfo> optionsMap = new HashMap<>();

                for (MethodInfo availableMethod : availableMethods) {
                    try {
                        optionsMap.put(modelerBeansMetadataService.getMethodSignature(availableMethod), availableMethod);
                    } catch (Exception e) {
                        log.debug("Cannot evaluate method signature for {}.{}", beanName, availableMethod.getName());
                    }
                }

                methodNameField.setOptionsMap(optionsMap);
            }
        }

    }

    /**
     * Rebuilds the whole box from scratch each time; the box is shown only when there is at least
     * one parameter.
     */
    protected void initBeanMethodParamsBox(List<BeanMethodParamModel> methodParams) {
        beanMethodParamsBox.removeAll();
        beanMethodParamsBox.setVisible(methodParams != null && !methodParams.isEmpty());

        if (methodParams != null) {
            for (BeanMethodParamModel methodParam : methodParams) {
                HBoxLayout labelHbox = uiComponents.create(HBoxLayout.class);
                labelHbox.setSpacing(true);

                Label<String> nameLabel = uiComponents.create(Label.TYPE_STRING);
                nameLabel.setValue(methodParam.getName());
                nameLabel.setStyleName("bold");

                Label<String> typeLabel = uiComponents.create(Label.TYPE_STRING);
                // Shows the simple type name with the full name as a tooltip; for example
                // "java.lang.Long" is shown as "Long".
                typeLabel.setValue(methodParam.getType().substring(methodParam.getType().lastIndexOf(".") + 1));
                typeLabel.setDescription(methodParam.getType());

                labelHbox.add(typeLabel);
                labelHbox.add(nameLabel);

                HBoxLayout componentHbox = uiComponents.create(HBoxLayout.class);
                componentHbox.setSpacing(true);
                componentHbox.setWidth("100%");

                TextField<String> textField = uiComponents.create(TextField.TYPE_STRING);
                textField.setValue(methodParam.getValue());
                // Both listeners write straight into the parameter object and then rebuild the
                // expression, so each typed value shows up in the expression at once.
                textField.addValueChangeListener(e -> {
                    methodParam.setValue(e.getValue());
                    serviceTaskDc.getItem().setExpression(buildExpression(beanMethodDc.getItem()));
                });

                CheckBox isVarCheckBox = uiComponents.create(CheckBox.class);
                isVarCheckBox.setCaption(messageBundle.getMessage("isVariable"));
                isVarCheckBox.setValue(methodParam.getIsVariable());
                isVarCheckBox.setAlignment(Component.Alignment.MIDDLE_LEFT);
                isVarCheckBox.addValueChangeListener(e -> {
                    methodParam.setIsVariable(e.getValue());
                    serviceTaskDc.getItem().setExpression(buildExpression(beanMethodDc.getItem()));
                });
                // Locks the checkbox for types that must be passed as variables, matching the
                // default set in onMethodNameFieldValueChange.
                isVarCheckBox.setEditable(isIsVarCheckboxEditable(methodParam.getType()));

                componentHbox.add(textField);
                componentHbox.add(isVarCheckBox);
                componentHbox.expand(textField);

                beanMethodParamsBox.add(labelHbox);
                beanMethodParamsBox.add(componentHbox);
            }
        }
    }

    /**
     * Returns null unless both bean and method names are set; the parameter list must not be null
     * once they are.
     */
    protected String buildExpression(BeanMethodModel beanMethodModel) {
        if (Strings.isNullOrEmpty(beanMethodModel.getBeanName()) ||
        Strings.isNullOrEmpty(beanMethodModel.getMethodName())) {
            return null;
        }

        StringBuilder sb = new StringBuilder()
                .append("${")
                .append(beanMethodModel.getBeanName())
                .append(".")
                .append(beanMethodModel.getMethodName())
                .append("(");

        // Parameters are joined in list order. Example: bean orderService, method approve, a
        // String "abc" that is not a variable and a Long "id" that is a variable give
        // ${orderService.approve('abc', id)}. A parameter with no value maps to null, which
        // Collectors.joining writes as the text null.
        String parametersValuesString = beanMethodModel.getMethodParams().stream().map(methodParamModel -> {
            if (methodParamModel.getValue() == null) {
                return null;
            }

            String paramValue = methodParamModel.getValue().toString();

            if (needToWrapMethodParamValueWithApostrophes(methodParamModel)) {
                paramValue = "'" + paramValue + "'";
            }
            return paramValue;
        }).collect(Collectors.joining(", "));

        sb.append(parametersValuesString);

        sb.append(")}");

        return sb.toString();
    }

    /**
     * Only java.lang.String literals are quoted; a String marked as a variable, or a value of any
     * other type such as an Integer 5, is inserted as it stands.
     */
    protected boolean needToWrapMethodParamValueWithApostrophes(BeanMethodParamModel methodParamModel) {
        return String.class.getName().equals(methodParamModel.getType())
                && !Boolean.TRUE.equals(methodParamModel.getIsVariable());
    }

    /**
     * The expression field is shown for the Spring bean type but only enabled for the expression
     * type, since for a Spring bean it holds the generated expression.
     */
    protected void initFieldsVisibility() {
        String serviceTaskImplementation = serviceTaskDc.getItem().getTaskType();

        boolean isSpringBeanType = "springBean".equals(serviceTaskImplementation);
        boolean isJavaDelegateType = "javaDelegateClass".equals(serviceTaskImplementation);
        boolean isExpressionType = "expression".equals(serviceTaskImplementation);
        boolean isDelegateExpressionType = "delegateExpression".equals(serviceTaskImplementation);

        javaDelegateField.setVisible(isJavaDelegateType);
        expressionField.setVisible(isExpressionType || isSpringBeanType);
        resultVariableField.setVisible(isExpressionType || isSpringBeanType);
        useLocalScopeForResultVariableCheckbox.setVisible(isExpressionType || isSpringBeanType);

        delegateExpressionField.setVisible(isDelegateExpressionType);

        beanNameField.setVisible(isSpringBeanType);
        methodNameField.setVisible(isSpringBeanType);
        beanMethodParamsBox.setVisible(isSpringBeanType);

        // Field injection applies only to the delegate class and delegate expression types, so the
        // fields editor is hidden for the others.
        fieldsFragment.getFragment().setVisible(isJavaDelegateType || isDelegateExpressionType);
        fieldsLabel.setVisible(isJavaDelegateType || isDelegateExpressionType);

        expressionField.setEnabled(isExpressionType);
    }

    protected Map<String, String> getServiceTaskTypeOptionsMap() {
        // A LinkedHashMap keeps the four options in insertion order; keys are the localized
        // captions and values the stored type ids.
        Map<String, String> optionsMap = new LinkedHashMap<>();

        optionsMap.put(messageBundle.getMessage("springBean"), "springBean");
        optionsMap.put(messageBundle.getMessage("javaDelegateClass"), "javaDelegateClass");
        optionsMap.put(messageBundle.getMessage("expression"), "expression");
        optionsMap.put(messageBundle.getMessage("delegateExpression"), "delegateExpression");

        return optionsMap;
    }

    /**
     * Checks in a fixed order: a non-empty expression wins over a delegate expression, which wins
     * over a delegate class; a task with none of these is treated as a Spring bean.
     */
    protected String evaluateInitialServiceTaskTypeValue(ServiceTaskModel serviceTaskModel) {
        if (!Strings.isNullOrEmpty(serviceTaskModel.getExpression())) {
            return "expression";
        } else if (!Strings.isNullOrEmpty(serviceTaskModel.getDelegateExpression())) {
            return "delegateExpression";
        } else if (!Strings.isNullOrEmpty(serviceTaskModel.getJavaDelegateClass())) {
            return "javaDelegateClass";
        } else {
            return "springBean";
        }
    }

    protected void setInitialMethodNameFieldValue() {
        ServiceTaskModel serviceTaskModel = serviceTaskDc.getItem();

        String beanName = serviceTaskModel.getBeanMethod().getBeanName();
        // Without a bean there is nothing to select, so the method lookup keeps whatever value it
        // has.
        if (Strings.isNullOrEmpty(beanName)) {
            return;
        }
        String methodName = serviceTaskModel.getBeanMethod().getMethodName();
        List<BeanMethodParamModel> methodParams = serviceTaskModel.getBeanMethod().getMethodParams();

        List<String> methodParamsTypes = methodParams != null ?
                methodParams.stream().map(BeanMethodParamModel::getType).collect(Collectors.toList()) :
                new ArrayList<>();

        List<MethodInfo> availableMethods = getAvailableBeans().get(beanName);

        if (availableMethods != null) {
            // A method matches only if its name and its full list of parameter type names equal
            // the stored ones, position by position; for example the stored types
            // [java.lang.String] do not match a method taking (String, Long).
            MethodInfo currentMethodInfo = availableMethods.stream().filter(methodInfo -> {
                if (!methodInfo.getName().equals(methodName)) {
                    return false;
                }
                if (methodInfo.getParameters().size() != methodParamsTypes.size()) {
                    return false;
                }
                for (int i = 0; i < methodInfo.getParameters().size(); i++) {
                    if (!methodInfo.getParameters().get(i).getTypeName().equals(methodParamsTypes.get(i))) {
                        return false;
                    }
                }
                return true;
            }).findAny().orElse(null);

            // With no match the value becomes null; this runs while initializing is true, so the
            // value change listener does not clear the stored parameters.
            methodNameField.setValue(currentMethodInfo);
        }
    }

    protected Map<String, List<MethodInfo>> getAvailableBeans() {
        // Loaded once for each fragment instance; later calls reuse the cached map without asking
        // the service again.
        if (availableBeans == null) {
            availableBeans = modelerBeansMetadataService.getAvailableBeans();
        }

        return availableBeans;
    }
}
