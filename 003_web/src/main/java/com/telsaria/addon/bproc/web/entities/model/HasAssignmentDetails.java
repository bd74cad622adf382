/*
 * Lets code read and replace an element's AssignmentDetailsModel without knowing its concrete
 * class.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasAssignmentDetails {
    AssignmentDetailsModel getAssignmentDetails();

    void setAssignmentDetails(AssignmentDetailsModel assignmentDetails);
}
