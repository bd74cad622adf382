/*
 * Selection screen listing only the latest versions of deployed decision tables, sorted by name,
 * for picking one table. The list is loaded once, when the screen is shown.
 */
package com.telsaria.addon.bproc.web.screens.dmndecisiontable;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;

import javax.inject.Inject;

@UiController("bproc_DmnDecisionTable.lookup")
@UiDescriptor("dmn-decision-table-lookup.xml")
@LookupComponent("dmnDecisionTablesGrid")
public class DmnDecisionTableLookup extends StandardLookup<DmnDecisionTableData> {
    @Inject
    protected CollectionContainer<DmnDecisionTableData> dmnDecisionTablesDc;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        fillDmnDecisionTablesDc();
    }

    /**
     * The query has no tenant restriction and no search criteria. It limits results to latest
     * versions, sorts them ascending by name, and the result replaces the container's items.
     */
    protected void fillDmnDecisionTablesDc() {
        List<DmnDecisionTableData> tables = bprocDmnRepositoryService.createDmnDecisionTableDataQuery()
                .latestVersion()
                .orderByDecisionTableName()
                .asc()
                .list();

        dmnDecisionTablesDc.setItems(tables);
    }
}
