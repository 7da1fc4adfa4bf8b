/*
 * First confirms that the sensor API class loads, then returns a new instance of class s. Any
 * failure becomes ClassNotFoundException("No API").
 */
package unnamed;

public abstract class SensorHandler {
    public abstract void start();
    public abstract void stop();

    public static SensorHandler create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.sensor.SensorManager");
            return (SensorHandler) Class.forName("s").newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
