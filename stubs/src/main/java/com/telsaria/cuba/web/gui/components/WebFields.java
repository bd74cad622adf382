// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.chile.core.datatypes.Datatype;
import com.telsaria.chile.core.model.MetaClass;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.TimeSource;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.ListEditor;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.TextInputField;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.sys.ValueFormat;
import com.telsaria.cuba.gui.upload.FileUploadingAPI;
import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

/** The headless fields. */
public class WebFields {

    public abstract static class TextInputImpl<V> extends WebAbstractField<V> implements TextInputField<V> {
        protected Datatype<V> datatype;
        protected String inputPrompt;

        public void setDatatype(Datatype<V> datatype) {
            this.datatype = datatype;
        }

        public void setInputPrompt(String inputPrompt) {
            this.inputPrompt = inputPrompt;
        }

        @SuppressWarnings("unchecked")
        public void typeText(String text) {
            checkActionable();
            try {
                setValue(StringUtils.isEmpty(text) ? null : datatype != null ? datatype.parse(text) : (V) text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a valid value for " + id + ": " + text, e);
            }
        }

        public void pressEnter() {
            checkActionable();
            events.publish(new EnterPressEvent(this));
        }

        /**
         * Does nothing in this stub; in the host framework, selectAll selects all the text in the
         * field.
         */
        public void selectAll() {
        }

        /**
         * Does nothing in this stub; in the host framework, focus moves keyboard focus to the
         * field.
         */
        @Override
        public void focus() {
        }
    }

    public static class TextFieldImpl<V> extends TextInputImpl<V> implements TextField<V> {
    }

    public static class TextAreaImpl<V> extends TextInputImpl<V> implements TextArea<V> {
    }

    public static class SourceCodeEditorImpl extends TextInputImpl<String> implements SourceCodeEditor {
    }

    public static class CheckBoxImpl extends WebAbstractField<Boolean> implements CheckBox {
    }

    public static class DateFieldImpl<V> extends WebAbstractField<V> implements DateField<V> {
        /**
         * Only stored; the value is kept as given. In the host framework, the date field uses the
         * resolution to limit which date and time parts are shown and entered.
         */
        protected Resolution resolution = Resolution.MIN;

        @Override
        public void setResolution(Resolution resolution) {
            this.resolution = resolution;
        }
    }

    public static class LabelImpl<V> extends WebAbstractField<V> implements Label<V> {
    }

    public static class LookupFieldImpl<V> extends WebAbstractField<V> implements LookupField<V> {
        protected Map<String, V> options = new LinkedHashMap<>();
        protected CollectionContainer<V> optionsContainer;
        protected Consumer<String> newOptionHandler;
        protected Function<? super V, String> optionIconProvider;

        @Override
        public void setOptionsList(List<V> list) {
            options = new LinkedHashMap<>();
            list.forEach(v -> options.put(ValueFormat.format(v), v));
        }

        @Override
        public void setOptionsMap(Map<String, V> map) {
            options = new LinkedHashMap<>(map);
        }

        @Override
        public void setOptionsEnum(Class<V> enumClass) {
            setOptionsList(Arrays.asList(enumClass.getEnumConstants()));
        }

        /** Options are the items of the container, as they are when read. */
        public void setOptionsContainer(CollectionContainer<V> optionsContainer) {
            this.optionsContainer = optionsContainer;
        }

        @Override
        public Map<String, V> getOptionsMap() {
            if (optionsContainer != null) {
                setOptionsList(optionsContainer.getItems());
            }
            return new LinkedHashMap<>(options);
        }

        @Override
        public void setNewOptionHandler(Consumer<String> newOptionHandler) {
            this.newOptionHandler = newOptionHandler;
        }

        @Override
        public void setOptionIconProvider(Function<? super V, String> optionIconProvider) {
            this.optionIconProvider = optionIconProvider;
        }

        @Override
        public void pick(String caption) {
            checkActionable();
            Map<String, V> current = getOptionsMap();
            if (!current.containsKey(caption)) {
                throw new IllegalArgumentException("No option '" + caption + "' in " + id + ": " + current.keySet());
            }
            setValue(current.get(caption));
        }

