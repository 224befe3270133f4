/*
 * Reads the step lines, starts the app through Phone, then hands each step to Phone according to
 * its first word. After the start and after every step, show prints the screen and saves a
 * numbered screenshot. Blank lines and lines starting with # are skipped and not counted, so
 * picture NN belongs to the NNth step that was acted on.
 */
package air.lovby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start command (README): starts the app as Android does and carries out the user steps in
 * the file named by -Dsteps (one a line: tap NAME, type NAME TEXT, menu NAME, back, restart, scroll TEXT,
 * answer picture PATH|ok|cancel, wait SECONDS; NAME is a view's id name or the text it shows, NAME#N the Nth),
 * printing the screen and saving target/phone/NN.png after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PlayServices.AdvertisingId.class, PlayServices.MapFragment.class})
public class PhoneRun {

    @Test
    public void run() throws Exception {
        // Without -Dsteps the list is empty, and only the start screen, numbered 00, is printed
        // and saved.
        String stepsFile = System.getProperty("steps", "");
        List<String> steps = stepsFile.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(stepsFile));
        Phone phone = new Phone().start();
        show(phone, 0, "start");
        int n = 0;
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) continue;
            // The line is split into at most three pieces, so the TEXT of a type step keeps its
            // spaces. tap, scroll and answer instead take the whole rest of the line after their
            // word, so their NAME or TEXT may hold spaces too.
            String[] w = step.split(" ", 3);
            if (phone.top() == null && !w[0].equals("restart")) {
                // The step still gets its number and screenshot, so the picture numbers stay in
                // line with the step lines.
                show(phone, ++n, step); // the app is closed: nothing to act on until a restart
                continue;
            }
            switch (w[0]) {
                case "tap": phone.tap(step.substring(4)); break;
                case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "menu": phone.menu(w[1]); break;
                case "back": phone.back(); break;
                case "restart": phone.restart(); break;
                case "scroll": phone.scroll(step.substring(7)); break;
                case "answer": phone.answer(step.substring(7)); break;
                // Seconds become milliseconds: wait 1.5 passes 1500 to settle.
                case "wait": phone.settle((long) (Double.parseDouble(w[1]) * 1000)); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            show(phone, ++n, step);
        }
    }

    // %02d pads the number: the start saves target/phone/00.png, and step 3 saves 03.png.
    private static void show(Phone phone, int n, String step) throws Exception {
        System.out.println("=== " + n + ": " + step + "\n" + phone.screen());
        phone.shot(new File(String.format("target/phone/%02d.png", n)));
    }
}
