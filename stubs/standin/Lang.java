// Stand-in for the game's language loading: merges every assets/*/lang/en_us.json on the class path and formats translations.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.network.chat.Component;

public final class Lang {
    private static Map<String, String> table;

    private Lang() {
    }

    /** The translation of {@code key} with its arguments filled in; the key itself when unknown or malformed. */
    public static String translate(String key, Object[] args) {
        String template = table().get(key);
        if (template == null) return key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c != '%') {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
            int index;
            if (j > i + 1 && j + 1 < template.length() && template.charAt(j) == '$' && template.charAt(j + 1) == 's') {
                index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (j == i + 1 && j < template.length() && template.charAt(j) == 's') {
                index = next++;
                i = j;
            } else if (j == i + 1 && j < template.length() && template.charAt(j) == '%') {
                out.append('%');
                i = j;
                continue;
            } else {
                return key;
            }
            if (index < 0 || index >= args.length) return key;
            Object arg = args[index];
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        return out.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    File[] namespaces = new File(root.toURI()).listFiles();
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        // Only en_us.json files are read, so every text is English whatever
                        // language is selected, and a key in a later file overwrites an earlier
                        // one; the game layers the selected language over en_us instead.
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) load(lang.toURI().toURL());
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    JarFile file = jar.getJarFile();
                    for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.matches("assets/[^/]+/lang/en_us\\.json"))
                            load(new URL("jar:" + jar.getJarFileURL() + "!/" + name));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not read the lang files", e);
        }
        return table;
    }

    private static void load(URL url) throws IOException {
        if (Json.parse(url.openStream()) instanceof Map<?, ?> map)
            map.forEach((k, v) -> table.put((String) k, String.valueOf(v)));
    }
}
