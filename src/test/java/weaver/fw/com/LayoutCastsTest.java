package weaver.fw.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/** Every layout inflates, and each id that a class naming the layout casts (or assigns to a typed name) is of that type there. */
@RunWith(RobolectricTestRunner.class)
public class LayoutCastsTest {

    private static final String LOOKUP = "(?:[\\w.()\\[\\]]+\\.)?(?:findViewById|getView)\\(\\s*R\\.id\\.(\\w+)\\s*\\)";
    private static final Pattern CAST = Pattern.compile("\\(\\s*([A-Z][\\w.]*)\\s*\\)\\s*" + LOOKUP + "(?!\\s*\\.)");
    private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*" + LOOKUP + "\\s*;");
    private static final Pattern TEXT = Pattern.compile("setText\\(\\s*R\\.id\\.(\\w+)\\s*,");
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
    private static final String[] PLAIN = {"android.widget.", "android.view.", "android.webkit.", "java.lang."};

    /** the view class a simple or dotted name stands for in a source file, or null */
    private static Class<?> resolve(String name, String source) {
        List<String> tries = new ArrayList<>();
        String first = name.split("\\.")[0];
        Matcher imported = Pattern.compile("import\\s+([\\w.]+\\." + first + ")\\s*;").matcher(source);
        if (imported.find()) {
            tries.add(imported.group(1) + name.substring(first.length()));
        }
        Matcher pkg = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(source);
        if (pkg.find()) {
            tries.add(pkg.group(1) + "." + name);
        }
        for (String prefix : PLAIN) {
            tries.add(prefix + name);
        }
        tries.add(name);
        for (String candidate : tries) {
            // a nested class (Outer.Inner) is loaded as Outer$Inner
            for (String binary = candidate; binary != null; ) {
                try {
                    Class<?> type = Class.forName(binary, false, LayoutCastsTest.class.getClassLoader());
                    return View.class.isAssignableFrom(type) ? type : null;
                } catch (ClassNotFoundException | LinkageError e) {
                    int dot = binary.lastIndexOf('.');
                    binary = dot > 0 && binary.indexOf('.') < dot ? binary.substring(0, dot) + "$" + binary.substring(dot + 1) : null;
                }
            }
        }
        return null;
    }

    @Test
    public void eachLookedUpViewHasTheTypeItsCodeCastsTo() throws IOException {
        // layout name -> id -> file naming the layout -> the types it casts the id to (it may use one id in several layouts)
        Map<String, Map<String, Map<String, List<Class<?>>>>> expected = new HashMap<>();
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
        }
        for (Path file : sources) {
            String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            TreeSet<String> layouts = new TreeSet<>();
            for (Matcher m = LAYOUT.matcher(source); m.find(); ) {
                layouts.add(m.group(1));
            }
            if (layouts.isEmpty()) {
                continue;
            }
            Map<String, TreeSet<String>> casts = new HashMap<>();
            for (Matcher m = CAST.matcher(source); m.find(); ) {
                casts.computeIfAbsent(m.group(2), k -> new TreeSet<>()).add(m.group(1));
            }
            for (Matcher m = TEXT.matcher(source); m.find(); ) {
                casts.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add("TextView");
            }
            for (Matcher m = ASSIGN.matcher(source); m.find(); ) {
                // the name's last declaration before the assignment, else its first one after it (a field)
                Matcher declared = Pattern.compile("\\b([A-Z][\\w.]*)(?:<[^<>;]*>)?\\s+" + m.group(1) + "\\s*[;=,)]").matcher(source);
                String type = null;
                while (declared.find() && (type == null || declared.start() < m.start())) {
                    type = declared.group(1);
                }
                if (type != null) {
                    casts.computeIfAbsent(m.group(2), k -> new TreeSet<>()).add(type);
                }
            }
            for (Map.Entry<String, TreeSet<String>> cast : casts.entrySet()) {
                List<Class<?>> types = new ArrayList<>();
                for (String typeName : cast.getValue()) {
                    Class<?> type = resolve(typeName, source);
                    if (type != null && type != View.class) {
                        types.add(type);
                    }
                }
                if (types.isEmpty()) {
                    continue;
                }
                for (String layout : layouts) {
                    expected.computeIfAbsent(layout, k -> new HashMap<>())
                            .computeIfAbsent(cast.getKey(), k -> new HashMap<>())
                            .put(file.getFileName().toString(), types);
                }
            }
        }

        // a <fragment> stands as a plain frame: its own layout is walked on its own
        Context context = new ContextThemeWrapper(WeaverApplication.application, weaver.fw.com.weaverlibrary.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet attrs) {
                return onCreateView(name, viewContext, attrs);
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return "fragment".equals(name) ? new FrameLayout(viewContext, attrs) : null;
            }
        });
        List<String> faults = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles((dir, name) -> name.endsWith(".xml"));
        for (File file : files) {
            String layout = file.getName().replace(".xml", "");
            View root;
            try {
                FrameLayout parent = new FrameLayout(context);
                root = inflater.inflate(context.getResources().getIdentifier(layout, "layout", context.getPackageName()), parent, true);
            } catch (RuntimeException e) {
                faults.add(layout + ": does not inflate: " + e);
                continue;
            }
            for (Map.Entry<String, Map<String, List<Class<?>>>> id : expected.getOrDefault(layout, new HashMap<>()).entrySet()) {
                int value = context.getResources().getIdentifier(id.getKey(), "id", context.getPackageName());
                View view = value == 0 ? null : root.findViewById(value);
                if (view == null) {
                    continue;
                }
                for (Map.Entry<String, List<Class<?>>> cast : id.getValue().entrySet()) {
                    if (cast.getValue().stream().noneMatch(type -> type.isInstance(view))) {
                        faults.add(layout + ": " + id.getKey() + " is " + view.getClass().getSimpleName() + ", "
                                + cast.getKey() + " casts it to " + cast.getValue().get(0).getSimpleName());
                    }
                }
            }
        }
        java.util.Collections.sort(faults);
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }
}
