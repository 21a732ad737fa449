package com.draretec.signatureapp1._app;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/**
 * Command-line utility, not part of the app flow: decodes an embedded Base64 string and writes the
 * bytes to a PDF in the working directory.
 */
public class Base64DecodePdf {

    public static void main(String[] args) {

        String base = "JVBERi0xLjUKJYCBgoMKMSAwIG9iago8PC9GaWx0ZXIvRmxhdGVEZWNvZGUvRmlyc3QgMTQxL04gMjAvTGVuZ3=="; // Base64-encoded PDF content.
        File file = new File("./test.pdf");                                  // Creating a file for saving pdf.
        try (FileOutputStream fos = new FileOutputStream(file)) {  // Open stream to write the pdf file.
            // The basic decoder rejects characters outside the Base64 alphabet, so line breaks in
            // the string would throw and land in the catch.
            fos.write(Base64.getDecoder().decode(base));           // Decode the base64 string and write it.
            System.out.println("PDF File Saved");
        } catch (Exception e) {                                    // Catching error.
            e.printStackTrace();                                   // Print error in console.
        }
    }
}
