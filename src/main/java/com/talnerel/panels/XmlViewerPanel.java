/*
 * Shows text in a NetBeans editor pane created for text/html, with a button bar below offering
 * save-as-XML, copy to clipboard and any caller-supplied components. Each construction adds the
 * editor's settings initializers to the static Settings and resets them, registers HTMLKit for
 * text/html and adds a localizer, then builds the pane. The pane is wrapped in the editor's own
 * component when the NetBeans UI is installed. setText and getText give callers the content, and
 * saves remember their file per panel.
 */
package com.talnerel.panels;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.SettingsFileFilter;
import com.talnerel.editor.HTMLKit;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import org.netbeans.editor.BaseSettingsInitializer;
import org.netbeans.editor.BaseTextUI;
import org.netbeans.editor.LocaleSupport;
import org.netbeans.editor.Settings;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtSettingsInitializer;

public class XmlViewerPanel extends JPanel {

    /**
     * Editor resource strings; the localizer added in the constructor reads from it.
     */
    private ResourceBundle bundle;

    private JEditorPane editor;

    /**
     * File last written by this panel, used as the chooser's starting point on the next save; null
     * until the first save.
     */
    private File file = null;

    /**
     * Read-only viewer with no extra toolbar components.
     */
    public XmlViewerPanel(final String title) {
        this(title, new ArrayList());
    }

    /**
     * Read-only viewer; extraButtons are appended to the button bar.
     */
    public XmlViewerPanel(final String title, final List extraButtons) {
        this(title, false, extraButtons);
    }

