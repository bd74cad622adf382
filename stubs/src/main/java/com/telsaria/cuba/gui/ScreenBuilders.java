// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.config.WindowConfig;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.impl.DataContextImpl;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.sys.ScreenLoader;
import com.telsaria.cuba.web.gui.components.WebLists;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import javax.inject.Inject;

/**
 * Builds screens, editors and lookups (build() does not show them). An editor opened from a list
 * puts the committed entity into the list's container: in place of the row with its id, else first
 * (or last with withAddFirst(false)). A lookup opened from a list adds the picked rows to its
 * container; one opened from a picker field sets the picked entity as its value.
 */
@org.springframework.stereotype.Component
public class ScreenBuilders {
    @Inject
    protected Screens screens;
    @Inject
    protected WindowConfig windowConfig;
    @Inject
    protected Metadata metadata;
    @Inject
    protected ScreenLoader screenLoader;

    public <E> EditorBuilder<E> editor(Class<E> entityClass, FrameOwner origin) {
        return new EditorBuilder<>(entityClass, null);
    }

    @SuppressWarnings("unchecked")
    public <E> EditorBuilder<E> editor(ListComponent<E> listComponent) {
        return new EditorBuilder<>(((WebLists.ListImpl<E>) listComponent).getContainer().getEntityClass(), listComponent);
    }

    public <E> LookupBuilder<E> lookup(Class<E> entityClass, FrameOwner origin) {
        return new LookupBuilder<>(entityClass, null, null);
    }

    public <E> LookupBuilder<E> lookup(ListComponent<E> listComponent) {
        return new LookupBuilder<>(((WebLists.ListImpl<E>) listComponent).getContainer().getEntityClass(), listComponent, null);
    }

    @SuppressWarnings("unchecked")
    public <E> LookupBuilder<E> lookup(PickerField<E> pickerField) {
        return new LookupBuilder<>((Class<E>) pickerField.getMetaClass().getJavaClass(), null, pickerField);
    }

    public ScreenBuilder screen(FrameOwner origin) {
        return new ScreenBuilder();
    }

    public class EditorBuilder<E> {
        protected final Class<E> entityClass;
        protected final ListComponent<E> listComponent;
        protected E entity;
        protected boolean newEntity;
        protected Consumer<E> initializer;
        protected DataContext parentDataContext;
        protected OpenMode openMode = OpenMode.NEW_TAB;
        protected boolean addFirst = true;
        protected Class<? extends Screen> screenClass;

        protected EditorBuilder(Class<E> entityClass, ListComponent<E> listComponent) {
            this.entityClass = entityClass;
            this.listComponent = listComponent;
        }

        protected EditorBuilder(EditorBuilder<E> builder) {
            this(builder.entityClass, builder.listComponent);
            entity = builder.entity;
            newEntity = builder.newEntity;
            initializer = builder.initializer;
            parentDataContext = builder.parentDataContext;
            openMode = builder.openMode;
            addFirst = builder.addFirst;
        }

        public EditorBuilder<E> newEntity() {
            newEntity = true;
            return this;
        }

        public EditorBuilder<E> editEntity(E entity) {
            this.entity = entity;
            return this;
        }

        public EditorBuilder<E> withInitializer(Consumer<E> initializer) {
            this.initializer = initializer;
            return this;
        }

        public EditorBuilder<E> withParentDataContext(DataContext parentDataContext) {
            this.parentDataContext = parentDataContext;
            return this;
        }

        public EditorBuilder<E> withOpenMode(OpenMode openMode) {
            this.openMode = openMode;
            return this;
        }

        public EditorBuilder<E> withAddFirst(boolean addFirst) {
            this.addFirst = addFirst;
            return this;
        }

        public <S extends Screen> EditorClassBuilder<E, S> withScreenClass(Class<S> screenClass) {
            EditorClassBuilder<E, S> builder = new EditorClassBuilder<>(this);
            builder.screenClass = screenClass;
            return builder;
        }

        @SuppressWarnings("unchecked")
        public Screen build() {
            Class<? extends Screen> cls = screenClass != null ? screenClass
                    : windowConfig.getEditorScreen(entityClass).getControllerClass().asSubclass(Screen.class);
            StandardEditor<E> editor = (StandardEditor<E>) screens.create(cls, openMode);
            if (parentDataContext != null) {
                ((DataContextImpl) screenLoader.getScreenData(editor).getDataContext()).setParent(parentDataContext);
            }
            E edited = entity;
            boolean isNew = newEntity || (entity == null && listComponent == null);
            if (isNew) {
                edited = metadata.create(entityClass);
                if (initializer != null) {
                    initializer.accept(edited);
                }
            } else if (edited == null) {
                edited = listComponent.getSingleSelected();
                if (edited == null) {
                    throw new IllegalStateException("No row selected to edit");
                }
            }
            editor.setEntityToEdit(edited, isNew);
            if (listComponent != null) {
                CollectionContainer<E> container = ((WebLists.ListImpl<E>) listComponent).getContainer();
                editor.addAfterCloseListener(e -> {
                    if (e.getCloseAction() == FrameOwner.WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        E committed = editor.getCommittedEntity();
                        List<E> items = container.getMutableItems();
                        int index = items.indexOf(committed);
                        if (index >= 0) {
                            items.set(index, committed);
                        } else if (addFirst) {
                            items.add(0, committed);
                        } else {
                            items.add(committed);
                        }
                    }
                });
            }
            return editor;
        }
    }

