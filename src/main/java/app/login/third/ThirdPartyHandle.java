/*
 * Lazily creates and returns one shared instance; the class holds no other state or behavior.
 */
package app.login.third;

public class ThirdPartyHandle {
    public static ThirdPartyHandle instance;

    public static synchronized ThirdPartyHandle getInstance() {
        if (instance == null) {
            instance = new ThirdPartyHandle();
        }
        return instance;
    }
}
