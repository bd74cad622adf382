package com.telsaria.addon.bproc.web.usergroup;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

/**
 * Picks user groups, for example as the candidate groups of a task.
 */
@UiController("bproc_UserGroup.browse")
@UiDescriptor("user-group-browse.xml")
@LookupComponent("userGroupsTable")
@LoadDataBeforeShow
public class UserGroupBrowse extends StandardLookup<UserGroup> {
}
