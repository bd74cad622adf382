// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface Component {
    String getId();

    void setId(String id);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setWidth(String width);

    void setHeight(String height);

    void setAlignment(Alignment alignment);

    void setStyleName(String styleName);

    enum Alignment {
        MIDDLE_CENTER, MIDDLE_LEFT, MIDDLE_RIGHT
    }

    interface HasCaption extends Component {
        String getCaption();

        void setCaption(String caption);

        void setDescription(String description);
    }

    interface Editable extends Component {
        boolean isEditable();

        void setEditable(boolean editable);
    }

    interface Focusable extends Component {
        void focus();
    }
}
