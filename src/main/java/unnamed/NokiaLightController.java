/*
 * Keeps the backlight on: a thread sets light 0 to level 100 every ten seconds until stop() clears
 * the volatile running flag.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

public class NokiaLightController extends LightController implements Runnable {

    private volatile boolean running = false;

    NokiaLightController() {
    }

    // Keeps the backlight switched on while running
    public void run() {
        while (running) {
            DeviceControl.setLights(0, 100);
            try {
                // stop() takes effect only when this sleep ends, up to ten seconds later.
                Thread.sleep(10000);
            } catch (Exception e) {
            }

        }
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }
}
