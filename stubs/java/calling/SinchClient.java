package calling;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sinch calling service, which can't be had here. It places no real call: it
 * records which users are registered and which user each of them calls, and logs it.
 */
public class SinchClient {
    public static final List<String> registeredUsers = new ArrayList<>();
    public static final List<String> calledUsers = new ArrayList<>();

    private final String userId;

    public SinchClient(String userId) {
        this.userId = userId;
        registeredUsers.add(userId);
        Log.i("SinchClient", "registered user " + userId);
    }

    public String getUserId() {
        return userId;
    }

    public void callUser(String receiverUserId) {
        calledUsers.add(receiverUserId);
        Log.i("SinchClient", "user " + userId + " calls user " + receiverUserId);
    }
}