    public class EditorClassBuilder<E, S extends Screen> extends EditorBuilder<E> {
        protected Consumer<Screen.AfterCloseEvent> afterCloseListener;

        protected EditorClassBuilder(EditorBuilder<E> builder) {
            super(builder);
        }

        @Override
        public EditorClassBuilder<E, S> newEntity() {
            super.newEntity();
            return this;
        }

        @Override
        public EditorClassBuilder<E, S> editEntity(E entity) {
            super.editEntity(entity);
            return this;
        }

        @Override
        public EditorClassBuilder<E, S> withInitializer(Consumer<E> initializer) {
            super.withInitializer(initializer);
            return this;
        }

        @Override
        public EditorClassBuilder<E, S> withParentDataContext(DataContext parentDataContext) {
            super.withParentDataContext(parentDataContext);
            return this;
        }

        @Override
        public EditorClassBuilder<E, S> withOpenMode(OpenMode openMode) {
            super.withOpenMode(openMode);
            return this;
        }

        @Override
        public EditorClassBuilder<E, S> withAddFirst(boolean addFirst) {
            super.withAddFirst(addFirst);
            return this;
        }

        public EditorClassBuilder<E, S> withAfterCloseListener(Consumer<Screen.AfterCloseEvent> afterCloseListener) {
            this.afterCloseListener = afterCloseListener;
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public S build() {
            S screen = (S) super.build();
            if (afterCloseListener != null) {
                screen.addAfterCloseListener(afterCloseListener);
            }
            return screen;
        }
    }

    public class LookupBuilder<E> {
        protected final Class<E> entityClass;
        protected final ListComponent<E> listComponent;
        protected final PickerField<E> pickerField;
        protected OpenMode openMode = OpenMode.DIALOG;
        protected Consumer<Collection<E>> selectHandler;
        protected String screenId;
        protected Class<? extends Screen> screenClass;

        protected LookupBuilder(Class<E> entityClass, ListComponent<E> listComponent, PickerField<E> pickerField) {
            this.entityClass = entityClass;
            this.listComponent = listComponent;
            this.pickerField = pickerField;
        }

        protected LookupBuilder(LookupBuilder<E> builder) {
            this(builder.entityClass, builder.listComponent, builder.pickerField);
            openMode = builder.openMode;
            selectHandler = builder.selectHandler;
            screenId = builder.screenId;
        }

        public LookupBuilder<E> withOpenMode(OpenMode openMode) {
            this.openMode = openMode;
            return this;
        }

        public LookupBuilder<E> withSelectHandler(Consumer<Collection<E>> selectHandler) {
            this.selectHandler = selectHandler;
            return this;
        }

        public LookupBuilder<E> withScreenId(String screenId) {
            this.screenId = screenId;
            return this;
        }

        public <S extends Screen> LookupClassBuilder<E, S> withScreenClass(Class<S> screenClass) {
            LookupClassBuilder<E, S> builder = new LookupClassBuilder<>(this);
            builder.screenClass = screenClass;
            return builder;
        }

        @SuppressWarnings("unchecked")
        public Screen build() {
            Class<? extends Screen> cls = screenClass != null ? screenClass
                    : (screenId != null ? windowConfig.getWindowInfo(screenId) : windowConfig.getLookupScreen(entityClass))
                    .getControllerClass().asSubclass(Screen.class);
            StandardLookup<E> lookup = (StandardLookup<E>) screens.create(cls, openMode);
            lookup.setSelectHandler(selected -> {
                if (selectHandler != null) {
                    selectHandler.accept(selected);
                }
                if (listComponent != null) {
                    List<E> items = ((WebLists.ListImpl<E>) listComponent).getContainer().getMutableItems();
                    selected.stream().filter(e -> !items.contains(e)).forEach(items::add);
                }
                if (pickerField != null) {
                    pickerField.setValue(selected.iterator().next());
                }
            });
            return lookup;
        }
    }

    public class LookupClassBuilder<E, S extends Screen> extends LookupBuilder<E> {

        protected LookupClassBuilder(LookupBuilder<E> builder) {
            super(builder);
        }

        @Override
        public LookupClassBuilder<E, S> withOpenMode(OpenMode openMode) {
            super.withOpenMode(openMode);
            return this;
        }

        @Override
        public LookupClassBuilder<E, S> withSelectHandler(Consumer<Collection<E>> selectHandler) {
            super.withSelectHandler(selectHandler);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public S build() {
            return (S) super.build();
        }
    }

    public class ScreenBuilder {
        public <S extends Screen> ScreenClassBuilder<S> withScreenClass(Class<S> screenClass) {
            return new ScreenClassBuilder<>(screenClass);
        }
    }

    public class ScreenClassBuilder<S extends Screen> {
        protected final Class<S> screenClass;
        protected OpenMode openMode = OpenMode.NEW_TAB;
        protected Consumer<Screen.AfterCloseEvent> afterCloseListener;

        protected ScreenClassBuilder(Class<S> screenClass) {
            this.screenClass = screenClass;
        }

        public ScreenClassBuilder<S> withOpenMode(OpenMode openMode) {
            this.openMode = openMode;
            return this;
        }

        public ScreenClassBuilder<S> withAfterCloseListener(Consumer<Screen.AfterCloseEvent> afterCloseListener) {
            this.afterCloseListener = afterCloseListener;
            return this;
        }

        public S build() {
            S screen = screens.create(screenClass, openMode);
            if (afterCloseListener != null) {
                screen.addAfterCloseListener(afterCloseListener);
            }
            return screen;
        }
    }
}
