/*
 * Replacement of the app's backend for local runs and tests (not the real service).
 * A small multipart/form-data reader for the picture uploads (action=add_pic). It tolerates the
 * header Retrofit writes for the file part: form-data; name="user_pic"; filename="image.jpg" "
 */
package it.prirovik.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StubMultipart {

    record Part(String name, String filename, String contentType, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private StubMultipart() { }

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
    }

    /** The parts by name; throws StubError when the body is not well-formed multipart. */
    static Map<String, Part> parse(byte[] body, String contentType) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw StubError.invalid("The multipart request has no boundary");
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw StubError.invalid("The multipart body is malformed");
        pos += delim.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;   // closing delimiter
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int he = indexOf(body, headerEnd, pos);
            if (he < 0) throw StubError.invalid("The multipart body is malformed");
            String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
            int dataStart = he + headerEnd.length;
            int next = indexOf(body, crlfDelim, dataStart);
            if (next < 0) throw StubError.invalid("The multipart body is malformed");
            byte[] data = Arrays.copyOfRange(body, dataStart, next);

            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    Matcher m = NAME.matcher(value);
                    if (m.find()) name = m.group(1);
                    Matcher f = FILENAME.matcher(value);
                    if (f.find()) filename = f.group(1);
                } else if (key.equals("content-type")) {
                    type = value;
                }
            }
            if (name != null) parts.put(name, new Part(name, filename, type, data));
            pos = next + crlfDelim.length;
        }
        return parts;
    }

    /** "jpg" or "png" from the first bytes, else null. */
    static String imageExtension(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF) return "jpg";
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        return null;
    }

    static String contentType(byte[] d) {
        String ext = imageExtension(d);
        if ("jpg".equals(ext)) return "image/jpeg";
        if ("png".equals(ext)) return "image/png";
        return "application/octet-stream";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
