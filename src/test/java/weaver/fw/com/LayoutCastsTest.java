package weaver.fw.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

/** Every layout inflates, and each id that a class naming the layout casts (or assigns to a typed name) is of that type there;
 *  no view that such a class listens on is an empty placeholder. */
@RunWith(RobolectricTestRunner.class)
public class LayoutCastsTest {

    private static final String LOOKUP = "(?:[\\w.()\\[\\]]+\\.)?(?:findViewById|getView)\\(\\s*R\\.id\\.(\\w+)\\s*\\)";
    private static final Pattern CAST = Pattern.compile("\\(\\s*([A-Z][\\w.]*)\\s*\\)\\s*" + LOOKUP + "(?!\\s*\\.)");
    private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*" + LOOKUP + "\\s*;");
    private static final Pattern TEXT = Pattern.compile("setText\\(\\s*R\\.id\\.(\\w+)\\s*,");
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
    /** a view kept in a name: v = (Type) ...findViewById(R.id.x) */
    private static final Pattern HELD = Pattern.compile("(\\w+)\\s*=\\s*(?:\\(\\s*[\\w.]+\\s*\\)\\s*)?" + LOOKUP);
    /** a click listener given to a looked-up view, or to a name (group 1: the id; 2 or 3: the name) */
    private static final Pattern CLICKED = Pattern.compile(LOOKUP + "\\s*\\.\\s*setOnClickListener\\("
            + "|\\b(\\w+)\\s*\\.\\s*setOnClickListener\\(|setViewClicks\\(\\s*(\\w+)\\s*,");
    /** a layout the code fills: a name given views, or a fragment's container (group 1: the name; 2: the id) */
    private static final Pattern FILLED = Pattern.compile("\\b(\\w+)\\s*\\.\\s*addView\\(|(?:add|replace)\\(\\s*R\\.id\\.(\\w+)");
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

    private static List<Path> sources() throws IOException {
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            return walk.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
        }
    }

    /** an inflater in the app's theme; a <fragment> stands as a plain frame: its own layout is walked on its own */
    private static LayoutInflater inflater(Context context) {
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
        return inflater;
    }

    @Test
    public void eachLookedUpViewHasTheTypeItsCodeCastsTo() throws IOException {
        // layout name -> id -> file naming the layout -> the types it casts the id to (it may use one id in several layouts)
        Map<String, Map<String, Map<String, List<Class<?>>>>> expected = new HashMap<>();
        for (Path file : sources()) {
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

        Context context = new ContextThemeWrapper(WeaverApplication.application, weaver.fw.com.weaverlibrary.R.style.AppTheme);
        LayoutInflater inflater = inflater(context);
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

    /** no view that a class listens on (a click listener) is an empty placeholder in the layouts the class names: a
     *  plain View fewer than 2 px wide or tall (measured on the screen by its own size; 0 dp stands for a weighted
     *  share), or a LinearLayout, RelativeLayout or FrameLayout with nothing in it */
    @Test
    public void noViewTheCodeListensOnIsAnEmptyPlaceholder() throws IOException {
        Map<String, TreeSet<String>> listened = new java.util.TreeMap<>(); // layout -> ids
        for (Path file : sources()) {
            String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            Map<String, TreeSet<String>> held = new HashMap<>();
            for (Matcher m = HELD.matcher(source); m.find(); ) {
                held.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(m.group(2));
            }
            TreeSet<String> ids = new TreeSet<>();
            for (Matcher m = CLICKED.matcher(source); m.find(); ) {
                if (m.group(1) != null) {
                    ids.add(m.group(1));
                } else {
                    ids.addAll(held.getOrDefault(m.group(2) != null ? m.group(2) : m.group(3), new TreeSet<>()));
                }
            }
            for (Matcher m = FILLED.matcher(source); m.find(); ) {
                ids.removeAll(m.group(1) != null ? held.getOrDefault(m.group(1), new TreeSet<>()) : java.util.Set.of(m.group(2)));
            }
            for (Matcher m = LAYOUT.matcher(source); m.find() && !ids.isEmpty(); ) {
                listened.computeIfAbsent(m.group(1), k -> new TreeSet<>()).addAll(ids);
            }
        }
        Context context = new ContextThemeWrapper(WeaverApplication.application, weaver.fw.com.weaverlibrary.R.style.AppTheme);
        LayoutInflater inflater = inflater(context);
        android.util.DisplayMetrics screen = context.getResources().getDisplayMetrics();
        List<String> faults = new ArrayList<>();
        for (Map.Entry<String, TreeSet<String>> layout : listened.entrySet()) {
            FrameLayout parent = new FrameLayout(context);
            try {
                inflater.inflate(context.getResources().getIdentifier(layout.getKey(), "layout", context.getPackageName()), parent, true);
            } catch (RuntimeException e) {
                continue; // not a layout of the app, or one that the test above reports
            }
            for (String id : layout.getValue()) {
                View view = parent.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
                if (view != null && view.getClass() == View.class) {
                    ViewGroup.LayoutParams size = view.getLayoutParams();
                    view.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                                    0, size.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size.width),
                            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY),
                                    0, size.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size.height));
                    if (Math.min(view.getMeasuredWidth(), view.getMeasuredHeight()) < 2) {
                        faults.add(layout.getKey() + ": " + id + " is " + view.getMeasuredWidth() + "x" + view.getMeasuredHeight() + " px");
                    }
                } else if (view != null && java.util.Set.of(LinearLayout.class, RelativeLayout.class, FrameLayout.class)
                        .contains(view.getClass()) && ((ViewGroup) view).getChildCount() == 0) {
                    faults.add(layout.getKey() + ": " + id + " is an empty layout");
                }
            }
        }
        assertTrue(faults.size() + " empty placeholders listened on:\n" + String.join("\n", faults), faults.isEmpty());
    }
}
