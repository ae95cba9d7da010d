package hiro.yoshioka.wolfdbmanager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Test application (fragment.xml: hiro.yoshioka.wolfdbmanager.inworkbench): starts the same
 * workbench with the same arguments, then runs every *InWorkbench class of the bundle and its
 * fragments with JUnitCore on a non-UI thread, prints "N passed, N failed" and closes the
 * workbench. System property inworkbench (comma-separated simple class names) limits the run.
 */
public class InWorkbenchRunner extends Application {

	@Override
	Advisor createAdvisor(String[] args) {
		return new Advisor(args) {
			@Override
			public void postStartup() {
				super.postStartup();
				new Thread(InWorkbenchRunner::runAll, "InWorkbench").start();
			}
		};
	}

	static void runAll() {
		int passed = 0;
		int failed = 0;
		try {
			Bundle bundle = FrameworkUtil.getBundle(InWorkbenchRunner.class);
			List<String> only = Arrays.asList(System.getProperty("inworkbench", "").split(","));
			List<Class<?>> classes = new ArrayList<>();
			Enumeration<URL> entries = bundle.findEntries("/", "*InWorkbench.class", true);
			for (URL url : entries == null ? Collections.<URL> emptyList() : Collections.list(entries)) {
				String name = url.getPath().substring(1).replace(".class", "").replace('/', '.');
				if (only.contains("") || only.contains(name.substring(name.lastIndexOf('.') + 1))) {
					classes.add(bundle.loadClass(name));
				}
			}
			classes.sort((a, b) -> a.getName().compareTo(b.getName()));
			JUnitCore core = new JUnitCore();
			core.addListener(new TextListener(System.out));
			Result result = core.run(classes.toArray(new Class<?>[0]));
			passed = result.getRunCount() - result.getFailureCount();
			failed = result.getFailureCount();
		} catch (Throwable e) {
			e.printStackTrace();
			failed++;
		}
		System.out.println(passed + " passed, " + failed + " failed");
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
