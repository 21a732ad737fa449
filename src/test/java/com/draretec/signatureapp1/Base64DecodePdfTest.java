/*
 * Runs Base64DecodePdf.main with standard output captured. It checks that main prints exactly PDF
 * File Saved and leaves test.pdf in the working directory with a PDF 1.5 header. The file is
 * deleted before and after the run, and System.out is restored in finally even when main throws.
 */
package com.draretec.signatureapp1;

import com.draretec.signatureapp1._app.Base64DecodePdf;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Base64DecodePdfTest {

    @Test
    public void writesTheEmbeddedPdfAndSaysSo() throws Exception {
        Path pdf = Paths.get("test.pdf");
        Files.deleteIfExists(pdf);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Base64DecodePdf.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("PDF File Saved", printed.toString().trim());
        assertTrue(new String(Files.readAllBytes(pdf), "ISO-8859-1").startsWith("%PDF-1.5"));
        Files.delete(pdf);
    }
}
