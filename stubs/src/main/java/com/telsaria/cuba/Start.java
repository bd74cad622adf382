// Part of the plain stand-in for the host framework.
package com.telsaria.cuba;

import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.sys.AppContextLoader;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.sys.ScreenPrinter;
import org.springframework.context.ConfigurableApplicationContext;

/** Builds the application context, opens the screen given as the first argument and prints it. */
public class Start {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = AppContextLoader.start(null);
        System.out.print(openAndPrint(args.length > 0 ? args[0] : "bproc_ProcessDefinitionData.browse"));
        context.close();
    }

    /** Opens the screen in the running application context and returns it as text. */
    public static String openAndPrint(String screenId) {
        Screen screen = AppBeans.get(Screens.class).create(screenId, OpenMode.NEW_TAB);
        screen.show();
        return ScreenPrinter.print(screen);
    }
}
