// Part of the plain stand-in for the host framework.
package com.telsaria.cuba;

import com.telsaria.cuba.core.sys.AppContextLoader;
import org.springframework.context.ConfigurableApplicationContext;

/** Builds the application context, opens the screen given as the first argument and prints it. */
public class Start {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = AppContextLoader.start(null);
        openAndPrint(args.length > 0 ? args[0] : "bproc_ProcessDefinitionData.browse");
        context.close();
    }

    /** Opens the screen and prints it as text: the GUI part of the stand-in goes here. */
    static void openAndPrint(String screenId) {
        System.out.println("The stand-in has no screens yet: cannot open " + screenId);
    }
}
