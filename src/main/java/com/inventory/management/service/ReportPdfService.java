/*
 * Renders a report map from ReportService as a PDF: the title, then the entries in map order, each
 * scalar as a label and its value and each list of rows as a table whose columns are the first
 * row's keys.
 */
package com.inventory.management.service;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Spring service holding no state; each call builds its own document in memory.
 */
@Service
public class ReportPdfService {

    /**
     * The fonts are shared across calls: bold 16 for the title, bold 10 for labels and headers,
     * and regular 9 for values.
     */
    private static final Font TITLE_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16);
    private static final Font LABEL_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
    private static final Font TEXT_FONT = FontFactory.getFont(FontFactory.HELVETICA, 9);

    /**
     * Entries come out in the map's iteration order, so a caller that wants a fixed order passes
     * an ordered map such as LinkedHashMap.
     */
    public byte[] generatePdf(String title, Map<String, Object> data) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Landscape leaves room for the widest table, the inventory report's eight columns.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 36, 36);

        try {
            // The writer must be attached before open so that content added afterward reaches the
            // stream.
            PdfWriter.getInstance(document, output);
            document.open();

            Paragraph heading = new Paragraph(title, TITLE_FONT);
            heading.setSpacingAfter(12);
            document.add(heading);

            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() instanceof List<?> rows) {
                    Paragraph label = new Paragraph(entry.getKey(), LABEL_FONT);
                    label.setSpacingBefore(12);
                    label.setSpacingAfter(6);
                    document.add(label);
                    // An empty list prints No rows instead of a table, because table() reads the
                    // first row to get its columns.
                    document.add(rows.isEmpty() ? new Paragraph("No rows", TEXT_FONT) : table(rows));
                } else {
                    Paragraph line = new Paragraph();
                    line.add(new Phrase(entry.getKey() + ": ", LABEL_FONT));
                    line.add(new Phrase(format(entry.getValue()), TEXT_FONT));
                    document.add(line);
                }
            }

            // Closing writes the rest of the file, so the bytes read below form a complete PDF
            // only after this call.
            document.close();
        } catch (DocumentException e) {
            // DocumentException is checked, so it is wrapped in an unchecked exception;
            // IllegalStateException appears in none of GlobalExceptionHandler's lists.
            throw new IllegalStateException("Could not render the report PDF", e);
        }

        return output.toByteArray();
    }

    private PdfPTable table(List<?> rows) {

        // Every row is cast to a map, and the columns are the first row's keys in that row's
        // order. A key found only in later rows is dropped, and a missing key prints an empty
        // cell: if the first row has name and qty and a later row has only name, that row's qty is
        // blank.
        List<?> columns = List.copyOf(((Map<?, ?>) rows.getFirst()).keySet());
        PdfPTable table = new PdfPTable(columns.size());
        table.setWidthPercentage(100);
        // The header row repeats at the top of each page the table spans.
        table.setHeaderRows(1);

        for (Object column : columns) {
            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(column), LABEL_FONT));
            cell.setGrayFill(0.9f);
            table.addCell(cell);
        }

        // Each row adds exactly one cell per column, so every table row is complete.
        for (Object row : rows) {
            Map<?, ?> values = (Map<?, ?>) row;
            for (Object column : columns) {
                table.addCell(new Phrase(format(values.get(column)), TEXT_FONT));
            }
        }

        return table;
    }

    private String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal amount) {
            // toPlainString avoids exponent notation, so 1E+3 prints as 1000.
            return amount.toPlainString();
        }
        if (value instanceof Enum<?> constant) {
            // name() gives the declared constant name even if the enum overrides toString.
            return constant.name();
        }
        return String.valueOf(value);
    }
}
