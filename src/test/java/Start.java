import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AccountServer;
import standin.MqttBroker;
import standin.W020Host;
import standin.W020Update;

/**
 * Starts the app as Android would, inside Robolectric: the manifest's launcher activity, then each
 * activity that the showing screen starts. Prints every screen's view ids and texts and saves the
 * last one as target/screen.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// All four servers run before the app starts, so its first screens can reach them.
		MqttBroker.start();
		AccountServer.start();
		W020Host.start();
		W020Update.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Takes the first launcher activity; get(0) throws when the manifest declares none.
		launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);

		Activity showing = follow(null, launcher);
		// what a person does next, e.g. -Dstart.do="guide_start; onekeyEditName=Home; onekeyButtonConfig":
		// "id=text" types into a view, "id" taps it
		for (String step : System.getProperty("start.do", "").split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			// Limit 2, so the typed text may itself contain "=".
			String[] parts = step.split("=", 2);
			// An unknown id name resolves to 0, so no view is found and the step fails.
			View view = showing.findViewById(showing.getResources().getIdentifier(parts[0], "id", showing.getPackageName()));
			System.out.println("== " + step);
			// Typing starts no activity, so only a tap is followed.
			if (parts.length == 2) {
				((TextView) view).setText(parts[1]);
			} else {
				view.performClick();
				showing = follow(showing, null);
			}
		}
		save(showing.getWindow().getDecorView(), new File("target/screen.png"));
		System.out.println("== saved target/screen.png");
	}

	/**
	 * Shows the activity that next starts (or the given one), then each one that it starts in
	 * turn; waits up to 20 s for the first when it comes from a tap.
	 */
	private static Activity follow(Activity showing, Intent next) throws InterruptedException {
		// 1000 rounds of 20 ms: up to 20 s. Each round idles the main looper, so posted work and
		// callbacks run.
		for (int i = 0; next == null && showing != null && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(showing).getNextStartedActivity();
			Thread.sleep(20);
		}
		// At most 10 hops, so screens that keep starting one another cannot loop forever.
		for (int hop = 0; next != null && hop < 10; hop++) {
			Class<? extends Activity> type;
			try {
				type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("== " + next.getComponent().getClassName() + " is not in the build yet");
				break;
			}
			// setup() takes the activity through create, start and resume and makes it visible.
			showing = Robolectric.buildActivity(type, next).setup().get();
			System.out.println("== " + type.getName());
			// past the splash and any other timer of the screen
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			print(showing.getWindow().getDecorView(), "  ");
			next = shadowOf(showing).getNextStartedActivity();
		}
		return showing;
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = "";
		if (view.getId() != View.NO_ID) {
			try {
				line = "@" + view.getResources().getResourceEntryName(view.getId()) + " ";
			} catch (RuntimeException e) {
				line = "@" + view.getId() + " ";
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += "\"" + ((TextView) view).getText() + "\"";
		}
		if (line.length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + " ");
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		// The decor view must have been laid out. A zero width or height makes createBitmap()
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist.
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
