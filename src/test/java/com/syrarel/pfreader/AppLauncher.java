package com.syrarel.pfreader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the server stand-in with -Ddata, SplashActivity with -Dlink as its
 * intent data, then a tap on each text (or #id) of -Dclick (separated by ";"), printing every
 * screen. In -Dclick, <back> presses back, and <next>, <prev> and <menu> tap the reader's page on
 * its right, left and middle (in scroll mode its bottom, top and middle).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Without -Dlink the app starts as from the launcher.
        App app = App.start(System.getProperty("link", ""));
        System.out.println(app.screen());
        // Empty entries, such as from "a;;b" or no -Dclick, are skipped.
        for (String text : System.getProperty("click", "").split(";")) {
            if (!text.isEmpty()) {
                System.out.println("> tap \"" + text + "\"");
                switch (text) {
                    case "<back>":
                        app.back();
                        break;
                    case "<next>":
                    case "<prev>":
                    case "<menu>":
                        // <next> taps at 90% of the page, <prev> at 10% and <menu> at the middle.
                        app.tapPage(text.equals("<next>") ? 0.9f : text.equals("<prev>") ? 0.1f : 0.5f);
                        break;
                    default:
                        app.click(text);
                }
                System.out.println(app.screen());
            }
        }
        // The server is stopped only after the last screen has been printed.
        app.server.stop();
    }
}
