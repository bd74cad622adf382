// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.widgets;

import com.vaadin.ui.CssLayout;

public class CubaCssActionsLayout extends CssLayout {
}
