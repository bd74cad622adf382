/*
 * Registers the input column type under its own meta class name, inheriting all properties from
 * ColumnDefinition and adding none.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_InputDefinition")
public class InputDefinition extends ColumnDefinition implements CubaEnhanced {

}
