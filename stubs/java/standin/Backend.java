/*
 * Stand-in for the app's backend (the seven calls of SignatureAPIClient), which can't be had here.
 * Requests are {"JsonParam":{...}}, answers {"d":{...}}; a request that carries no parameters gets
 * an answer without d. State is kept in memory, seeded from the data file named by the setting
 * "standin.backend.data" (default stubs/data/backend.json): transactions by reference and
 * registered devices. Status "000" is success, "001" nothing found; other statuses carry a
 * statusmessage. OTPs are logged as an SMS gateway would send them.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {

    public static final String DATA_SETTING = "standin.backend.data";

    /** Thrown for a request the backend refuses at the HTTP level (answered 400). */
    public static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private static class Device {
        String mobile, name, otp;
    }

    private static class Transaction {
        JsonObject row;
        JsonArray details;
        byte[] signature;
        String signedBy;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Device> pending = new LinkedHashMap<>();
    private final Map<String, Transaction> transactions = new LinkedHashMap<>();
    private final List<String> sms = new ArrayList<>();

    public Backend() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty(DATA_SETTING, "stubs/data/backend.json")))) {
            JsonObject data = gson.fromJson(reader, JsonObject.class);
            for (JsonElement element : data.getAsJsonArray("devices")) {
                JsonObject row = element.getAsJsonObject();
                Device device = new Device();
                device.mobile = row.get("mobile").getAsString();
                device.name = row.get("name").getAsString();
                devices.put(row.get("deviceid").getAsString(), device);
            }
            for (JsonElement element : data.getAsJsonArray("transactions")) {
                Transaction transaction = new Transaction();
                transaction.row = element.getAsJsonObject();
                transaction.details = (JsonArray) transaction.row.remove("details");
                transactions.put(transaction.row.get("referenceno").getAsString(), transaction);
            }
        }
    }

    /** The text messages sent so far, oldest first, as the SMS gateway logged them. */
    public synchronized List<String> sentSms() {
        return new ArrayList<>(sms);
    }

    /** Answers one call: the request body in, the response body out. */
    public synchronized String call(String method, String body) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        JsonObject params = request == null ? null : request.getAsJsonObject("JsonParam");
        if (params == null || params.size() == 0) {
            return "{}";
        }
        JsonObject d;
        switch (method) {
            case "signatureverifydeviceid": d = verifyDevice(param(params, "deviceid")); break;
            case "SignatureRegister": d = register(params); break;
            case "SignatureVerifyOTP": d = verifyOtp(params); break;
            case "gettransactiondetails": d = transactionDetails(param(params, "refno")); break;
            case "postsignature": d = postSignature(params); break;
            case "GetSignedReceipt": d = signedReceipt(param(params, "refno")); break;
            case "getsignaturehistory": d = history(param(params, "mobile")); break;
            default: return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("d", d);
        return gson.toJson(answer);
    }

    private static String param(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static JsonObject status(String status, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("status", status);
        d.addProperty("statusmessage", message);
        return d;
    }

    private JsonObject verifyDevice(String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            return status("002", "This device is not registered");
        }
        JsonObject d = status("000", "Device registered");
        d.addProperty("mobile", device.mobile);
        return d;
    }

    private JsonObject register(JsonObject params) {
        String deviceId = param(params, "deviceid"), mobile = param(params, "mobile"), name = param(params, "name");
        if (deviceId.isEmpty() || name.isEmpty() || !mobile.matches("\\+?\\d{6,15}")) {
            return status("003", "Name, a valid mobile number and the device id are required");
        }
        Device device = new Device();
        device.mobile = mobile;
        device.name = name;
        device.otp = String.format("%04d", random.nextInt(10000));
        pending.put(deviceId, device);
        String message = "SMS to " + mobile + ": your verification code is " + device.otp;
        sms.add(message);
        System.out.println("[sms-gateway] " + message);
        return status("000", "A verification code was sent to " + mobile);
    }

    private JsonObject verifyOtp(JsonObject params) {
        String deviceId = param(params, "deviceid");
        Device device = pending.get(deviceId);
        if (device == null || !device.mobile.equals(param(params, "mobile")) || !device.otp.equals(param(params, "otp"))) {
            return status("004", "The verification code is not correct");
        }
        pending.remove(deviceId);
        device.otp = null;
        devices.put(deviceId, device);
        return status("000", "Your device is registered");
    }

    private JsonObject transactionDetails(String refNo) {
        Transaction transaction = transactions.get(refNo);
        if (transaction == null) {
            return status("001", "No transaction found for reference " + refNo);
        }
        JsonObject d = status("000", "Transaction found");
        d.addProperty("referenceno", refNo);
        d.add("data", transaction.details);
        return d;
    }

    private JsonObject postSignature(JsonObject params) {
        Transaction transaction = transactions.get(param(params, "refno"));
        if (transaction == null) {
            return status("005", "Unknown reference " + param(params, "refno"));
        }
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(param(params, "sig"));
            if (png.length == 0 || ImageIO.read(new ByteArrayInputStream(png)) == null) {
                throw new IOException("not an image");
            }
        } catch (IOException | IllegalArgumentException e) {
            return status("006", "The signature is not a readable image");
        }
        transaction.signature = png;
        transaction.signedBy = param(params, "mobile");
        return status("000", "Signature received for " + param(params, "refno"));
    }

    private JsonObject signedReceipt(String refNo) {
        if (refNo.isEmpty()) {
            throw new BadRequest("refno is required");
        }
        Transaction transaction = transactions.get(refNo);
        if (transaction == null || transaction.signature == null) {
            return status("001", "No signed receipt for reference " + refNo);
        }
        JsonObject d = status("000", "Signed receipt");
        d.addProperty("referenceno", refNo);
        d.addProperty("base64string", Base64.getEncoder().encodeToString(receipt(refNo, transaction)));
        return d;
    }

    private JsonObject history(String mobile) {
        JsonArray rows = new JsonArray();
        for (Transaction transaction : transactions.values()) {
            if (transaction.signature != null && transaction.signedBy.equals(mobile)) {
                rows.add(transaction.row);
            }
        }
        if (rows.size() == 0) {
            return status("001", "No signed transactions yet");
        }
        JsonObject d = status("000", rows.size() + " signed transactions");
        d.add("history", rows);
        return d;
    }

    /** A one-page PDF: the transaction's details and the signature image. */
    private byte[] receipt(String refNo, Transaction transaction) {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(transaction.signature));
            PDImageXObject signature = LosslessFactory.createFromImage(document, image);
            float y = 780;
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 18);
                content.newLineAtOffset(50, y);
                content.showText("Signed receipt " + refNo);
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                for (JsonElement element : transaction.details) {
                    JsonObject row = element.getAsJsonObject();
                    content.newLineAtOffset(0, -22);
                    content.showText(row.get("Key").getAsString() + ": " + row.get("Value").getAsString());
                    y -= 22;
                }
                content.newLineAtOffset(0, -30);
                content.showText("Signed from " + transaction.signedBy + ":");
                content.endText();
                float width = Math.min(300, image.getWidth());
                float height = width * image.getHeight() / image.getWidth();
                content.drawImage(signature, 50, y - 50 - height, width, height);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
