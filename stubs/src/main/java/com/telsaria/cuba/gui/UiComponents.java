// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.google.common.reflect.TypeToken;
import com.telsaria.chile.core.datatypes.Datatypes;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.ButtonsPanel;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.GroupBoxLayout;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LinkButton;
import com.telsaria.cuba.gui.components.ListEditor;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.ScrollBoxLayout;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.sys.ComponentRegistration;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;
import com.telsaria.cuba.web.gui.components.WebContainers;
import com.telsaria.cuba.web.gui.components.WebFields;
import com.telsaria.cuba.web.gui.components.WebLists;
import org.springframework.context.ApplicationContext;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Inject;

/**
 * Creates components by interface, by descriptor element name or by type token. The names and
 * implementations of the stand-in's components are fixed here; the add-on's components come from
 * ComponentRegistration beans.
 */
@org.springframework.stereotype.Component
public class UiComponents {
    @Inject
    protected ApplicationContext applicationContext;
    private final Map<String, Class<?>> interfacesByName = new LinkedHashMap<>();
    private final Map<Class<?>, Class<?>> implementations = new LinkedHashMap<>();
    private final Map<String, Class<? extends AbstractComponentLoader<?>>> loaders = new LinkedHashMap<>();
    private boolean registrationsRead;

    public UiComponents() {
        register("hbox", HBoxLayout.class, WebContainers.HBoxLayoutImpl.class);
        register("vbox", VBoxLayout.class, WebContainers.VBoxLayoutImpl.class);
        register("groupBox", GroupBoxLayout.class, WebContainers.GroupBoxLayoutImpl.class);
        register("scrollBox", ScrollBoxLayout.class, WebContainers.ScrollBoxLayoutImpl.class);
        register("buttonsPanel", ButtonsPanel.class, WebContainers.ButtonsPanelImpl.class);
        register("form", Form.class, WebContainers.FormImpl.class);
        register("button", Button.class, WebContainers.ButtonImpl.class);
        register("linkButton", LinkButton.class, WebContainers.LinkButtonImpl.class);
        register("tabSheet", TabSheet.class, WebContainers.TabSheetImpl.class);
        register("label", Label.class, WebFields.LabelImpl.class);
        register(TextField.NAME, TextField.class, WebFields.TextFieldImpl.class);
        register("textArea", TextArea.class, WebFields.TextAreaImpl.class);
        register("sourceCodeEditor", SourceCodeEditor.class, WebFields.SourceCodeEditorImpl.class);
        register("checkBox", CheckBox.class, WebFields.CheckBoxImpl.class);
        register("dateField", DateField.class, WebFields.DateFieldImpl.class);
        register("lookupField", LookupField.class, WebFields.LookupFieldImpl.class);
        register("pickerField", PickerField.class, WebFields.PickerFieldImpl.class);
        register("listEditor", ListEditor.class, WebFields.ListEditorImpl.class);
        register("fileUpload", FileUploadField.class, WebFields.FileUploadFieldImpl.class);
        register("table", Table.class, WebLists.TableImpl.class);
        register("dataGrid", DataGrid.class, WebLists.DataGridImpl.class);
        register("tree", Tree.class, WebLists.TreeImpl.class);
    }

    private void register(String name, Class<?> componentInterface, Class<?> implementation) {
        interfacesByName.put(name, componentInterface);
        implementations.put(componentInterface, implementation);
    }

    private synchronized void readRegistrations() {
        if (!registrationsRead && applicationContext != null) {
            registrationsRead = true;
            for (ComponentRegistration r : applicationContext.getBeansOfType(ComponentRegistration.class).values()) {
                register(r.getName(), r.getComponentClass(), r.getImplementationClass());
                if (r.getLoaderClass() != null) {
                    loaders.put(r.getName(), r.getLoaderClass());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Component> T create(Class<T> type) {
        readRegistrations();
        Class<?> implementation = implementations.get(type);
        if (implementation == null) {
            throw new IllegalArgumentException("No component " + type.getName());
        }
        try {
            return (T) implementation.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + implementation.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Component> T create(String name) {
        readRegistrations();
        Class<?> type = interfacesByName.get(name);
        if (type == null) {
            throw new IllegalArgumentException("No component named " + name);
        }
        return (T) create((Class<Component>) type);
    }

    /** A text field of TextField&lt;Long&gt; and the like parses typed text as that type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Component> T create(TypeToken<T> type) {
        T component = create((Class<T>) type.getRawType());
        Type t = type.getType();
        if (component instanceof WebFields.TextInputImpl && t instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (argument instanceof Class && argument != String.class) {
                ((WebFields.TextInputImpl) component).setDatatype(Datatypes.getNN((Class) argument));
            }
        }
        return component;
    }

    /** Is this a descriptor element name of a component? */
    public boolean isComponentName(String name) {
        readRegistrations();
        return interfacesByName.containsKey(name);
    }

    /** The loader registered for an element name, or null. */
    public Class<? extends AbstractComponentLoader<?>> getLoader(String name) {
        readRegistrations();
        return loaders.get(name);
    }

    /** The element name of a component, for a person reading the screen. */
    public String getName(Component component) {
        readRegistrations();
        for (Map.Entry<String, Class<?>> e : interfacesByName.entrySet()) {
            if (implementations.get(e.getValue()) == component.getClass()) {
                return e.getKey();
            }
        }
        return component.getClass().getSimpleName();
    }
}