    /**
     * editable decides whether the user may change the text. toolbarComps must hold Components and
     * must not be null, since its size is read directly.
     */
    public XmlViewerPanel(final String title, final boolean editable,
            final List toolbarComps) {
        this.bundle = ResourceBundle.getBundle(
                "org.netbeans.editor.Bundle");
        // The initializers go into the static NetBeans Settings, and reset makes the settings
        // rebuild so they apply before the pane is created.
        Settings.addInitializer(new BaseSettingsInitializer(), 0);
        Settings.addInitializer(new ExtSettingsInitializer(), 0);
        Settings.reset();
        // Registered before the pane below is created with text/html, so that pane gets the
        // HTMLKit kit, loaded through HTMLKit's own class loader.
        JEditorPane.registerEditorKitForContentType("text/html",
                "com.talnerel.editor.HTMLKit",
                HTMLKit.class.getClassLoader());
        LocaleSupport.addLocalizer(new LocaleSupport.Localizer() {
            public String getString(String key) {
                return bundle.getString(key);
            }
        });

        final JEditorPane ep = new JEditorPane("text/html", "");
        JComponent sc = null;
        // When the kit installs a NetBeans BaseTextUI, the editor's extended component, which
        // holds the pane, goes into the panel; otherwise a plain JScrollPane wraps it.
        if (ep.getUI() instanceof BaseTextUI) {
            sc = Utilities.getEditorUI(ep).getExtComponent();
        } else {
            sc = new JScrollPane(ep);
        }

        this.editor = ep;

        this.editor.setEditable(editable);

        final JPanel buttonsPanel = new JPanel(new GridBagLayout());
        final ImageIcon icon = Messages.loadIcon("toolbar_save.gif");
        final ImageIcon icon2 = Messages.loadIcon("copy.gif");

        final JButton saveBtn = ButtonStyles.apply(new JButton(icon));
        saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                XmlViewerPanel.this.saveFile();
            }
        });
        saveBtn.setToolTipText(Messages.getString("xmlviewerpanel_save_button_tooltip"));
        final JButton copyBtn = ButtonStyles.apply(new JButton(icon2));
        copyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                XmlViewerPanel.this.copyToClipboard();
            }
        });
        copyBtn.setToolTipText(Messages.getString("xmlviewerpanel_copy_button_tooltip"));

        // row supplies the gridx: save at 0, copy at 1 and the stretching blank label at 2. After
        // the three increments it is 3, so caller components take gridx 3, 4 and so on.
        int row = 0;
        buttonsPanel.add(saveBtn, new GridBagConstraints(row++, 1, 1, 1, 0.01, 0.3,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        buttonsPanel.add(copyBtn, new GridBagConstraints(row++, 1, 1, 1, 0.01, 0.3,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        buttonsPanel.add(new JLabel("  "), new GridBagConstraints(row++, 1, 1, 1, 1.0, 0.3,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

        for (int i = 0; i < toolbarComps.size(); i++) {
            buttonsPanel.add((Component) toolbarComps.get(i),
                    new GridBagConstraints(row + i, 1, 1, 1, 0.01, 0.3,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        }

        this.setLayout(new BorderLayout());
        // A null title leaves the panel without a border.
        if (null != title) {
            this.setBorder(BorderFactory.createTitledBorder(title));
        }
        this.add(buttonsPanel, BorderLayout.SOUTH);
        this.add(sc, BorderLayout.CENTER);
    }

    /**
     * Copies the whole editor text, not the selection, to the system clipboard. The null owner
     * means no notice is sent when another program replaces the contents.
     */
    private void copyToClipboard() {
        final StringSelection stringSelection = new StringSelection(this.editor.getText());
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    /**
     * A cancelled chooser shows nothing, and any exception from choosing or writing is shown as a
     * save error.
     */
    protected void saveFile() {
        try {
            if (this.saveToFile(this.file)) {
                Dialogs.showMessage(this, "mainframe_file_successfully_saved",
                        "mainframe_file_successfully_saved_title");
            }
        } catch (Exception e) {
            Dialogs.showError(this, e, "mainframe_error_saving_file");
        }
    }

    private boolean saveToFile(final File currentFile) throws Exception {
        // The text is read before any dialog opens; after a No answer the recursive call reads it
        // again.
        final String sourceCode = this.editor.getText();
        File f = chooseSaveFile(this, new SettingsFileFilter(), currentFile);
        if (null == f) {
            return false;
        }
        // The .xml test ignores case and runs before the existence check, so the overwrite prompt
        // concerns the file that will actually be written. A chosen Report.XML is kept, while
        // report is passed through FileUtils.addExtension with .xml.
        if (!f.getName().toLowerCase().endsWith(".xml")) {
            f = FileUtils.addExtension(f, ".xml");
        }

        if (f.exists()) {
            final int response = Dialogs.showConfirm(this, "exportdialog_file_exists_want_to_overwrite", "exportdialog_file_exists",
                    JOptionPane.YES_NO_OPTION);
            // No reopens the chooser at the rejected file and returns that attempt's result;
            // closing the prompt counts as neither answer and returns false.
            if (response == JOptionPane.NO_OPTION) {
                return this.saveToFile(f);
            } else if (response != JOptionPane.YES_OPTION) {
                return false;
            }
        }

        // Remembered per panel and before writing, so a failed write still becomes the next
        // starting point.
        this.file = f;

        FileUtils.writeText(sourceCode, this.file.getAbsolutePath());
        return true;
    }

    /**
     * Same chooser logic as QueryTextPanel.chooseSaveFile: the filter is an extra choice, and any
     * result other than Approve returns null.
     */
    public static File chooseSaveFile(final Component parent,
            final FileFilter filter, final File currentDir) {
        final JFileChooser fc = (currentDir == null) ? new JFileChooser()
                : new JFileChooser(currentDir);
        if (null != filter) {
            fc.addChoosableFileFilter(filter);
        }
        fc.setApproveButtonText(Messages.getString("commonui_save"));
        fc.setDialogTitle(Messages.getString("commonui_savefile"));
        switch (fc.showSaveDialog(parent)) {
            case JFileChooser.APPROVE_OPTION:
                return fc.getSelectedFile();
            default:
                return null;
        }
    }

    /**
     * Replaces all content and moves the caret to the start so the top of the text is shown.
     */
    public void setText(final String s) {
        this.editor.setText(s);
        this.editor.setCaretPosition(0);
    }

    public String getText() {
        return this.editor.getText();
    }

}
