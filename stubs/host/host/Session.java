package host;

import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;

import calling.SinchClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user's session on the device stand-in: opens the launcher screen, prints what it shows,
 * then runs one command a line from standard input and prints the screen again:
 * type ID TEXT, click ID-OR-TEXT [N], select ID N, time HOUR MINUTE, photo, drawer, network on|off, back, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Session {
    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.launch(SigninActivity.class);
        System.out.print(device.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        int seen = 0, called = 0;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // A target with spaces is written in quotes: type "Enter your request" TEXT.
            Matcher quoted = Pattern.compile("(\\S+) +\"([^\"]*)\" *(.*)").matcher(line.trim());
            String[] word = quoted.matches() ? new String[]{quoted.group(1), quoted.group(2), quoted.group(3)} : line.trim().split(" +", 3);
            try {
                switch (word[0]) {
                    case "type": device.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "click": {
                        String target = quoted.matches() ? word[1] : line.trim().substring(6).trim();
                        int index = 0;
                        if (quoted.matches() && !word[2].isEmpty()) {
                            index = Integer.parseInt(word[2]);
                        } else if (!quoted.matches() && target.matches(".* \\d+")) {
                            index = Integer.parseInt(target.substring(target.lastIndexOf(' ') + 1));
                            target = target.substring(0, target.lastIndexOf(' '));
                        }
                        device.click(target, index);
                        break;
                    }
                    case "select": device.select(word[1], Integer.parseInt(word[2])); break;
                    case "time": device.pickTime(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                    case "photo": device.takePhoto(); break;
                    case "drawer": device.openDrawer(); break;
                    case "network": device.network(word[1].equals("on")); break;
                    case "back": device.back(); break;
                    case "show": break;
                    default: System.out.println("commands: type ID TEXT, click ID-OR-TEXT [N], select ID N, time HOUR MINUTE, photo, drawer, network on|off, back, show, quit");
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            for (; seen < device.outside.size(); seen++) {
                System.out.println("opened outside the app: " + device.outside.get(seen));
            }
            for (; called < SinchClient.calledUsers.size(); called++) {
                System.out.println("calling stand-in: call to user " + SinchClient.calledUsers.get(called));
            }
            System.out.print(device.show());
        }
    }
}
