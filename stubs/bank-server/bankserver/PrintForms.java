// Stand-in for the bank's server (test scope): the print forms of a document (senddoc).
package bankserver;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * {@code senddoc}: {@code <p i/><a s w p i/>} (XLS, RTF, PDF or PNG flag "1") to {@code <s v="1" l=base64 f=extension/>}
 * (ParamSaxHandler 0), a file made from the document's number, date, status and fields.
 */
final class PrintForms {

    private PrintForms() {
    }

    static void reply(DocumentStore.Document document, Element formats, Xml reply) {
        List<String> lines = new ArrayList<>();
        lines.add(document.type + " No " + document.number + " of "
                + new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(new Date(document.date)) + ", status " + document.status);
        document.fields.forEach((name, value) -> lines.add(name + ": " + value));
        String extension;
        byte[] file;
        if (flag(formats, "s")) {
            extension = "xls";
            file = String.join("\n", lines).replace(": ", "\t").getBytes(StandardCharsets.UTF_8);
        } else if (flag(formats, "w")) {
            extension = "rtf";
            file = ("{\\rtf1\\ansi " + String.join("\\par\n", lines) + "}").getBytes(StandardCharsets.UTF_8);
        } else if (flag(formats, "p")) {
            extension = "pdf";
            file = pdf(lines);
        } else if (flag(formats, "i")) {
            extension = "png";
            file = png(lines);
        } else {
            throw new BankServer.Fault("D400", 1, "No print form format asked for");
        }
        reply.add(new Xml("s").attr("v", "1").attr("l", Base64.getEncoder().encodeToString(file)).attr("f", extension));
    }

    private static boolean flag(Element formats, String name) {
        return formats != null && "1".equals(formats.getAttribute(name));
    }

    private static byte[] png(List<String> lines) {
        BufferedImage image = new BufferedImage(600, 20 * lines.size() + 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(lines.get(i), 10, 20 * (i + 1));
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing the lines in Helvetica. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
