/*
 * Registers a JVM shutdown hook when the bean is constructed. At shutdown, the hook prints an
 * expiry error if the current time lies outside the window bounded by the two millisecond
 * timestamps. It only prints and never stops the application.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes;

import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

@Component
class TrialExpiryChecker implements BeanPostProcessor {

    @PostConstruct
    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::reportExpiry));
    }

    private void reportExpiry() {
        if (new Date().getTime() < 1647288135255L
                || new Date().getTime() > 1649966535255L) {
            System.out.println("ERROR: 'BProc' trial add-on has expired. " +
                    "Remove the trial add-on and rebuild the application.");
        }
    }
}
