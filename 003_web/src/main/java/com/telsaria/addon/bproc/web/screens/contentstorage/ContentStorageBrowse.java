/*
 * Lookup screen that lists ContentStorage entities filtered by a type. The caller sets the type
 * before the screen is shown, and the loader runs once on before-show with that value as its
 * "type" parameter.
 */
package com.telsaria.addon.bproc.web.screens.contentstorage;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.cuba.gui.model.CollectionLoader;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_ContentStorage.browse")
@UiDescriptor("content-storage-browse.xml")
@LookupComponent("contentStoragesTable")
public class ContentStorageBrowse extends StandardLookup<ContentStorage> {

    /**
     * Stays null unless setType is called before the screen is shown, and in that case the loader
     * receives null as its "type" parameter.
     */
    protected String type;

    @Inject
    protected CollectionLoader<ContentStorage> contentStoragesDl;

    public void setType(String type) {
        this.type = type;
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        contentStoragesDl.setParameter("type", type);
        contentStoragesDl.load();
    }
}
