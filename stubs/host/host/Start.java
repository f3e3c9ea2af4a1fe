package host;

import org.junit.runner.JUnitCore;

/**
 * Starts the app as a user would here: the backend replacement on 127.0.0.1 at the given port,
 * then the launcher screen on the device stand-in (Session), which takes the user's commands.
 */
public class Start {
    public static void main(String[] args) {
        int port = backend.Backend.start(Integer.parseInt(args[0])).getAddress().getPort();
        System.setProperty("mydoctor.base_url", "http://127.0.0.1:" + port + "/api/");
        System.out.println("backend replacement on http://127.0.0.1:" + port + "/api/");
        System.exit(JUnitCore.runClasses(Session.class).wasSuccessful() ? 0 : 1);
    }
}
