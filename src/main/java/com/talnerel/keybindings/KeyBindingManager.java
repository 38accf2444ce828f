/*
 * Collects every plain item of the menu bar's top-level menus as a binding named "Menu > Item",
 * then applies the shortcuts saved under those names. Each binding has at most one shortcut, which
 * is held as its menu item's accelerator. addShortcut and removeShortcut change that accelerator
 * and then rewrite the whole properties file through save, which also updates the in-memory copy
 * used by later saves.
 */
package com.talnerel.keybindings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import com.talnerel.codec.AppContext;
import com.talnerel.ui.MainApp;

/**
 * The shortcuts of the main window's menu commands (one each, as the menu accelerator), kept in
 * {@code keybindings.properties} in the settings folder. It is read-only when that file can't be
 * written.
 */
public class KeyBindingManager {

    private static final String FILE_NAME = "keybindings.properties";

    private final List<KeyBinding> bindings = new ArrayList<>();
    /**
     * Shortcuts as loaded and later changed, keyed by binding name; an empty value records a
     * removed shortcut.
     */
    private final Properties saved = new Properties();

    /** Reads the commands of the menu bar and gives them their saved shortcuts. */
    public KeyBindingManager(JMenuBar menuBar) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                // Separators come back as null and submenus are skipped, so only direct items of
                // each menu get a binding.
                if (item != null && !(item instanceof JMenu)) {
                    bindings.add(new KeyBinding(menu.getText() + " > " + item.getText(), item));
                }
            }
        }
        File file = file();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (IOException e) {
                MainApp.getLogger().log(Level.WARNING, "Can't read " + file, e);
            }
        }
        for (KeyBinding binding : bindings) {
            String stroke = saved.getProperty(binding.getName());
            if (stroke != null) {
                // An empty saved value clears the accelerator that the menu set up, while a
                // binding with no saved entry keeps it.
                binding.getItem().setAccelerator(stroke.isEmpty() ? null : KeyStroke.getKeyStroke(stroke));
            }
        }
    }

    private static File file() {
        return new File(AppContext.getInstance().getBaseDirectory(), FILE_NAME);
    }

    public List<KeyBinding> getBindings() {
        return bindings;
    }

    public List<Shortcut> getShortcuts(KeyBinding binding) {
        KeyStroke stroke = binding.getItem().getAccelerator();
        return stroke == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(new Shortcut(stroke)));
    }

    public Shortcut addShortcut(KeyBinding binding, KeyStroke stroke) {
        binding.getItem().setAccelerator(stroke);
        // KeyStroke.toString writes the form that KeyStroke.getKeyStroke(String) reads back when
        // the constructor loads the file.
        save(binding, stroke.toString());
        return new Shortcut(stroke);
    }

    public void removeShortcut(KeyBinding binding, Shortcut shortcut) {
        if (shortcut.getKeyStroke().equals(binding.getItem().getAccelerator())) {
            binding.getItem().setAccelerator(null);
            // Saving an empty string rather than dropping the key stops the menu's own accelerator
            // from coming back on the next start.
            save(binding, "");
        }
    }

    /** The command that the key stroke starts, or null. */
    public KeyBinding findBinding(KeyStroke stroke) {
        for (KeyBinding binding : bindings) {
            if (stroke.equals(binding.getItem().getAccelerator())) {
                return binding;
            }
        }
        return null;
    }

    public boolean isReadOnly() {
        File file = file();
        // When the file doesn't exist yet, the manager is read-only only if the folder exists but
        // can't be written; a missing folder counts as writable, since save creates it.
        return file.exists() ? !file.canWrite() : !file.getParentFile().canWrite() && file.getParentFile().exists();
    }

    private void save(KeyBinding binding, String stroke) {
        saved.setProperty(binding.getName(), stroke);
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, null);
        } catch (IOException e) {
            MainApp.getLogger().log(Level.WARNING, "Can't write " + file, e);
        }
    }
}