        @Override
        public void enterNewOption(String text) {
            checkActionable();
            if (newOptionHandler == null) {
                throw new IllegalStateException(id + " takes no new options");
            }
            newOptionHandler.accept(text);
        }

        @Override
        public String getText() {
            for (Map.Entry<String, V> option : getOptionsMap().entrySet()) {
                if (option.getValue() != null && option.getValue().equals(value)) {
                    return option.getKey();
                }
            }
            return super.getText();
        }
    }

    public static class PickerFieldImpl<V> extends WebAbstractField<V> implements PickerField<V> {
        protected MetaClass metaClass;
        protected final Map<String, Action> actions = new LinkedHashMap<>();

        @Override
        public void setMetaClass(MetaClass metaClass) {
            this.metaClass = metaClass;
        }

        @Override
        public MetaClass getMetaClass() {
            return metaClass;
        }

        @Override
        public void addAction(Action action) {
            actions.put(action.getId(), action);
        }

        @Override
        public Action getAction(String id) {
            return actions.get(id);
        }

        @Override
        public Collection<Action> getActions() {
            return new ArrayList<>(actions.values());
        }
    }

    public static class ListEditorImpl<V> extends WebAbstractField<List<V>> implements ListEditor<V> {
        protected ItemType itemType;
        protected String entityName;
        protected boolean clearButtonVisible;
        protected List<V> options;

        @Override
        public void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        @Override
        public void setClearButtonVisible(boolean clearButtonVisible) {
            this.clearButtonVisible = clearButtonVisible;
        }

        @Override
        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        @Override
        public void setOptionsList(List<V> options) {
            this.options = options;
        }
    }

    public static class FileUploadFieldImpl extends WebAbstractField<FileDescriptor> implements FileUploadField {
        protected UUID fileId;
        protected String fileName;
        protected boolean showClearButton;
        protected boolean showFileName;
        protected String uploadButtonCaption;
        protected String uploadButtonIcon;
        protected String clearButtonCaption;
        protected String clearButtonIcon;

        @Override
        public void upload(String fileName, byte[] content) {
            checkActionable();
            this.fileName = fileName;
            this.fileId = AppBeans.get(FileUploadingAPI.class).createTempFile(content);
            events.publish(new FileUploadSucceedEvent(this, fileName));
            FileDescriptor fd = AppBeans.get(Metadata.class).create(FileDescriptor.class);
            fd.setName(fileName);
            fd.setExtension(StringUtils.substringAfterLast(fileName, "."));
            fd.setSize(content == null ? 0L : content.length);
            fd.setCreateDate(AppBeans.get(TimeSource.class).currentTimestamp());
            setValue(fd);
        }

        @Override
        public String getCaption() {
            return caption != null ? caption : uploadButtonCaption;
        }

        @Override
        public InputStream getFileContent() {
            byte[] content = fileId == null ? null : AppBeans.get(FileUploadingAPI.class).getTempFile(fileId);
            return content == null || content.length == 0 ? null : new ByteArrayInputStream(content);
        }

        @Override
        public UUID getFileId() {
            return fileId;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void addFileUploadSucceedListener(Consumer<FileUploadSucceedEvent> listener) {
            events.subscribe(FileUploadSucceedEvent.class, (Consumer) listener);
        }

        @Override
        public void setShowClearButton(boolean showClearButton) {
            this.showClearButton = showClearButton;
        }

        @Override
        public void setShowFileName(boolean showFileName) {
            this.showFileName = showFileName;
        }

        @Override
        public void setUploadButtonCaption(String uploadButtonCaption) {
            this.uploadButtonCaption = uploadButtonCaption;
        }

        @Override
        public void setUploadButtonIcon(String uploadButtonIcon) {
            this.uploadButtonIcon = uploadButtonIcon;
        }

        @Override
        public void setClearButtonCaption(String clearButtonCaption) {
            this.clearButtonCaption = clearButtonCaption;
        }

        @Override
        public void setClearButtonIcon(String clearButtonIcon) {
            this.clearButtonIcon = clearButtonIcon;
        }
    }
}
