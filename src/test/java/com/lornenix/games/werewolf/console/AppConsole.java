/*
 * Runs Console interactively. main runs this class through JUnit so that AppTestRunner hosts it.
 * The one test launches the app, prints its screen, and then runs one command per line of standard
 * input until input ends or a line reads quit.
 */
package com.lornenix.games.werewolf.console;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: the stand-in servers on loopback, the app under Robolectric from its
 * launcher, and typed commands on standard input (show, click ID, item LISTID POS, swipe LISTID POS,
 * pull ID, end ID, type ID TEXT, back, wait [MS], push TEXT, quit).
 */
@RunWith(AppTestRunner.class)
public class AppConsole {
    public static void main(String[] args) {
        // The exit code is 0 only if the JUnit run succeeded.
        System.exit(JUnitCore.runClasses(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Console console = new Console().launch();
        System.out.println(console.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Blank lines are skipped. A RuntimeException from a command, such as one from a missing
        // argument or a bad number, is printed and the loop goes on.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) continue;
            try {
                System.out.println(console.exec(line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
