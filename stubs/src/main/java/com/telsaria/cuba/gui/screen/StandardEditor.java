// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.model.impl.DataContextImpl;
import com.telsaria.cuba.gui.model.impl.InstanceLoaderImpl;
import com.telsaria.cuba.gui.model.impl.ScreenDataImpl;
import com.telsaria.cuba.gui.sys.EntityCopier;

import java.util.Set;

/**
 * Edits an entity in the container named by @EditedEntityContainer: a new one as given, an existing
 * one as a copy. Actions "windowCommitAndClose" (validate, commit, close with
 * WINDOW_COMMIT_AND_CLOSE_ACTION) and "windowClose" (close with WINDOW_CLOSE_ACTION); a descriptor
 * may give them captions.
 */
public abstract class StandardEditor<T> extends Screen {
    private T committedEntity;

    @Override
    public void createStandardActions() {
        addAction("windowCommitAndClose", "OK", this::commitAndClose);
        addAction("windowClose", "Cancel", () -> close(WINDOW_CLOSE_ACTION));
    }

    private void addAction(String id, String caption, Runnable handler) {
        getWindow().addAction(new BaseAction(id).withCaption(caption).withHandler(e -> handler.run()));
    }

    /** Host: puts the entity (or a copy of an existing one) into the edited entity container. */
    @SuppressWarnings("unchecked")
    public void setEntityToEdit(T entity, boolean isNew) {
        DataContextImpl dataContext = (DataContextImpl) getScreenData().getDataContext();
        T edited = dataContext.merge(isNew ? entity : EntityCopier.copy(entity));
        getEditedEntityContainer().setItem(edited);
        ((ScreenDataImpl) getScreenData()).getLoaders().values().stream()
                .filter(l -> l instanceof InstanceLoaderImpl && ((InstanceLoaderImpl<?>) l).getContainer() == getEditedEntityContainer())
                .forEach(l -> ((InstanceLoaderImpl<?>) l).setEntityId(((Entity<?>) edited).getId()));
    }

    public T getEditedEntity() {
        return getEditedEntityContainer().getItem();
    }

    /** Host: the committed instance of the edited entity (in the parent context, if there is one). */
    public T getCommittedEntity() {
        return committedEntity != null ? committedEntity : getEditedEntity();
    }

    protected InstanceContainer<T> getEditedEntityContainer() {
        EditedEntityContainer annotation = null;
        for (Class<?> c = getClass(); annotation == null && c != null; c = c.getSuperclass()) {
            annotation = c.getAnnotation(EditedEntityContainer.class);
        }
        if (annotation == null) {
            throw new IllegalStateException(getClass().getName() + " has no @EditedEntityContainer");
        }
        return getScreenData().getContainer(annotation.value());
    }

    @SuppressWarnings("unchecked")
    protected void commitAndClose() {
        ScreenValidation validation = AppBeans.get(ScreenValidation.class);
        ValidationErrors errors = validation.validateUiComponents(getWindow());
        if (!errors.isEmpty()) {
            validation.showValidationErrors(this, errors);
            return;
        }
        DataContextImpl dataContext = (DataContextImpl) getScreenData().getDataContext();
        T edited = getEditedEntity();
        dataContext.setModified(edited);
        Set<Entity> committed = dataContext.commit();
        committedEntity = (T) committed.stream().filter(edited::equals).findFirst().orElse((Entity) edited);
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }
}
