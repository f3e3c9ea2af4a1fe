package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for an Android device, on Robolectric: it opens the app's screens as the system would
 * (following each started activity, finish and result), lets a user type and click, waits for
 * the app's requests to finish, and tells what the screen shows. The backend replacement is
 * started on a free port unless the system property mydoctor.base_url already names one.
 */
public class Device {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<IntentForResult> requests = new ArrayList<>();
    /** Intents for other apps (browser, camera, gallery), the newest last. */
    public final List<Intent> outside = new ArrayList<>();
    android.widget.Toast lastToast = null;
    NetworkInfo network = null;

    /** The app's AsyncTasks run one at a time, as on a device, on a thread that counts them. */
    final AtomicInteger running = new AtomicInteger();
    final ExecutorService tasks = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public Device() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            tasks.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        if (System.getProperty("mydoctor.base_url") == null) {
            int port = backend.Backend.start(0).getAddress().getPort();
            System.setProperty("mydoctor.base_url", "http://127.0.0.1:" + port + "/api/");
        }
    }

    public Activity launch(Class<? extends Activity> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen), -1);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Types into the EditText with this id, text or hint. */
    public void type(String id, String text) {
        ((EditText) find(id, 0)).setText(text);
    }

    /** Clicks the view with this id or showing this text, its n-th match counting from 0. */
    public void click(String idOrText, int index) {
        View view = find(idOrText, index);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (!view.performClick() && view.getParent() instanceof View) {
            ((View) view.getParent()).performClick();
        }
        settle();
    }

    public void click(String idOrText) {
        click(idOrText, 0);
    }

    public void select(String id, int position) {
        ((Spinner) find(id, 0)).setSelection(position);
        settle();
    }

    /** Sets the showing time picker to hour:minute and confirms it. */
    public void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) first(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Answers the screen's camera request with a photo, as the camera app does. */
    public void takePhoto() {
        IntentForResult request = requests.remove(requests.size() - 1);
        // The answer is a blank 8x8 bitmap in the data extra for whatever the newest outside
        // request asked. A camera app returns a picture of what it shot, or writes to the output
        // location when the request names one, which is ignored here.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** Opens the screen's navigation drawer, as a swipe from the left edge does. */
    public void openDrawer() {
        ((DrawerLayout) first(top().getWindow().getDecorView(), DrawerLayout.class)).openDrawer(GravityCompat.START, false);
        settle();
    }

    /** Turns the device's network off or back on. */
    public void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    public void back() {
        // Calls onBackPressed on the top activity directly. On a device the back key goes first to
        // a dialog that is showing.
        top().onBackPressed();
        settle();
    }

    /** Runs the main looper until the app's requests have finished, then follows the screens. */
    public void settle() {
        // Gives up after 30 seconds without failing and follows the screens anyway, even if tasks
        // are still running.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        follow();
    }

    void follow() {
        IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next.intent, next.requestCode);
            } else {
                // Intents for another package are only recorded and nothing is started, where a
                // device would open that app.
                outside.add(next.intent);
                if (next.requestCode >= 0) {
                    requests.add(next);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                IntentForResult request = wasTop ? requests.isEmpty() ? null : requests.get(requests.size() - 1) : null;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    if (request != null && request.intent == activity.getIntent()) {
                        requests.remove(request);
                        shadowOf(top()).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    stack.get(stack.size() - 1).restart().resume();
                    settle();
                }
            }
        }
    }

    Activity open(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            if (requestCode >= 0) {
                requests.add(new IntentForResult(intent, requestCode));
            }
            stack.add(Robolectric.buildActivity(screen, intent).setup());
            settle();
            return stack.isEmpty() ? null : top();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The showing dialogs, newest first, then the screen. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (!stack.isEmpty()) {
            windows.add(top().getWindow().getDecorView());
        }
        for (View window : windows) {
            // Every window, dialogs included, is laid out at a fixed 1080x1920 pixels, whatever
            // size the window would have on a device.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
        }
        return windows;
    }

    public View find(String idOrText, int index) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, idOrText, found);
            if (found.size() > index) {
                return found.get(index);
            }
        }
        throw new AssertionError("no view " + idOrText + " #" + index + " on\n" + show());
    }

    void collect(View view, String idOrText, List<View> found) {
        if (!view.isShown() || view instanceof Toolbar) {
            return;
        }
        if (idOrText.equals(name(view)) || (view instanceof TextView && (idOrText.contentEquals(((TextView) view).getText())
                || (view instanceof EditText && ((TextView) view).getHint() != null && idOrText.contentEquals(((TextView) view).getHint()))))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), idOrText, found);
            }
        }
    }

    View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = first(((ViewGroup) view).getChildAt(i), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** What the user sees: the screen's name, the dialogs and the newest toast, then every view. */
    public String show() {
        StringBuilder out = new StringBuilder();
        if (!stack.isEmpty()) {
            out.append("== ").append(top().getClass().getSimpleName()).append('\n');
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            lastToast = toast;
        }
        for (View window : windows()) {
            print(window, "", out);
            out.append("--\n");
        }
        return out.toString();
    }

    void print(View view, String indent, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = name(view) == null ? "" : "[" + name(view) + "] ";
        if (view instanceof Toolbar) {
            CharSequence title = ((Toolbar) view).getTitle();
            out.append(indent).append(id).append("title \"").append(title == null ? "" : title).append("\"\n");
            return;
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append(indent).append(id).append("field \"").append(edit.getText()).append("\" (").append(edit.getHint()).append(")")
                    .append(edit.getError() == null ? "" : " error: " + edit.getError()).append('\n');
        } else if (view instanceof CompoundButton) {
            out.append(indent).append(id).append(((CompoundButton) view).isChecked() ? "(x) " : "( ) ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && (view.isClickable() || ((TextView) view).getText().length() > 0)) {
            out.append(indent).append(id).append(view.isClickable() ? "button \"" : "\"").append(((TextView) view).getText()).append("\"\n");
        } else if (view instanceof ImageView && !id.isEmpty()) {
            out.append(indent).append(id).append("image\n");
        } else if (view instanceof Spinner) {
            out.append(indent).append(id).append("choice \"").append(((Spinner) view).getSelectedItem()).append("\"\n");
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "), out);
            }
        }
    }

    static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
