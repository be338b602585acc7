/*
 * Holds an ordered set of string key/value pairs and converts them to and from a line-based text
 * form such as key=value. KeyValueSerializer turns one line into a KeyValue and back, escaping
 * control characters, backslashes and a leading space in values. parse feeds text through
 * PropsReader, which applies that serializer line by line; toString writes through PropsWriter.
 * Entries live both in a list that keeps their order and in a map for lookup by key, and each
 * mutator updates both so they hold the same objects.
 */
package com.gmail.aojade.props;

import com.gmail.aojade.util.Ascii;
import com.gmail.aojade.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Props {
    /**
     * One entry. Its key is fixed once created, but putString changes value in place, so the
     * change also shows in lists returned by makeKeyValueList, which share these objects.
     */
    public static class KeyValue {
        KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            if (other == this) {
                return true;
            }
            if (!(other instanceof KeyValue)) {
                return false;
            }
            KeyValue kv = (KeyValue)other;
            // Two entries are equal when both key and value match; Props.equals relies on this to
            // compare its lists entry by entry.
            return key.equals(kv.key) && value.equals(kv.value);
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        final String key;
        String value;
    }

    public static class KeyValueSerializer {
        public KeyValueSerializer(char separator) {
            _separator = separator;
        }

        /**
         * Parses one stored line into an entry. Blank lines, lines starting with #, lines without
         * the separator and lines whose key is blank all yield null, which the reader skips.
         */
        public KeyValue deserialize(String line) {
            if (line.length() == 0) {
                //skip blank lines.
                return null;
            }
            if (line.charAt(0) == '#') {
                //skip comment lines.
                return null;
            }
            // The first separator splits the line, so any later separators belong to the value.
            // With '=', the line "a = b=c" gives key "a" and value "b=c".
            int index = line.indexOf(_separator);
            if (index < 0) {
                //Line should contain the separator. Invalid line is skipped.
                return null;
            }
            String key = line.substring(0, index).trim();
            if (key.length() == 0) {
                //Key-name is blank. Invalid line is skipped.
                return null;
            }
            //[index]=separator
            String value = unescapeValue(StringUtils.trimLeft(line.substring(index + 1)));
            return new KeyValue(key, value);
        }

        public String serialize(KeyValue kv) {
            String escapedValue = escapeValue(kv.value);
            // The key is written exactly as stored, with no spaces around the separator.
            return kv.key + _separator + escapedValue;
        }

        /**
         * Builds the escaped form in _buf by copying runs of plain characters and inserting a
         * backslash plus an escape code for each special character. _escapeBuf holds the code for
         * the current character and stays empty for characters that are copied as they are.
         */
        String escapeValue(String value) {
            //※It is similar to JSON-escape, but is slightly different, Java-escape, etc.
            //*Leading spaces or control characters of value-line are escaped.
            if (value.length() == 0) {
                return value;
            }
            int start = 0;
            _buf.setLength(0);
            //Beginning-space
            char firstChar = value.charAt(0);
            if (firstChar == ' ') {
                // A leading space becomes backslash-space; unescapeValue's default case turns that
                // pair back into a single space.
                _buf.append('\\');
            }
            //Escape Control charactars.
            _escapeBuf.setLength(0);
            int len = value.length();
            int index = 0;
            for (; index < len; ++index) {
                char c = value.charAt(index);
                switch (c) {
                case '\b': _escapeBuf.append('b'); break;
                case '\f': _escapeBuf.append('f'); break;
                case '\n': _escapeBuf.append('n'); break;
                case '\r': _escapeBuf.append('r'); break;
                case '\t': _escapeBuf.append('t'); break;
                default: {
                    if (c == '\\') {
                        _escapeBuf.append('\\');
                    } else if (Ascii.isControl(c)) {
                        _escapeBuf.append('u');
                        String hex = String.format("%04X", (int)c);
                        _escapeBuf.append(hex);
                    }
                    break;
                } //default
                } //switch
                if (_escapeBuf.length() == 0) {
                    continue;
                }
                // Copies the plain run before this character, then the escape. start then moves
                // past the escaped character so it is not copied a second time.
                if (start < index) {
                    _buf.append(value, start, index);
                }
                _buf.append('\\');
                _buf.append(_escapeBuf);
                _escapeBuf.setLength(0);
                start = index + 1;
            }
            // Only an escape or the leading-space marker ever writes to _buf, so an empty buffer
            // here means the value needs no change.
            if (_buf.length() == 0) {
                //escape is not needed. return original value.
                return value;
            }
            // Appends the tail after the last escape. For a, tab, b, the loop has written a and
            // backslash-t, and this appends the b.
            if (start < index) {
                _buf.append(value, start, index);
            }
            String ret = _buf.toString();
            _buf.setLength(0);
            // The builders are reused across calls. Trimming after a value longer than 4096
            // characters releases the large storage instead of keeping it.
            if (_buf.capacity() > 4 * 1024) {
                _buf.trimToSize();
            }
            return ret;
        }

        /**
         * Reverses escapeValue. After a backslash, b, f, n, r and t give the matching control
         * characters, and u followed by one to four hex digits gives that character. A backslash
         * before any other character yields that character, so a doubled backslash becomes one
         * backslash and backslash-space becomes a space.
         */
        String unescapeValue(String value) {
            if (value.length() == 0) {
                return value;
            }
            int start = 0;
            _buf.setLength(0);
            int len = value.length();
            int index = 0;
            while (index < len) {
                char c = value.charAt(index);
                if (c != '\\') {
                    ++index;
                    continue;
                }
                if (start < index) {
                    _buf.append(value, start, index);
                }
                // start now points at the escape code character that follows the backslash.
                start = index + 1;
                if (start >= len) {
                    index = start;
                    break;
                }
                char c2 = value.charAt(start);
                char unescapedCh;
                switch (c2) {
                case 'b': unescapedCh = '\b'; break;
                case 'f': unescapedCh = '\f'; break;
                case 'n': unescapedCh = '\n'; break;
                case 'r': unescapedCh = '\r'; break;
                case 't': unescapedCh = '\t'; break;
                case 'u': { //java-style '\u1234'
                    // Moves index from the backslash to where the first hex digit should be.
                    index += 2;
                    if (index >= len || Ascii.isHexDigit(value.charAt(index)) == false) {
                        // With no hex digit after u, the escape yields a plain u, and scanning
                        // resumes just after it.
                        unescapedCh = c2;
                    } else {
                        int start2 = index;
                        // Reads at most four hex digits. For backslash u0041 followed by 1, the
                        // digits 0041 give 'A' and the final 1 stays as ordinary text.
                        for (int index2 = 0; index2 < 4; ++index2) {
                            ++index;
                            if (index >= len || Ascii.isHexDigit(value.charAt(index)) == false) {
                                break;
                            }
                        }
                        String hex = value.substring(start2, index);
                        unescapedCh = (char)Integer.parseInt(hex, 16);
                    }
                    _buf.append(unescapedCh);
                    //continue with the character after the escape sequence.
                    start = index;
                    continue;
                }
                default:
                    unescapedCh = c2;
                }
                _buf.append(unescapedCh);
                // A two-character escape: the next scan starts right after its code character.
                start = index + 2;
                index = start;
            } //while (index < len)
            // Inside the loop only decoded escapes write to _buf, so an empty buffer means that
            // none were decoded.
            if (_buf.length() == 0) {
                //unescape is not needed. return original value.
                return value;
            }
            // Appends the plain text after the last escape.
            if (start < index) {
                _buf.append(value, start, index);
            }
            String ret = _buf.toString();
            _buf.setLength(0);
            if (_buf.capacity() > 4 * 1024) {
                _buf.trimToSize();
            }
            return ret;
        }

        private final char _separator; //'=' etc.
        private final StringBuilder _buf       = new StringBuilder();
        private final StringBuilder _escapeBuf = new StringBuilder();
    }

    /**
     * Reads text in the same format that toString produces, converting it to UTF-8 bytes so that
     * PropsReader can read it like a file. A key repeated in the text keeps only its last value,
     * at the position of that last line.
     */
    public static Props parse(String text, char separator) {
        try {
            return PropsReader.readFrom(new ByteArrayInputStream(text.getBytes("UTF-8")), separator);
        } catch (UnsupportedEncodingException e) {
            //never call this.
            throw new RuntimeException(e);
        } catch (IOException e) {
            //never call this.
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes any entry with the same key from both collections first, so the new entry goes to
     * the end of the order. For example, adding a, b and then a again leaves the order b, a.
     */
    public void addKeyValue(KeyValue kv) {
        KeyValue oldKv = _kvMap.get(kv.key);
        if (oldKv != null) {
            _kvList.remove(oldKv);
            _kvMap.remove(oldKv.key);
        }
        _kvList.add(kv);
        _kvMap.put(kv.key, kv);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof Props)) {
            return false;
        }
        Props oProps = (Props)other;
        // Order matters: the same pairs in a different order compare unequal.
        return _kvList.equals(oProps._kvList);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        KeyValue kv = _kvMap.get(key);
        if (kv == null) {
            return defaultValue;
        }
        // Only the text true, in any letter case, gives true; any other stored text gives false
        // rather than the default.
        return Boolean.parseBoolean(kv.value);
    }

    public int getInt(String key, int defaultValue) {
        KeyValue kv = _kvMap.get(key);
        if (kv == null) {
            return defaultValue;
        }
        try {
            // Text that is not a valid int, including a number out of int range, falls back to the
            // default just as a missing key does.
            return Integer.parseInt(kv.value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public KeyValue getKeyValue(int index) {
        // The index follows the stored order and is valid from 0 to size() - 1.
        return _kvList.get(index);
    }

    public long getLong(String key, long defaultValue) {
        KeyValue kv = _kvMap.get(key);
        if (kv == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(kv.value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        KeyValue kv = _kvMap.get(key);
        if (kv == null) {
            return defaultValue;
        }
        return kv.value;
    }

    /**
     * Returns the keys in stored order, as a new list that the caller may change without affecting
     * this object.
     */
    public List makeKeyList() {
        List list = new ArrayList<String>();
        for (KeyValue kv: _kvList) {
            list.add(kv.getKey());
        }
        return list;
    }

    public List makeKeyValueList() {
        //Note: The KeyValue objects are not copied.
        return new ArrayList<KeyValue>(_kvList);
    }

    public void putBoolean(String key, boolean value) {
        putString(key, Boolean.toString(value));
    }

    public void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public void putLong(String key, long value) {
        putString(key, Long.toString(value));
    }

    /**
     * An existing key keeps its position and only its value changes; a new key is appended. This
     * differs from addKeyValue, which moves a repeated key to the end.
     */
    public void putString(String key, String value) {
        KeyValue kv = _kvMap.get(key);
        if (kv != null) {
            kv.value = value;
            return;
        }
        kv = new KeyValue(key, value);
        _kvList.add(kv);
        _kvMap.put(key, kv);
    }

    public int size() {
        return _kvList.size();
    }

    @Override
    public String toString() {
        return toString('=');
    }

    /**
     * Writes every entry with PropsWriter into a string. To read the text back, parse must be
     * given the same separator.
     */
    public String toString(char separator) {
        StringWriter sw = new StringWriter();
        try {
            PropsWriter.writeTo(this, sw, separator);
        } catch (IOException e) {
            //never call this.
            throw new RuntimeException(e);
        }
        return sw.toString();
    }

    /**
     * Keeps insertion order for output and indexing; the map below holds the same KeyValue objects
     * for lookup by key.
     */
    private final ArrayList<KeyValue> _kvList = new ArrayList<>();
    private final HashMap<String, KeyValue> _kvMap = new HashMap<>();
}
