/*
 * Its constructor creates an ObjectArray and keeps no reference to it.
 */
package unnamed;

public final class GameResources {
    /**
     * Never assigned.
     */
    private ImageBank imageBank = null;

    public GameResources() {
        new com.taltavik.platform.ObjectArray();
    }
}
