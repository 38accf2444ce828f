/*
 * Draws each icon at call time as one or a few characters on a transparent 16 by 16 image, so no
 * image file is read. Each public method picks a sign and sometimes a colour and passes them to
 * the shared icon method. getIcon and loadIcon take the sign from a class name or a file name. A
 * new ImageIcon is built on each call, and several methods give the same drawing as others.
 */
package com.talnerel.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The program's icons: placeholders drawn in code, a sign on a 16 by 16 square.
 */
public class IconFactory {

    /**
     * Dark gray is the colour of every sign given without one.
     */
    private static ImageIcon icon(String sign) {
        return icon(sign, Color.DARK_GRAY);
    }

    private static ImageIcon icon(String sign, Color color) {
        // ARGB leaves the unpainted pixels transparent.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
        FontMetrics metrics = g.getFontMetrics();
        // Centres the text: x leaves equal room on both sides, and the baseline (16 + ascent -
        // descent) / 2 puts the middle of the glyph box on row 8; with ascent 11 and descent 3 the
        // baseline is row 12.
        g.drawString(sign, (16 - metrics.stringWidth(sign)) / 2, (16 + metrics.getAscent() - metrics.getDescent()) / 2);
        g.dispose();
        // The sign becomes the icon's description.
        return new ImageIcon(image, sign);
    }

    public static ImageIcon getOpenIcon() {
        return icon("...");
    }

    public static ImageIcon getRunIcon() {
        // Same drawing as getCopyRightIcon.
        return icon(">");
    }

    public static ImageIcon getPreviousIcon() {
        return icon("^");
    }

    public static ImageIcon getNextIcon() {
        return icon("v");
    }

    public static ImageIcon getFindIcon() {
        return icon("F");
    }

    public static ImageIcon getLeftSideIcon() {
        return icon("L");
    }

    public static ImageIcon getRightSideIcon() {
        // R is also drawn by rulesIcon and getReloadIcon.
        return icon("R");
    }

    public static ImageIcon connectedIcon() {
        // Same sign as disconnectedIcon; only the colour, green or gray, tells the two apart.
        return icon("S", new Color(0, 140, 0));
    }

    public static ImageIcon disconnectedIcon() {
        return icon("S", Color.GRAY);
    }

    public static ImageIcon folderIcon() {
        return icon("G");
    }

    public static ImageIcon getFolderIcon() {
        return folderIcon();
    }

    public static ImageIcon databaseIcon() {
        return icon("D");
    }

    public static ImageIcon schemaIcon() {
        return icon("s");
    }

    public static ImageIcon tablesIcon() {
        return icon("T");
    }

    public static ImageIcon viewsIcon() {
        return icon("V");
    }

    public static ImageIcon functionsIcon() {
        return icon("f");
    }

    public static ImageIcon storedProceduresIcon() {
        return icon("p");
    }

    public static ImageIcon sequencesIcon() {
        return icon("#");
    }

    public static ImageIcon synonymsIcon() {
        return icon("=");
    }

    public static ImageIcon packagesIcon() {
        return icon("P");
    }

    public static ImageIcon udtsIcon() {
        return icon("U");
    }

    public static ImageIcon rulesIcon() {
        return icon("R");
    }

    public static ImageIcon defaultsIcon() {
        return icon("d");
    }

    /** The icon of a database object: the first letter of its kind. */
    public static ImageIcon getIcon(Object object) {
        // A null object throws here. So does a class with an empty simple name, such as an
        // anonymous one, since substring(0, 1) needs one character.
        return icon(object.getClass().getSimpleName().substring(0, 1).toLowerCase());
    }

    public static ImageIcon getStopIcon() {
        return icon("X", new Color(170, 0, 0));
    }

    public static ImageIcon getAddIcon() {
        return icon("+", new Color(0, 140, 0));
    }

    public static ImageIcon getDeleteIcon() {
        return icon("-", new Color(170, 0, 0));
    }

    public static ImageIcon getExpandAllIcon() {
        return icon("+");
    }

    public static ImageIcon getCollapseAllIcon() {
        return icon("-");
    }

    public static ImageIcon getViewAllIcon() {
        return icon("A");
    }

    public static ImageIcon getViewDifferentIcon() {
        return icon("\u2260");
    }

    public static ImageIcon getViewSameIcon() {
        return icon("=");
    }

    public static ImageIcon getCopyLeftIcon() {
        return icon("<");
    }

    public static ImageIcon getCopyRightIcon() {
        return icon(">");
    }

    public static ImageIcon getUpdateLeftIcon() {
        return icon("\u00ab");
    }

    public static ImageIcon getUpdateRightIcon() {
        return icon("\u00bb");
    }

    public static ImageIcon getBusyIcon() {
        return icon("~");
    }

    public static ImageIcon saveIcon() {
        // Same sign and colour as getScriptIcon and the dark gray S of getScriptIcon's neighbours
        // in the toolbar.
        return icon("S");
    }

    public static ImageIcon getSaveIcon() {
        return saveIcon();
    }

    public static ImageIcon getTextIcon() {
        return icon("T");
    }

    public static ImageIcon getInfoIcon() {
        return icon("I");
    }

    public static ImageIcon getNewWindowIcon() {
        return icon("W");
    }

    public static ImageIcon printIcon() {
        return icon("P");
    }

    /** The placeholder of an image file of that name: its first letter. */
    public static ImageIcon loadIcon(String fileName) {
        // Upper case, unlike getIcon; an empty file name makes substring throw.
        return icon(fileName.substring(0, 1).toUpperCase());
    }

    public static ImageIcon getScriptIcon() {
        return icon("S");
    }

    public static ImageIcon getRemoveIcon() {
        // The red minus of getDeleteIcon, not the gray one of getCollapseAllIcon.
        return getDeleteIcon();
    }

    public static ImageIcon getEditIcon() {
        return icon("E");
    }

    public static ImageIcon getReloadIcon() {
        return icon("R");
    }

    public static ImageIcon getNewIcon() {
        return icon("N");
    }

    /** The browser cards' toolbar icons, as the cards take them: refresh, create, drop and print. */
    public static ImageIcon firstIcon() {
        // Each of these four only hands back another method's icon, so changing the sign there
        // changes these too.
        return getReloadIcon();
    }

    public static ImageIcon secondIcon() {
        return getNewIcon();
    }

    public static ImageIcon thirdIcon() {
        return getDeleteIcon();
    }

    public static ImageIcon fourthIcon() {
        return printIcon();
    }

    public static ImageIcon getMoveUpIcon() {
        // Same drawings as getPreviousIcon and getNextIcon.
        return icon("^");
    }

    public static ImageIcon getMoveDownIcon() {
        return icon("v");
    }
}
