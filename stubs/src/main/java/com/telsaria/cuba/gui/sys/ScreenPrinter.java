// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;
import com.telsaria.cuba.web.gui.components.WebAbstractField;
import com.telsaria.cuba.web.gui.components.WebContainers;
import com.telsaria.cuba.web.gui.components.WebLists;

import java.util.List;
import java.util.stream.Collectors;

/** A screen as text: its caption, its component tree with captions, values and rows, its actions, open dialogs and notifications. */
public class ScreenPrinter {

    public static String print(Screen screen) {
        StringBuilder out = new StringBuilder();
        out.append("Screen ").append(screen.getId()).append(" \"").append(nn(screen.getWindow().getCaption()))
                .append("\" (").append(screen.getOpenMode()).append(")\n");
        for (Action action : screen.getWindow().getActions()) {
            out.append("  action ").append(describe(action)).append('\n');
        }
        for (Component child : screen.getWindow().getComponents()) {
            print(child, "  ", out);
        }
        for (Dialogs.OptionDialogBuilder dialog : AppBeans.get(Dialogs.class).getOpenDialogs()) {
            out.append("Dialog \"").append(nn(dialog.getCaption())).append("\": ").append(nn(dialog.getMessage()))
                    .append(" [").append(dialog.getActions().stream().map(Action::getId).collect(Collectors.joining(", "))).append("]\n");
        }
        for (Notifications.NotificationBuilder notification : AppBeans.get(Notifications.class).getShown()) {
            out.append("Notification ").append(notification).append('\n');
        }
        return out.toString();
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static String describe(Action action) {
        return action.getId() + " \"" + nn(action.getCaption()) + "\"" + (action.isEnabled() ? "" : " (disabled)");
    }

    private static void print(Component component, String indent, StringBuilder out) {
        if (!component.isVisible()) {
            return;
        }
        out.append(indent).append(component instanceof WebContainers.FragmentImpl ? "fragment"
                : AppBeans.get(UiComponents.class).getName(component));
        if (component.getId() != null) {
            out.append(" ").append(component.getId());
        }
        if (component instanceof WebAbstractComponent && ((WebAbstractComponent<?>) component).getCaption() != null) {
            out.append(" \"").append(((WebAbstractComponent<?>) component).getCaption()).append("\"");
        }
        if (component instanceof WebContainers.FragmentImpl) {
            out.append(" (").append(((WebContainers.FragmentImpl) component).getController().getClass().getSimpleName()).append(")");
        }
        if (component instanceof WebAbstractField) {
            out.append(": ").append(((WebAbstractField<?>) component).getText());
        }
        if (!component.isEnabled()) {
            out.append(" (disabled)");
        }
        out.append('\n');
        String inner = indent + "  ";
        if (component instanceof ComponentContainer) {
            for (Component child : ((ComponentContainer) component).getComponents()) {
                print(child, inner, out);
            }
        } else if (component instanceof TabSheet) {
            TabSheet tabSheet = (TabSheet) component;
            for (TabSheet.Tab tab : tabSheet.getTabs()) {
                out.append(inner).append(tab == tabSheet.getSelectedTab() ? "* " : "").append("tab ").append(tab.getName())
                        .append(" \"").append(nn(tab.getCaption())).append("\"").append(tab.isEnabled() ? "" : " (disabled)").append('\n');
                for (Component child : tab.getContent().getComponents()) {
                    print(child, inner + "  ", out);
                }
            }
        } else if (component instanceof WebLists.ListImpl) {
            printList((WebLists.ListImpl<?>) component, inner, out);
        }
    }

    private static <E> void printList(WebLists.ListImpl<E> list, String indent, StringBuilder out) {
        for (Action action : list.getActions()) {
            out.append(indent).append("action ").append(describe(action)).append('\n');
        }
        for (Component button : list.getButtonsPanel().getComponents()) {
            print(button, indent, out);
        }
        List<String> columns = list.getColumnIds();
        out.append(indent).append("| ").append(columns.stream().map(c -> nn(list.getColumn(c).getCaption()))
                .collect(Collectors.joining(" | "))).append(" |\n");
        for (E row : list.getRows()) {
            String depth = "";
            if (list instanceof WebLists.TreeImpl) {
                for (E p = ((WebLists.TreeImpl<E>) list).getParentItem(row); p != null; p = ((WebLists.TreeImpl<E>) list).getParentItem(p)) {
                    depth += "  ";
                }
            }
            out.append(indent).append(list.getSelected().contains(row) ? "> " : "| ").append(depth)
                    .append(columns.stream().map(c -> list.getCellText(row, c)).collect(Collectors.joining(" | "))).append(" |\n");
        }
    }
}
