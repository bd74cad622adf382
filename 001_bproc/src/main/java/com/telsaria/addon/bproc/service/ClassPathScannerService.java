/*
 * Lists class and bean names found by interface or type name, the names of user, user-list and
 * user-group provider beans, and delegate class info filtered by kind.
 */
package com.telsaria.addon.bproc.service;

import java.util.List;

public interface ClassPathScannerService {

    String NAME = "bproc_ClassPathScannerService";

    List<String> getClassNamesImplementingInterface(String interfaceName);

    List<String> getBeanNamesForType(String type);

    List<String> getUserProviderBeanNames();

    List<String> getUserListProviderBeanNames();

    List<String> getUserGroupListProviderBeanNames();

    List<DelegateClassInfo> getDelegateClassInfoList(DelegateClassInfoType delegateClassInfoType);

    /**
     * Selects which kind of delegate class getDelegateClassInfoList returns.
     */
    enum DelegateClassInfoType{
        JAVA_DELEGATE,
        TASK_LISTENER,
        EXECUTION_LISTENER
    }
}
