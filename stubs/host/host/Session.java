package host;

import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The user's session on the device stand-in: opens the launcher screen, prints what it shows,
 * then runs one command a line from standard input and prints the screen again:
 * type ID TEXT, click ID-OR-TEXT [N], select ID N, time HOUR MINUTE, photo, drawer, back, show, quit.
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
        int seen = 0;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] word = line.trim().split(" +", 3);
            try {
                switch (word[0]) {
                    case "type": device.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "click": {
                        String target = line.trim().substring(6).trim();
                        int index = 0;
                        if (target.matches(".* \\d+")) {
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
                    case "back": device.back(); break;
                    case "show": break;
                    default: System.out.println("commands: type ID TEXT, click ID-OR-TEXT [N], select ID N, time HOUR MINUTE, photo, drawer, back, show, quit");
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            for (; seen < device.outside.size(); seen++) {
                System.out.println("opened outside the app: " + device.outside.get(seen));
            }
            System.out.print(device.show());
        }
    }
}
