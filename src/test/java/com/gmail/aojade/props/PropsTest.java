package com.gmail.aojade.props;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PropsTest {

    @Test
    public void escapesControlCharsAndBackslashesAndReadsThemBack() throws Exception {
        String value = " lead\\path\ttab\nline\u0001\u007fend";
        Props props = new Props();
        props.putString("k", value);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PropsWriter.writeTo(props, out, '=');
        String text = out.toString("UTF-8");
        assertEquals("k=\\ lead\\\\path\\ttab\\nline\\u0001\\u007Fend", text.trim());
        Props back = PropsReader.readFrom(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(value, back.getString("k", null));
        // A \\u without hex digits stays literal.
        assertEquals("au", Props.parse("k=a\\u", '=').getString("k", null));
    }
}
