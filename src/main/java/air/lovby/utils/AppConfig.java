/*
 * Lazily creates one shared configuration object and records only whether it has been marked
 * loaded.
 */
package air.lovby.utils;

// The app-wide configuration singleton. Nothing is read from it yet: init and load only mark it
// loaded once.
public class AppConfig {
    private static AppConfig instance;
    private boolean loaded;

    /**
     * Synchronized, so two threads that call it first at the same moment still get the same
     * instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public AppConfig init() {
        loaded = true;
        return this;
    }

    /**
     * Returns this either way, so calls can be chained; init runs only while loaded is still
     * false.
     */
    public AppConfig load() {
        if (!loaded) {
            init();
        }
        return this;
    }
}
