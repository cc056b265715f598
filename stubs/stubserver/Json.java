// Part of the stand-in for the app's servers: reads the data set's JSON into maps, lists, strings,
// numbers and booleans, and writes replies back as JSON. Non-ASCII characters are written as
// unicode escapes, so a reply reads the same whatever charset the app decodes it with.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object value = p.value();
		p.space();
		if (p.pos != text.length())
			throw p.error("trailing text");
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private Object value() {
		space();
		if (pos >= text.length())
			throw error("unexpected end");
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			space();
			if (peek('}'))
				return map;
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			space();
			if (peek(']'))
				return list;
			do {
				list.add(value());
				space();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"')
			return string();
		if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String number = text.substring(start, pos);
		if (number.length() == 0)
			throw error("unexpected character");
		// Numbers with no '.', 'e' or 'E' become Long, so "12" gives 12L and "12.0" gives 12.0d.
		// The scan above takes any run of sign, digit, point and exponent characters, so a
		// malformed number such as "--1" or "1.2.3" fails here with NumberFormatException, not
		// with the positioned "JSON:" error.
		if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0)
			return Long.valueOf(number);
		return Double.valueOf(number);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length())
				throw error("unterminated string");
			char c = text.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: sb.append(e);
			}
		}
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private boolean peek(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c))
			throw error("expected '" + c + "'");
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + pos);
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				quote(e.getKey(), out);
				out.append(':');
				write(e.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<Object>) value) {
				if (!first)
					out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			quote(value.toString(), out);
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c == '\n')
				out.append("\\n");
			else if (c < 0x20 || c > 0x7e)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		out.append('"');
	}
}
