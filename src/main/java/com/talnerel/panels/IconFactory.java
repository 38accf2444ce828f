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

    private static ImageIcon icon(String sign) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(sign, (16 - metrics.stringWidth(sign)) / 2, (16 + metrics.getAscent() - metrics.getDescent()) / 2);
        g.dispose();
        return new ImageIcon(image, sign);
    }

    public static ImageIcon getRunIcon() {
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
        return icon("R");
    }
}
