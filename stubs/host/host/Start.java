package host;

import android.app.Activity;

import coachapi.CoachApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the coach API stand-in with its demo data, then the app launched from its icon under
 * Robolectric. Prints the screen that shows and its texts, and saves its picture under target/.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		CoachApiServer server = new CoachApiServer();
		String base = server.start();
		server.demoData();
		System.out.println("coach API stand-in at " + base + " (demo coach 13800000000 / 123456)");
		try {
			Host host = new Host(base);
			Activity screen = host.start();
			System.out.println("showing: " + screen.getClass().getSimpleName());
			for (String text : host.texts()) {
				System.out.println("  " + text);
			}
			File png = host.png(new File("target/" + screen.getClass().getSimpleName() + ".png"));
			System.out.println("picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
