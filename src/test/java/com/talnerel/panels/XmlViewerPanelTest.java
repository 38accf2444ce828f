package com.talnerel.panels;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlViewerPanelTest {

    @TempDir
    Path folder;

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    @Test
    void theViewerShowsTextSavesItAsXmlAndCopiesIt() throws Exception {
        String xml = "<report>\n  <table name=\"T\"/>\n</report>";
        JDialog dialog = onEdt(() -> {
            JDialog d = new JDialog();
            XmlViewerPanel panel = new XmlViewerPanel("Report");
            panel.setText(xml);
            d.add(panel);
            d.pack();
            d.setVisible(true);
            return d;
        });
        XmlViewerPanel panel = find(dialog, XmlViewerPanel.class);
        assertEquals(xml, onEdt(panel::getText));

        press(dialog, "Save the text to an XML file");
        Window chooserDialog = waitForWindow(w -> find(w, JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser chooser = find(chooserDialog, JFileChooser.class);
            chooser.setSelectedFile(folder.resolve("report").toFile());
            chooser.approveSelection();
            return null;
        });
        assertEquals("The file is saved.", answer("OK"));
        assertEquals(xml, Files.readString(folder.resolve("report.xml")));

        press(dialog, "Copy the text");
        Thread.sleep(300);
        assertEquals(xml, onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
    }
}
