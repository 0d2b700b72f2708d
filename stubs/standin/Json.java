// Stand-in reader for the game's JSON resources (lang files, loot tables): objects become maps, arrays lists.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private final String text;
    private int at;

    private Json(String text) {
        this.text = text;
    }

    /** Reads one JSON value: a Map, List, String, Double, Boolean or null. */
    public static Object parse(InputStream in) throws IOException {
        try (in) {
            Json json = new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Only the first value is read and any text after it is ignored, whereas Gson's
            // JsonParser rejects a document with trailing content.
            return json.value();
        }
    }

    private Object value() {
        char c = next();
        switch (c) {
            case '{': {
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') {
                    at++;
                    return map;
                }
                do {
                    // The character before each key is skipped without checking that it is a
                    // quote.
                    next();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (next() == ',');
                return map;
            }
            case '[': {
                List<Object> list = new ArrayList<>();
                if (peek() == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                } while (next() == ',');
                return list;
            }
            case '"':
                return string();
            default: {
                int start = at - 1;
                while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
                String word = text.substring(start, at);
                return switch (word) {
                    case "true" -> true;
                    case "false" -> false;
                    case "null" -> null;
                    // Every number becomes a Double, unlike Gson, which keeps the literal text, so
                    // integers beyond 2^53 lose precision here.
                    default -> Double.parseDouble(word);
                };
            }
        }
    }

    /** The rest of a string whose opening quote was just read. */
    private String string() {
        StringBuilder out = new StringBuilder();
        for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
            if (c == '\\') {
                c = text.charAt(at++);
                switch (c) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                    }
                    default -> out.append(c);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private char peek() {
        while (Character.isWhitespace(text.charAt(at))) at++;
        return text.charAt(at);
    }

    private char next() {
        char c = peek();
        at++;
        return c;
    }

    private void expect(char c) {
        if (next() != c) throw new IllegalArgumentException("expected '" + c + "' at " + at);
    }
}
