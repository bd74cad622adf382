/*
 * Dialog that chooses a decision table hit policy and, only for COLLECT, an aggregation. The
 * caller can preset both through the setters, then opens the dialog and reads the getters after it
 * closes. The getters read the lookups directly. The select action closes with commit and the
 * close action closes with discard, so the close action tells the caller whether to use the
 * values.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.hitpolicy;

import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicy;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicyAggregation;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.DialogMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_HitPolicySelectScreen")
@UiDescriptor("hit-policy-select-screen.xml")
@DialogMode(width = "400px")
public class HitPolicySelectScreen extends Screen {

    @Inject
    protected LookupField<HitPolicy> hitPolicyLookup;
    @Inject
    protected LookupField<HitPolicyAggregation> aggregationLookup;

    public void setHitPolicy(HitPolicy hitPolicy) {
        hitPolicyLookup.setValue(hitPolicy);
    }

    public HitPolicy getHitPolicy() {
        return hitPolicyLookup.getValue();
    }

    public void setAggregation(HitPolicyAggregation aggregation) {
        aggregationLookup.setValue(aggregation);
    }

    public HitPolicyAggregation getAggregation() {
        return aggregationLookup.getValue();
    }

    /**
     * Every hit policy change clears the aggregation. If the setters trigger this event,
     * setAggregation has to follow setHitPolicy or its value is lost. For any policy other than
     * COLLECT the field is hidden and getAggregation returns null.
     */
    @Subscribe("hitPolicyLookup")
    protected void onHitPolicyLookupValueChange(HasValue.ValueChangeEvent<HitPolicy> event) {
        HitPolicy hitPolicy = event.getValue();
        aggregationLookup.setVisible(hitPolicy == HitPolicy.COLLECT);
        aggregationLookup.setValue(null);
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        hitPolicyLookup.setOptionsEnum(HitPolicy.class);
        aggregationLookup.setOptionsEnum(HitPolicyAggregation.class);
    }

    @Subscribe("selectAction")
    protected void onSelectAction(Action.ActionPerformedEvent event) {
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }
    @Subscribe("closeAction")
    protected void onCloseAction(Action.ActionPerformedEvent event) {
        close(WINDOW_DISCARD_AND_CLOSE_ACTION);
    }
}
