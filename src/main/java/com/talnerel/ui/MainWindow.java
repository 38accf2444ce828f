package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.diffpanel.FileDiffPanel;

/**
 * The main window of the program, of which there is one.
 */
public class MainWindow extends JFrame {

    private static MainWindow instance;

    public MainWindow() {
        super(Messages.getString("mainwindow_title"));
        instance = this;
        setJMenuBar(createMenuBar());
        getContentPane().setLayout(new BorderLayout());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        Preferences.restoreBounds(this, "mainwindow", 0.8, null);
    }

    public static MainWindow getInstance() {
        return instance;
    }

    public static MainWindow getFrame() {
        return instance;
    }

    public static MainWindow getMainFrame() {
        return instance;
    }

    public static MainWindow instance() {
        return instance;
    }

    private JMenuBar createMenuBar() {
        JMenu fileMenu = new JMenu(Messages.getString("mainwindow_menu_file"));
        fileMenu.add(menuItem("mainwindow_menu_exit", this::exit));

        JMenu toolsMenu = new JMenu(Messages.getString("mainwindow_menu_tools"));
        toolsMenu.add(menuItem("mainwindow_menu_compare_files", this::chooseFilesToCompare));

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);
        menuBar.add(new JMenu(Messages.getString("mainwindow_menu_options")));
        return menuBar;
    }

    private static JMenuItem menuItem(String key, Runnable action) {
        JMenuItem item = new JMenuItem(Messages.getString(key));
        item.addActionListener(e -> action.run());
        return item;
    }

    /**
     * Closes the main window, asking first when the preference confirm_exit is set.
     */
    public void exit() {
        if (Preferences.getBoolean("confirm_exit")
                && Dialogs.confirm(this, "mainwindow_confirm_exit", "mainwindow_exit_title",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        Preferences.saveBounds("mainwindow", this);
        dispose();
    }

    private void chooseFilesToCompare() {
        File left = chooseFile("mainwindow_choose_left_file");
        File right = left == null ? null : chooseFile("mainwindow_choose_right_file");
        if (right != null) {
            compareFiles(left, right);
        }
    }

    private File chooseFile(String titleKey) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Messages.getString(titleKey));
        return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Opens a window that shows the differences between two text files.
     */
    public void compareFiles(File left, File right) {
        final JDialog dialog = new JDialog(this, Messages.getString("mainwindow_compare_files_title"), false);
        FileDiffPanel panel = new FileDiffPanel(dialog, null, true, left, right, true);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Preferences.saveBounds("comparefiles", dialog);
            }
        });
        Preferences.restoreBounds(dialog, "comparefiles", 0.9, this);
        try {
            panel.setContents2(FileUtils.read(left), FileUtils.read(right), null, null);
        } catch (IOException e) {
            Dialogs.showException(this, e, "commonui_error");
        }
        dialog.setVisible(true);
    }

    /**
     * Prints the component, scaled down to the page when it is larger.
     */
    public void printComponent(final JComponent component) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((graphics, format, page) -> {
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            double scale = Math.min(1.0, Math.min(format.getImageableWidth() / component.getWidth(),
                    format.getImageableHeight() / component.getHeight()));
            g.scale(scale, scale);
            component.printAll(g);
            return Printable.PAGE_EXISTS;
        });
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                Dialogs.showException(this, e, "commonui_error");
            }
        }
    }
}
