package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_BeanMethodModel")
public class BeanMethodModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String beanName;

    @MetaProperty
    protected String methodName;

    @MetaProperty
    protected List<BeanMethodParamModel> methodParams = new ArrayList<>();

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        String oldValue = getBeanName();
        this.beanName = beanName;
        String newValue = getBeanName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("beanName", oldValue, newValue);
        }
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        String oldValue = getMethodName();
        this.methodName = methodName;
        String newValue = getMethodName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("methodName", oldValue, newValue);
        }
    }

    public List<BeanMethodParamModel> getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(List<BeanMethodParamModel> methodParams) {
        List<BeanMethodParamModel> oldValue = getMethodParams();
        this.methodParams = methodParams;
        List<BeanMethodParamModel> newValue = getMethodParams();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("methodParams", oldValue, newValue);
        }
    }
}
