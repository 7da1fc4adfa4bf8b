package unnamed;

public abstract class LightController {

    public abstract void start();

    public abstract void stop();

    /**
     * Checks that DeviceControl exists before loading NokiaLightController, which imports it.
     * Any failure becomes ClassNotFoundException("No API").
     */
    public static LightController create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            return (LightController) Class.forName("unnamed.NokiaLightController").newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
