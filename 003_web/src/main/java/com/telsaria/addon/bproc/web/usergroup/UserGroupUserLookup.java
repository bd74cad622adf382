package com.telsaria.addon.bproc.web.usergroup;

import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.entity.User;

/**
 * Picks users, for example as the candidates of a task.
 */
@UiController("userGroupUser.lookup")
@UiDescriptor("user-group-user-lookup.xml")
@LookupComponent("usersTable")
@LoadDataBeforeShow
public class UserGroupUserLookup extends StandardLookup<User> {
}
