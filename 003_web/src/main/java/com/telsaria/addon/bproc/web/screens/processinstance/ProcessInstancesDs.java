/*
 * Supplies a collection datasource with process instances from the runtime service, restricted by
 * the query's active filter; the load parameters are ignored.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.data.impl.CustomCollectionDatasource;

import java.util.Collection;
import java.util.Map;

public class ProcessInstancesDs extends CustomCollectionDatasource<ProcessInstanceData, String> {

    /**
     * Fetched through the static bean lookup when the datasource is constructed, not injected.
     */
    protected BprocRuntimeService bprocRuntimeService = AppBeans.get(BprocRuntimeService.class);

    @Override
    protected Collection<ProcessInstanceData> getEntities(Map<String, Object> params) {
        return bprocRuntimeService.createProcessInstanceDataQuery()
                .active()
                .list();
    }
}
